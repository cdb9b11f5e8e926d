/*
 * Maps a motion control mode onto an SPR. map casts the token's object to a control mode and lets
 * the subclass normalize it. It then builds a joint-space pipe with an observer; for Cartesian
 * mappings it adds an inverse-kinematics module fed by frozen alpha values. It may prepend a
 * measure-command SPR, and finally hands the ports to the subclass's mapControlMode. Two static
 * maps, keyed by controller name and robot name, hold the last control mode and whether commanded
 * or measured values may be used. Every mapper and subclass shares them, and the observer-outport
 * helpers read them. updateLastControlMode runs last in map, so the measure-command check still
 * sees the previous mode.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.Pair;
import com.quatelor.roboticsAPI.controllerModel.sunrise.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ExpressionStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.ExpressionBuilder;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.AxisValidatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.FreezeModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.InverseKinematicsModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for mapping of device command in the motion area. It implements the abstract mapping
 * function by a template pattern. Derived classes implement
 * {@link #normalizeControlMode(SunriseMappingToken, IMotionControlMode)} and
 * {@link #mapControlMode(SunriseMappingToken, IMotionControlMode, DeviceMappingResult)}.
 */
public abstract class RobotMapper extends SunriseMapper
{

    private static final Logger LOG = LoggerFactory.getLogger(RobotMapper.class);

    /**
     * Token tag keys: any non-null tag under NO_AXIS_LIMIT switches axis limits off in the
     * validator, and one under NO_DEFAULT_STOP_STRATEGY skips the default stop-motion assignment;
     * only presence is tested, never the value.
     */
    public static final String NO_AXIS_LIMIT = "NO_AXIS_LIMIT";
    public static final String NO_DEFAULT_STOP_STRATEGY = "NO_DEFAULT_STOP_STRATEGY";

    /**
     * Any non-null tag under this key suppresses the error stop condition that fires when not all
     * axes are mastered.
     */
    public static final String IGNORE_MASTERING_STATE = "IGNORE_MASTERING_STATE";

    /**
     * Chooses whether the alpha and Cartesian-position outports come from commanded or measured
     * observer values; MEASURED is the fallback when nothing is recorded for a robot.
     */
    public enum ValueType
    {
        MEASURED,
        COMMANDED
    }

    /**
     * Last mapped control mode per (controller name, robot name); forceMeasuredCommand removes an
     * entry, after which the next mapping compares against a null old mode.
     */
    private static final Map<Pair<String, String>, IMotionControlMode> LastControlModes = new ConcurrentHashMap<Pair<String, String>, IMotionControlMode>();
    /**
     * Value type computed each time a control mode is recorded; getLastValueType falls back to
     * MEASURED for a missing key.
     */
    private static Map<Pair<String, String>, ValueType> LastValueTypes = new ConcurrentHashMap<Pair<String, String>, ValueType>();

    @Override
    public final void map(final SunriseMappingToken info)
    {
        // The object to map is taken as a control mode, possibly null; whatever
        // normalizeControlMode returns is what every later step uses.
        IMotionControlMode mode =  (IMotionControlMode)info.getObjectToMap();
        mode = normalizeControlMode(info, mode);

        // The mapping-type tag picks the module chain; an unset tag makes the enum switch throw a
        // NullPointerException, any other unhandled value the IllegalArgumentException below.
        final DeviceMappingType mappingType = (DeviceMappingType)info.getTag(DeviceMappingTypeKey);
        DeviceMappingResult ports;
        switch (mappingType)
        {
        case Cartesian:
            ports = doCartesianRobotMapping(info, mode);
            break;
        case Joint:
            ports = doJointRobotMapping(info, mode);
            break;
        default:
            throw new IllegalArgumentException("Unsupported DeviceMappingType: " + mappingType);
        }

        // add a measure command as first primitive if needed
        createAndSetMeasuredCommandSPR(info, mode);

        // no speed limit execution in measure-command
        if (info.getDeviceMappingSnapshot() != null)
        {
            // Cleared on every mapping that has a snapshot, whether or not a measure SPR was
            // actually prepended.
            info.getDeviceMappingSnapshot().setNeedImpedanceSpeedLimitDetection(false);
        }

        // Runs after the pipe, observer and any IK module exist, so the subclass can connect to
        // the returned ports.
        mapControlMode(info, mode, ports);

        // remember ports for derived classes
        info.setTag(DeviceMappingPortsKey, ports);

        // Recorded last so the measure-command check above compared against the previous mode;
        // this also refreshes the stored value type.
        updateLastControlMode(info.getCurrentDevice(), mode);
    }


    /**
     * Normalizes the control mode before it is mapped.
     */
    protected abstract IMotionControlMode normalizeControlMode(SunriseMappingToken info, IMotionControlMode mode);

    /**
     * Creates and adds program modules to execute the control-mode
     */
    protected abstract void mapControlMode(SunriseMappingToken info, IMotionControlMode mode, DeviceMappingResult ports);

    /**
     * Builds the joint chain shared by joint and Cartesian mapping. The pipe becomes the SPR's
     * active device and the observer is added. The command inport is the validator's new-values
     * inport when the robot names a validator module, otherwise the pipe's axisQCmd inport.
     */
    private DeviceMappingResult doBasicRobotMapping(final SunriseMappingToken info, final IMotionControlMode mode)
    {
        final Robot robot = (Robot)info.getCurrentDevice();
        final SPR spr = info.getCurrentSPR();

        final JointSpacePipe pipe = new JointSpacePipe();

        // Set the control mode
        pipe.setControlMode(mode);
        spr.setActiveDevice(pipe);

        // Skipped when the NO_DEFAULT_STOP_STRATEGY tag is present.
        if (useDefaultSafetyStopStrategy(info))
        {
            StopMotionMappingHelper.assignStopMotionRequestToActiveDevice(robot.getController(), spr);
        }

        // ====================================================================
        // to SPR, add Module for access to  observer data
        final RobotObserver observer = info.getUniqueRobotObserverInstance(robot, spr);

        spr.addModule(observer);

        // ====================================================================

        ((ISunriseRobot)robot).configure(pipe, info.getLoadData());

        InPort cmdPortToReturn = null;
        // If an axis validator is needed, connect to it
        if (addAxisValidator((ISunriseRobot)robot))
        {
            cmdPortToReturn = addAxisValidatorAssignments(robot, info, mode, spr, observer, pipe);
        }
        else {
            cmdPortToReturn = pipe.getInPort("axisQCmd");
        }

        spr.addAssignment(pipe, observer);

        // Added unless the IGNORE_MASTERING_STATE tag is present.
        addMasteringLostStopCondition(info, spr, observer);

        // Callers feed joint commands into the returned inport; the pipe and observer travel with
        // it for later wiring.
        return new DeviceMappingResult(pipe, cmdPortToReturn, observer);
    }

    /**
     * A validator is inserted only when the robot reports a non-null validator module name;
     * subclasses may override this decision.
     */
    protected boolean addAxisValidator(final ISunriseRobot robot){
        if(robot.getValidatorModuleName() == null){
            return false;
        }
        return true;
    }

    private DeviceMappingResult doJointRobotMapping(final SunriseMappingToken info,
            final IMotionControlMode mode)
    {
        return doBasicRobotMapping(info, mode);
    }

    /**
     * Places the validator in front of the pipe. Commands go into its new-values inport, its
     * validated-values outport feeds the pipe's joint inport, and it is also assigned with the
     * observer. Axis limits apply unless NO_AXIS_LIMIT is tagged.
     */
    private InPort addAxisValidatorAssignments(final Robot robot, final SunriseMappingToken info,
            final IMotionControlMode mode, final SPR spr, final RobotObserver observer,
            final JointSpacePipe pipe)
    {
        // Setup
        final AxisValidatorModule validator = new AxisValidatorModule(((ISunriseRobot)robot).getValidatorModuleName());

        // allow configuration
        validator.configure(robot, mode, spr, useAxisLimit(info));

        spr.addModule(validator);

        spr.addAssignment(validator, observer);

        spr.addAssignment(pipe.getJointInPort(), validator.getValidatedValuesOutPort());

        return validator.getNewValuesInPort();
    }



    /**
     * Extends the joint chain with inverse kinematics. Cartesian frames enter the IK frame inport,
     * the IK joint outport feeds the joint chain's command inport, and measured joint angles come
     * from the observer's axisQMsr outport.
     */
    private DeviceMappingResult doCartesianRobotMapping(final SunriseMappingToken info,
            final IMotionControlMode mode)
    {
        // reuse joint mapping
        final DeviceMappingResult mapResult = doBasicRobotMapping(info, mode);
        final SPR spr = info.getCurrentSPR();

        final InverseKinematicsModule invKin = new InverseKinematicsModule();
        spr.addModule(invKin);

        // The IK alpha inport is stored in the token under DeviceMappingAlphaInport, where code
        // holding the token can read it.
        info.setTag(DeviceMappingAlphaInport, invKin.getAlphaInport());

        // joint outport to command
        if (mapResult.getCommandInPort() != null)
        {
            // When the joint chain returned no command inport, the IK joint outport stays
            // unconnected.
            spr.addAssignment(mapResult.getCommandInPort(), invKin.getJointOutPort());
        }

        spr.addAssignment(invKin.getJointInPort(), mapResult.getObserver().addOutPort("axisQMsr"));

        // Alpha passes through a freezer pair: the observer alpha feeds the A inport, and the IK
        // alpha inport reads the B outport.
        final FreezeModule poseFreezer = SPRUtilities.getFreezer(info);
        final Pair<InPort, OutPort> frozenAlpha = poseFreezer.getNextDoublePair();

        // freeze either measured or commanded alpha
        final Robot robot = (Robot)info.getCurrentDevice();
        // Commanded alpha is used only when the last recorded value type for this robot is
        // COMMANDED, otherwise measured alpha.
        final OutPort observerAlphaOutport = getObserverAlphaOutport(robot, mapResult.getObserver());
        spr.addAssignment(frozenAlpha.getA(), observerAlphaOutport);
        spr.addAssignment(invKin.getAlphaInport(), frozenAlpha.getB());

        // Inverse Kinematik stop conditions
        spr.addStopCondition(
                invKin.getInstanceName() + ".illegalSpeedLimitDetected != 0").
                markAsErrorStopCondition("Speed limit detected.");
        // Both conditions are error stops written as expressions on the IK instance name, e.g.
        // "<instance>.isSolutionValid == 0".
        spr.addStopCondition(invKin.getInstanceName() + ".isSolutionValid == " +
                "0").
                markAsErrorStopCondition("Inverse kinematics produced an invalid solution.");


        // The frame inport replaces the joint command inport, so mapControlMode feeds Cartesian
        // frames instead of joint values.
        return new DeviceMappingResult(mapResult.getPipe(), invKin.getFrameInPort(), mapResult.getObserver());
    }

    /**
     * Decides whether a measure-command SPR is prepended, by comparing the new mode with the one
     * stored for this robot. It also records on the snapshot whether only the mode's parameters
     * changed.
     */
    private void createAndSetMeasuredCommandSPR(final SunriseMappingToken info, final IMotionControlMode newControlMode)
    {
        final Robot robot = (Robot)info.getCurrentDevice();

        final Pair<String, String> uniqueRobot =
                new Pair<String, String>(robot.getController().getName(), robot.getName());
        final IMotionControlMode oldMode = LastControlModes.get(uniqueRobot);

        final DeviceMappingSnapshot snapshot = info.getDeviceMappingSnapshot();
        // A pending initial cmd-to-msr request or an enforced msr-to-cmd on the snapshot forces
        // the measure SPR; without a snapshot nothing is forced.
        final boolean performCmd2Msr =
                snapshot != null ? (snapshot.isPerformInitialCmd2Msr() || snapshot.getEnforceMsr2Cmd()) : false;
        if (snapshot != null)
        {
            // The enforce flag is one-shot and reset on every call, while the initial flag is
            // reset only when a measure SPR is actually added.
            snapshot.setEnforceMsr2Cmd(false);
        }

        // if old-mode not equals new-mode then we need to switch to measured values in order to avoid a stop
        // and if we forced it
        if ((newControlMode == null) || newControlMode.needsMeasuredValues(oldMode) || performCmd2Msr)
        {
            // Reached for a null new mode, a mode that reports needing measured values relative to
            // the old one, or a forced flag.
            if (snapshot != null)
            {
                snapshot.setPerformInitialCmd2Msr(false);
            }

            LOG.debug("Robot Mapper: Creating MeasureCommandSPR, new ControlMode: {}, old ControlMode: {}",
                    (newControlMode != null ? newControlMode : "NULL"), (oldMode != null ? oldMode : "NULL"));

            // Prepended so the switch to measured values happens before the motion's own SPR.
            info.addSprAsFirstPrimitive(
                    MotionSPRFactory.createMeasureCommmandSPR(robot, info.getLoadData()), false);
        }


        // Needs both modes and a snapshot. Same class and unequal gives true, e.g. two instances
        // of one mode class with different parameters; different classes always give false.
        if ((newControlMode != null) && (oldMode != null) && (snapshot != null))
        {
            boolean isSameControlMode = newControlMode.getClass() == oldMode.getClass();
            boolean controlModeParametersChanged = isSameControlMode ? !(newControlMode.equals(oldMode)) : false;
            LOG.debug("Same control mode {}, controlModeParametersChanged {}", isSameControlMode, controlModeParametersChanged);

            snapshot.setControlModeParametersChanged(controlModeParametersChanged);
        }
    }

    /**
     * The error stop fires when the observer's all-axes-mastered value equals 0.
     */
    private void addMasteringLostStopCondition(final SunriseMappingToken info, final SPR spr,
            final RobotObserver observer)
    {
        if (!ignoreMasteringState(info))
        {
            final ExpressionStopCondition stopCondition =
                    new ExpressionStopCondition(ExpressionBuilder.expr().append(observer.getAreAllAxesMastered(), "FullName")
                            .append(" == 0").build());
            stopCondition.markAsErrorStopCondition("Robot not mastered.");
            spr.addStopCondition(stopCondition);
        }
    }

    /**
     * Clears the stored mode and value type, so the next mapping passes a null old mode and
     * getLastValueType falls back to MEASURED.
     */
    static void forceMeasuredCommand(final Robot robot)
    {
        updateLastControlMode(robot, null);

    }

    private static void updateLastValueType(final Pair<String, String> uniqueDeviceKey,
            final IMotionControlMode oldMode, final IMotionControlMode newMode)
    {
        // COMMANDED needs both modes and a new mode that does not need measured values relative to
        // the old one; the first mode recorded for a robot is therefore always MEASURED.
        final ValueType valueType = (((newMode != null) && !newMode.needsMeasuredValues(oldMode) && (oldMode != null)))
                ? ValueType.COMMANDED : ValueType.MEASURED;
        LastValueTypes.put(uniqueDeviceKey, valueType);
    }

    private static ValueType getLastValueType(final Device robot)
    {
        final Pair<String, String> uniqueDeviceKey = makeUniqueDeviceKey(robot);
        return LastValueTypes.containsKey(uniqueDeviceKey) ? LastValueTypes.get(uniqueDeviceKey) : ValueType.MEASURED;

    }

    /** Function to be used by implementers of derived classes */
    public static OutPort getObserverCartPositionOutport(final Robot robot, final RobotObserver observer)
    {
        // Commanded Cartesian position only when the last recorded value type is COMMANDED;
        // otherwise, including when nothing is stored, measured.
        if (getLastValueType(robot) == ValueType.COMMANDED)
        {
            return observer.getCommandedCartPositionOutport();
        }
        else
        {
            return observer.getMeasuredCartPositionOutport();
        }

    }

    /**
     * Same selection rule as for Cartesian position, applied to alpha.
     */
    public static OutPort getObserverAlphaOutport(final Robot robot, final RobotObserver observer)
    {
        if (getLastValueType(robot) == ValueType.COMMANDED)
        {
            return observer.getCommandedAlphaOutport();
        }
        else
        {
            return observer.getMeasuredAlphaOutport();
        }
    }


    /**
     * A non-null mode is stored with its value type computed against the previous mode; null
     * removes both entries for the robot.
     */
    private static void updateLastControlMode(final Device robot, final IMotionControlMode newControlMode)
    {
        final Pair<String, String> uniqueDeviceKey = makeUniqueDeviceKey(robot);

        if (newControlMode != null)
        {
            final IMotionControlMode oldControlMode = LastControlModes.get(uniqueDeviceKey);

            updateLastValueType(uniqueDeviceKey, oldControlMode, newControlMode);

            LOG.debug("Setting new control mode {} for robot {}, old control mode {}", newControlMode, robot, oldControlMode);

            LastControlModes.put(uniqueDeviceKey, newControlMode);
        }
        else
        {
            LastControlModes.remove(uniqueDeviceKey);
            LastValueTypes.remove(uniqueDeviceKey);
        }
    }

    /**
     * Gets the last motionControlMode with which the cartesianMotion(device) was executed on the Robot
     *
     * @param currentRobot
     *            - the device on which the command was executed
     * @return the MotionControlMode command used in the last MotionSPR execution.
     */
    public static IMotionControlMode getCurrentMotionControlMode(final Device currentRobot)
    {
        if (currentRobot == null)
        {
            throw new IllegalArgumentException("currentRobot to get controlmode is null");
        }
        // Returns null when no mode has been recorded for the robot or after forceMeasuredCommand.
        return LastControlModes.get(makeUniqueDeviceKey(currentRobot));
    }

    /**
     * The robot must implement ISunriseRobot, since the observer name comes from that interface.
     */
    public static RobotObserver createObserver(final Robot robot, final SPR spr){
        ISunriseRobot sunriseRobot = (ISunriseRobot)robot;
        return new RobotObserver(sunriseRobot.getObserverName(), robot.getName(), spr);
    }

    /**
     * Robots are told apart by controller name plus robot name, so equal robot names on different
     * controllers get separate entries.
     */
    private static Pair<String, String> makeUniqueDeviceKey(final Device robot)
    {
        return new Pair<String, String>(robot.getController().getName(), robot.getName());
    }

    private static boolean useAxisLimit(final SunriseMappingToken token)
    {
        return token.getTag(NO_AXIS_LIMIT) == null;
    }

    private static boolean useDefaultSafetyStopStrategy(final SunriseMappingToken token)
    {
        return token.getTag(NO_DEFAULT_STOP_STRATEGY) == null;
    }

    private static boolean ignoreMasteringState(final SunriseMappingToken token)
    {
        return token.getTag(IGNORE_MASTERING_STATE) != null;
    }

    /**
     * Token tag keys: the mapping type read by map, the DeviceMappingResult stored after mapping,
     * and the IK alpha inport set during Cartesian mapping.
     */
    protected static final String DeviceMappingTypeKey = "DeviceMappingTypeKey";
    protected static final String DeviceMappingPortsKey = "DeviceMappingPorts";

    protected static final String DeviceMappingAlphaInport = "DeviceMappingAlphaInport";

}
