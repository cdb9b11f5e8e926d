/*
 * Checks that the mock controller's mapper table picks RealtimePTPMapper for a seven-joint
 * RealtimePTP.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import static org.junit.Assert.assertTrue;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.motionModel.RealtimePTP;

import org.junit.Test;

/**
 * Silences deprecation warnings from the API this test uses.
 */
@SuppressWarnings("deprecation")
public class RealtimePTPMapperTest {

    @Test
    public void realtimePTPIsMappedByRealtimePTPMapper() {
        RoboticsAPIContext context = RoboticsAPIContext.create();
        // The context is disposed in finally, so a failed assertion still releases it.
        try {
            // Looks the controller up by its configured name "Mock"; the cast needs its service to
            // be a MockExecutionService.
            MockExecutionService service = (MockExecutionService) context.getController("Mock").getExecutionService();
            assertTrue(service.getMapperTable().findMapper(new RealtimePTP(new JointPosition(7))) instanceof RealtimePTPMapper);
        } finally {
            context.dispose();
        }
    }
}
