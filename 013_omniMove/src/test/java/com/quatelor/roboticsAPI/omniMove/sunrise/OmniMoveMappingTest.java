/*
 * Checks that a relative OmniRob move runs to the end on the mock controller and is mapped to
 * exactly one SPR. The test creates the context from the default config, takes the OmniRobPlatform
 * device and hooks into the mock execution service to collect every SPR produced while commands
 * are mapped. It then moves, checks the state, the SPR count and the SPR's active device, and
 * disposes the context whatever the outcome.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.mock.IMockSPRHook;
import com.quatelor.roboticsAPI.controllerModel.mock.MockController;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.omniMove.OmniMoveRelativeMotion;
import com.quatelor.roboticsAPI.omniMove.OmniRobMotions;
import com.quatelor.roboticsAPI.omniMove.OmniRobPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** 013 relative move on the MockController of the shipped RoboticsAPI.config.xml. */
public class OmniMoveMappingTest
{
    @Test
    public void relativeMoveIsMappedAndFinishes()
    {
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try
        {
            OmniRobPlatform platform = context.getDeviceFromType(OmniRobPlatform.class);
            // Final so the anonymous hook can fill it; the assertions after move() rely on mapping
            // having happened before move() returns.
            final List<SPR> sprs = new ArrayList<SPR>();
            ((MockExecutionService) platform.getController().getExecutionService()).addSPRHook(new IMockSPRHook()
            {
                @Override
                public void onCommandMapped(MockController controller, IControllerCommand cmd, List<SPR> mapped)
                {
                    sprs.addAll(mapped);
                }
            });
            OmniMoveRelativeMotion motion = OmniRobMotions.relationalMove(0.5, 0.2, 0.2);

            // Requires the returned state to be Finished, so move() must have run the motion to
            // its end before returning.
            assertEquals(ExecutionState.Finished, OmniRobMotions.move(platform, motion).getState());
            assertEquals(1, sprs.size());
            // The mapped SPR must target the device instance of this name, which comes from the
            // loaded configuration.
            assertEquals("mobPipeVelRel@MobPlat", sprs.get(0).getActiveDevice().getInstanceName());
            // both return values of the pipe have their own array
            assertNotSame(motion.getAxisQSpeedDelta(), motion.getAxisQSpeedDeltaMax());
        }
        finally
        {
            // Disposed in finally so a failed assertion still releases the context.
            context.dispose();
        }
    }
}
