/*
 * Drives the LBR of a mock-controlled context through many kinds of motion and inspects the SPRs
 * the mapper produced for them. A hook registered once on the MockExecutionService copies every
 * mapped SPR list into a shared static list. Because the list is appended in mapping order, its
 * last element is the SPR of the most recent move. One context serves the whole class and is
 * disposed after all tests, so the arm's position carries over between tests. Tests that change
 * shared state, such as the base transformation or an extra hook, restore it in finally.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import static com.quatelor.roboticsAPI.motionModel.BasicMotions.*;
import static org.junit.Assert.*;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.conditionModel.ForceCondition;
import com.quatelor.roboticsAPI.conditionModel.ICallbackAction;
import com.quatelor.roboticsAPI.conditionModel.JointTorqueCondition;
import com.quatelor.roboticsAPI.controllerModel.mock.IMockSPRHook;
import com.quatelor.roboticsAPI.controllerModel.mock.MockController;
import com.quatelor.roboticsAPI.controllerModel.mock.MockExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseRecordingCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.TorqueStatisticCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.TwistWrenchTrafoModule;
import com.quatelor.roboticsAPI.deviceModel.JointEnum;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.motionModel.MotionBatch;
import com.quatelor.roboticsAPI.motionModel.RelativePTP;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Arm jobs through the real SunriseMapperTable on the MockController of the shipped RoboticsAPI.config.xml. */
public class ArmMotionMappingTest
{
    private static RoboticsAPIContext _context;
    private static LBR _lbr;
    private static MockExecutionService _service;
    /**
     * Final so the anonymous hook can fill it; it is never replaced, only cleared.
     */
    private static final List<SPR> _sprs = new ArrayList<SPR>();

    @BeforeClass
    public static void setUp()
    {
        _context = RoboticsAPIContext.create();
        _lbr = _context.getDeviceFromType(LBR.class);
        // The cast holds only while the config puts the LBR on a MockExecutionService; anything
        // else throws ClassCastException here.
        _service = (MockExecutionService) _lbr.getController().getExecutionService();
        _service.addSPRHook(new IMockSPRHook()
        {
            @Override
            public void onCommandMapped(MockController controller, IControllerCommand cmd, List<SPR> sprs)
            {
                _sprs.addAll(sprs);
            }
        });
    }

    @AfterClass
    public static void tearDown()
    {
        _context.dispose();
    }

    @Before
    public void clear()
    {
        // Without this, SPRs mapped in an earlier test could be read as this test's last SPR.
        _sprs.clear();
    }

    /**
     * ptp, lin, spl, circ, relative (ptp; lin along the flange and the world), spline, batch and position hold
     * motions are mapped to SPRs and move LBR1.
     */
    @Test
    public void motionsAreMappedAndMoveTheArm()
    {
        // Joint values are in radians; get(2) is the third joint, which this move sets to 0.3.
        _lbr.move(ptp(0.1, 0.2, 0.3, -0.4, 0.5, 0.6, 0.7));
        JointPosition afterPtp = new JointPosition(_lbr.getCurrentJointPosition());
        assertEquals(0.3, afterPtp.get(2), 1e-9);
        // The relative PTP adds 0.1 to axis 0, so 0.1 + 0.1 = 0.2 is expected next.
        _lbr.move(new RelativePTP().setAxis(0, 0.1));
        assertEquals(0.2, _lbr.getCurrentJointPosition().get(0), 1e-9);

        // The target lies 20 back along the flange's z axis. aux is offset by 10 in the target's x
        // and y, which gives spl and circ two distinct points.
        Frame target = _lbr.getCurrentCartesianPosition(_lbr.getFlange()).transform(Transformation.ofTranslation(0, 0, -20));
        Frame aux = target.copy().transform(Transformation.ofTranslation(10, 10, 0));
        _lbr.move(lin(target));
        _lbr.move(spl(aux));
        _lbr.move(circ(target, aux));
        // With no frame given, this relative lin runs along the flange; the one after passes the
        // world root to step 30 down along world z.
        _lbr.move(linRel(0, 0, 10));
        Frame up = _lbr.getCurrentCartesianPosition(_lbr.getFlange());
        _lbr.move(linRel(0, 0, -30, World.Current.getRootFrame()));
        // The pose recorded before the world-frame step, lowered by 30 in z, must match the
        // current flange pose within 1e-3.
        assertEquals(0, up.setZ(up.getZ() - 30).distanceTo(_lbr.getCurrentCartesianPosition(_lbr.getFlange())), 1e-3);
        // The spline ends on its last segment, lin(target), so the flange must be back on target.
        _lbr.move(spline(spl(aux), lin(target)));
        assertEquals(0, target.distanceTo(_lbr.getCurrentCartesianPosition(_lbr.getFlange())), 1e-3);
        // Position hold for 10 ms, so the motion ends on its own.
        _lbr.move(positionHold(new PositionControlMode(), 10, TimeUnit.MILLISECONDS));
        _lbr.move(batch(ptp(0.2, 0.2, 0.3, -0.4, 0.5, 0.6, 0.7), lin(target)));
        // Ten move calls precede this check; it requires only at least eight mapped SPRs in total.
        assertTrue(_sprs.size() >= 8);
        // The arm must have left the joint position reached by the first ptp.
        assertFalse(afterPtp.isNearlyEqual(_lbr.getCurrentJointPosition()));
    }

    /** Lin and relative lin reach their targets also when the robot's base is not at the world origin. */
    @Test
    public void linOnShiftedBaseReachesTheTarget()
    {
        // Saved so finally can put the base back for the other tests that share this robot.
        Transformation base = _lbr.getRootFrame().getTransformationFromParent();
        _lbr.move(ptp(0.0, 0.5, 0.0, -1.0, 0.0, 0.8, 0.0));
        // Shifts the base by 100 along x, composed onto its original transformation.
        _lbr.attachTo(World.Current.getRootFrame(), base.compose(Transformation.ofTranslation(100, 0, 0)));
        try
        {
            // start is read after the shift, so the world-frame step of +10 in z checks that
            // relative motion allows for the base offset.
            Frame start = _lbr.getCurrentCartesianPosition(_lbr.getFlange());
            _lbr.move(linRel(0, 0, 10, World.Current.getRootFrame()));
            assertEquals(0, start.setZ(start.getZ() + 10).distanceTo(_lbr.getCurrentCartesianPosition(_lbr.getFlange())), 1e-3);
            Frame target = start.copy().transform(Transformation.ofTranslation(0, 0, -20));
            _lbr.move(lin(target));
            assertEquals(0, target.distanceTo(_lbr.getCurrentCartesianPosition(_lbr.getFlange())), 1e-3);
        }
        finally
        {
            // Restores the original base even when an assertion failed.
            _lbr.attachTo(World.Current.getRootFrame(), base);
        }
    }

    /** A position hold without a timeout ramps in its configured ramp time. */
    @Test
    public void positionHoldWithoutTimeoutKeepsRampTime()
    {
        // A negative timeout with a null unit gives a hold without a time limit.
        _lbr.move(positionHold(new PositionControlMode(), -1, null));
        // The last mapped SPR's active device must keep a rampTime of 0.2.
        assertEquals(0.2, (Double) _sprs.get(_sprs.size() - 1).getActiveDevice().getParameter("rampTime").getValue(), 1e-9);
    }

    /** A combined break condition and a joint impedance mode are mapped into the motion SPR. */
    @Test
    public void breakConditionAndImpedanceModeAreMapped()
    {
        // Stiffness 1000 on each of the 7 joints.
        JointImpedanceControlMode mode = new JointImpedanceControlMode(7).setStiffnessForAllJoints(1000);
        // The break condition is the or of two torque windows, -5 to 5, on J1 and J2.
        _lbr.move(ptp(0.0, 0.3, 0.0, -0.5, 0.0, 0.4, 0.0).setMode(mode).breakWhen(
                new JointTorqueCondition(JointEnum.J1, -5, 5).or(new JointTorqueCondition(JointEnum.J2, -5, 5))));

        SPR spr = _sprs.get(_sprs.size() - 1);
        // Only the class of the control mode is compared, not the instance.
        assertSame(mode.getClass(), ((JointSpacePipe) spr.getActiveDevice()).getControlMode().getClass());
        String condition = "";
        // All stop-condition strings are joined with newlines, so the assertion message shows the
        // whole set.
        for (SunriseStopCondition stop : spr.getStopConditions())
        {
            condition += stop.getCondition() + "\n";
        }
        // J1 and J2 appear as indices 0 and 1 of axisTauExtMsr, in two parenthesised parts joined
        // by ||.
        assertTrue(condition, condition.contains("axisTauExtMsr[0]") && condition.contains(") || (")
                && condition.contains("axisTauExtMsr[1]"));
        // Joint index 1 at 0.3 means the break condition did not stop the move before its target.
        assertEquals(0.3, _lbr.getCurrentJointPosition().get(1), 1e-9);
    }

    /** A force break condition oriented in another frame reads the wrench through a twist wrench transformation. */
    @Test
    public void forceConditionInOtherOrientationUsesTwistWrenchTrafo()
    {
        // A spatial force condition on the flange, oriented by the world root, with threshold 20.
        _lbr.move(ptp(0.0, 0.2, 0.0, -0.5, 0.0, 0.4, 0.0).breakWhen(
                ForceCondition.createSpatialForceCondition(_lbr.getFlange(), World.Current.getRootFrame(), 20)));

        SPR spr = _sprs.get(_sprs.size() - 1);
        TwistWrenchTrafoModule trafo = spr.getModule(TwistWrenchTrafoModule.class);
        String condition = "";
        for (SunriseStopCondition stop : spr.getStopConditions())
        {
            condition += stop.getCondition() + "\n";
        }
        // Both wrench out ports of the trafo module must appear, by full name, in the
        // stop-condition expressions.
        assertTrue(condition, condition.contains(trafo.getWrench1OutPort().getFullName())
                && condition.contains(trafo.getWrench2OutPort().getFullName()));
        // The trafo's first wrench input must be wired by an assignment within the same SPR.
        assertNotNull(spr.getAssignmentByInPort(trafo.getWrench1InPort()));
    }

    /** A trigger's action runs when the controller reports its condition, on the motion's own robot. */
    @Test
    public void triggerActionRunsWhenItsConditionFires() throws Exception
    {
        // The trigger action counts this down; otherwise the await below gives up after 5 s.
        final CountDownLatch fired = new CountDownLatch(1);
        final JointTorqueCondition condition = new JointTorqueCondition(JointEnum.J1, -5, 5);
        // Extra hook that runs when the motion is mapped. It takes the last SPR as the motion SPR
        // and hands its runtime a RisingEdge event. The event carries the id the
        // ConditionEvaluatorModule gave this condition.
        IMockSPRHook controllerEvent = (controller, cmd, sprs) ->
        {
            SPR motion = sprs.get(sprs.size() - 1);
            motion.getRuntime().callCompoundEventListeners(
                    triggerEvent(motion.getModule(ConditionEvaluatorModule.class).getConditionId(condition)));
        };
        _service.addSPRHook(controllerEvent);
        try
        {
            _lbr.move(ptp(0.0, 0.2, 0.0, -0.5, 0.0, 0.4, 0.0)
                    .triggerWhen(condition, (ICallbackAction) info -> fired.countDown()));
        }
        finally
        {
            // Removed in finally, so later moves in the class do not receive this event.
            _service.removeSPRHook(controllerEvent);
        }
        // await returns false if the action has not run within 5 seconds, which fails the test.
        assertTrue(fired.await(5, TimeUnit.SECONDS));
    }

    /** A trigger set on a batch is reported by the batch, as one set on a single motion is. */
    @Test
    public void batchWithTriggerHasTrigger()
    {
        // Nothing moves here; the batch is only built and queried.
        MotionBatch motions = batch(ptp(0.0, 0.2, 0.0, -0.5, 0.0, 0.4, 0.0))
                .triggerWhen(new JointTorqueCondition(JointEnum.J1, -5, 5), (ICallbackAction) info -> { });
        assertTrue(motions.hasTrigger());
    }

    /** The event message the controller sends when trigger condition {@code id} fires: zero joints, identity poses. */
    private static Message triggerEvent(int id)
    {
        // The first two parameters name the module and the event; the named values follow in the
        // order of names.
        Message event = new Message();
        event.addParam("ConditionEvaluator");
        event.addParam("RisingEdge");
        String[] names = { "ConditionId", "MissedEvents", "CurrentValue", "Timestamp", "cartStatusMsr", "cartStatusCmdT1m",
                "cartTurnMsr", "cartTurnCmdT1m", "axisQMsr", "axisQCmdT1m", "cartNullSpaceMsr", "cartNullSpaceCmdT1m",
                "cartPoseFrmMsr", "cartPoseFrmCmdT1m" };
        for (int i = 0; i < names.length; i++)
        {
            // The index picks the type. Indices 0 to 2 are integers: ConditionId gets id, and
            // MissedEvents and CurrentValue get 1. Indices 3 to 7 are int arrays of size 2, and 8
            // to 11 are seven zeros. 12 and 13 get the twelve-value array. For example, i = 9
            // (axisQCmdT1m) falls in 8 to 11 and gets new double[7].
            SerializableType param = i < 3 ? new SerializableInteger(i == 0 ? id : 1) : i < 8 ? new SerializableIntegerArray(2)
                    : new SerializableDoubleArray(i < 12 ? new double[7] : new double[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0 });
            param.setParameterName(names[i]);
            event.addParam(param);
        }
        return event;
    }

    /** The mapper table holds a mapper for the RTC-only commands. */
    @Test
    public void rtcOnlyCommandsHaveMappers()
    {
        // Each command is looked up on the table only, without being executed.
        SunriseMapperTable table = _service.getMapperTable();
        assertTrue(table.findMapper(new SunriseRecordingCommand(false)) instanceof RecordingCommandMapper);
        assertTrue(table.findMapper(new TorqueStatisticCommand(_lbr, true)) instanceof StatisticCommandMapper);
        // The SPR for SPRCommand needs nothing but a name to be matched.
        assertTrue(table.findMapper(new SPRCommand(new SPR("SimLBR"), _lbr.getController())) instanceof SPRMapper);
    }
}
