package com.quatelor.roboticsAPI.OmniRob.controllerModel.sunrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatelor.roboticsAPI.OmniRob.motionModel.OmniRobRealtimeMove;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMapperTable;
import com.quatelor.roboticsAPI.omniMove.OmniRobPlatform;

import org.junit.Test;

/** 011 real-time move: its mapper joins the MockController's table; the mapping itself needs the real-time controller. */
public class OmniRobRealtimeMoveMapperTest
{
    @Test
    public void realtimeMoveFindsItsMapperOnTheMock()
    {
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try
        {
            OmniRobPlatform platform = context.getDeviceFromType(OmniRobPlatform.class);
            SunriseMapperTable table = ((MockExecutionService) platform.getController().getExecutionService()).getMapperTable();
            new OmniRobRealtimeMoveMapper().register(table);

            assertTrue(table.findMapper(new OmniRobRealtimeMove().setActiveSpeedTimeout(0.2)) instanceof OmniRobRealtimeMoveMapper);
        }
        finally
        {
            context.dispose();
        }
    }

    /** The override factor is sent ("SetOverrideFactor") once per change, and only within 0..1. */
    @Test
    public void overrideFactorChangeIsTakenOnce()
    {
        OmniRobRealtimeMoveDataSource runtime = new OmniRobRealtimeMoveDataSource();
        runtime.setCollisionAvoidanceOverrideFactor(0.4);

        assertTrue(runtime.hasOverrideColliChanged());
        assertEquals(0.4, runtime.getCollisionAvoidanceOverrideUpdated(), 0);
        assertFalse(runtime.hasOverrideColliChanged());
        try
        {
            runtime.setCollisionAvoidanceOverrideFactor(1.5);
            throw new AssertionError("factor above 1 accepted");
        }
        catch (IllegalArgumentException expected)
        {
            assertEquals(0.4, runtime.getCollisionAvoidanceOverrideUpdated(), 0);
        }
    }
}
