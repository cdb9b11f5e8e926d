package com.quatelor.roboticsAPI.controllerModel.sunrise;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.motionModel.ServoMotion;
import com.quatelor.roboticsAPI.motionModel.SmartServo;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmartServoMapperTest {
    private static RoboticsAPIContext _context;
    private static LBR _lbr;

    @BeforeClass
    public static void setUp() {
        _context = RoboticsAPIContext.create();
        _lbr = (LBR) _context.getDeviceFromName("LBR1");
    }

    @AfterClass
    public static void tearDown() {
        _context.dispose();
    }

    @Test
    public void smartServoIsMappedBySmartServoMapper() {
        MockExecutionService service = (MockExecutionService) _lbr.getController().getExecutionService();
        assertTrue(service.getMapperTable().findMapper(new SmartServo(new JointPosition(7))) instanceof SmartServoMapper);
    }

    @Test
    public void impedanceModeNeedsValidateForImpedanceModeFirst() {
        ServoMotion.clearImpedanceValidity();
        SmartServo servo = new SmartServo(new JointPosition(7));
        servo.setMode(new JointImpedanceControlMode(7));
        try {
            _lbr.move(servo);
            fail("mapped without load validation");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (!(t instanceof IllegalStateException) && t.getCause() != null) {
                t = t.getCause();
            }
            assertTrue(t.toString(), String.valueOf(t.getMessage()).contains("validateForImpedanceMode"));
        }
    }
}
