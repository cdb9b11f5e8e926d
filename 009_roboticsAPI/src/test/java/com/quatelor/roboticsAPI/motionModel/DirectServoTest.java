package com.quatelor.roboticsAPI.motionModel;

import static org.junit.Assert.assertTrue;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.DirectServoMapper;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.params.JointAccelerationParams;
import com.quatelor.roboticsAPI.params.JointJerkParams;

import org.junit.Test;

public class DirectServoTest {

    @Test
    public void directServoIsMappedAndPrintsItsJointLimits() {
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try {
            DirectServo servo = new DirectServo(new JointPosition(7)) {
                {
                    addParameter(new JointAccelerationParams(0.5, true));
                    addParameter(new JointJerkParams(0.25, true));
                }
            };
            MockExecutionService service = (MockExecutionService) context.getController("Mock").getExecutionService();
            assertTrue(service.getMapperTable().findMapper(new DirectServo(new JointPosition(7))) instanceof DirectServoMapper);
            assertTrue(servo.toString(), servo.toString().contains("acc=0.50") && servo.toString().contains("jerk=0.25"));
        } finally {
            context.dispose();
        }
    }
}
