/*
 * Checks that the Mock controller's mapper table resolves a DirectServo built from a JointPosition
 * to DirectServoMapper, using a fresh context for the run.
 */
package com.quatelor.roboticsAPI.motionModel;

import static org.junit.Assert.assertTrue;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.DirectServoMapper;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;

import org.junit.Test;

public class DirectServoTest {

    @Test
    public void directServoIsMappedByDirectServoMapper() {
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try {
            MockExecutionService service = (MockExecutionService) context.getController("Mock").getExecutionService();
            assertTrue(service.getMapperTable().findMapper(new DirectServo(new JointPosition(7))) instanceof DirectServoMapper);
        } finally {
            // Disposed in finally so the context is released even when the cast or the lookup
            // fails.
            context.dispose();
        }
    }
}
