/*
 * Checks how smart servo motions are handled on the mock controller. All three tests share one
 * context and its "LBR1" robot, created once before the tests and disposed once after them. The
 * tests cover three things: which mapper the mapper table picks, the refusal of a joint impedance
 * servo motion when impedance validity has not been set, and whether a goal-reached listener keeps
 * its flag. The listener test builds its SPR and messages by hand and never touches the robot.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.motionModel.ServoMotion;
import com.quatelor.roboticsAPI.motionModel.SmartServo;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SmartServoMapperTest {
    /**
     * Shared by every test in the class, so no test may dispose it; tearDown does that once after
     * all tests.
     */
    private static RoboticsAPIContext _context;
    private static LBR _lbr;

    @BeforeClass
    public static void setUp() {
        _context = RoboticsAPIContext.create();
        // The cast fails with a ClassCastException if the configured device of this name is not an
        // LBR.
        _lbr = (LBR) _context.getDeviceFromName("LBR1");
    }

    @AfterClass
    public static void tearDown() {
        _context.dispose();
    }

    @Test
    public void smartServoIsMappedBySmartServoMapper() {
        // The cast holds only because this context's controller runs a MockExecutionService.
        MockExecutionService service = (MockExecutionService) _lbr.getController().getExecutionService();
        assertTrue(service.getMapperTable().findMapper(new SmartServo(new JointPosition(7))) instanceof SmartServoMapper);
    }

    @Test
    public void impedanceModeNeedsValidateForImpedanceModeFirst() {
        // Clears static validity state, so an impedance validation done earlier in the same JVM
        // cannot let the move below pass.
        ServoMotion.clearImpedanceValidity();
        SmartServo servo = new SmartServo(new JointPosition(7));
        servo.setMode(new JointImpedanceControlMode(7));
        try {
            _lbr.move(servo);
            // fail throws an AssertionError, which is not a RuntimeException, so it escapes the
            // catch below.
            fail("mapped without load validation");
        } catch (RuntimeException e) {
            Throwable t = e;
            // Walks the cause chain until it finds an IllegalStateException or reaches the
            // innermost cause; in the second case the assertion checks that cause's message
            // instead.
            while (!(t instanceof IllegalStateException) && t.getCause() != null) {
                t = t.getCause();
            }
            // String.valueOf turns a null message into "null", so the check fails with the
            // throwable's text instead of a NullPointerException.
            assertTrue(t.toString(), String.valueOf(t.getMessage()).contains("validateForImpedanceMode"));
        }
    }

    @Test
    public void goalReachedIsKeptWhenAnotherEventFollows() {
        SPR spr = new SPR("SmartServo");
        ServoInterpolator ipo = new SmartServoOTGModule();
        spr.addModule(ipo);
        ServoOnGoalReachedBase listener = new ServoOnGoalReachedBase();
        listener.setServoOnGoalReachedEvent((msg, pos, wrong, state) -> { });
        // Target id 3 matches the TargetId parameter of the message below.
        listener.setGoalReachedTargetId(3);
        Message reached = new Message();
        // The first two unnamed parameters are the interpolator's instance name and the event
        // kind; named parameters follow.
        reached.addParam(ipo.getInstanceName());
        reached.addParam("OTG_EVENT");
        addNamed(reached, "MsgType", new SerializableString("OTG_GOAL_REACHED"));
        addNamed(reached, "State", new SerializableString("OK"));
        addNamed(reached, "axisQCur", new SerializableDoubleArray(new double[7]));
        addNamed(reached, "osTimeStamp", new SerializableIntegerArray(new int[2]));
        addNamed(reached, "TargetId", new SerializableInteger(3));
        listener.onCompoundEvent(spr, reached);
        // A second event that carries only a different source name, so it is not a goal-reached
        // event for this interpolator.
        Message other = new Message();
        other.addParam("OtherIpo");
        listener.onCompoundEvent(spr, other);
        // The flag set by the first event must survive the unrelated second event.
        assertTrue(listener.isGoalReached());
    }

    /**
     * The name is set before the value is added, so the value goes into the message already named.
     */
    private static void addNamed(Message msg, String name, ISerializableType value) {
        value.setParameterName(name);
        msg.addParam(value);
    }
}
