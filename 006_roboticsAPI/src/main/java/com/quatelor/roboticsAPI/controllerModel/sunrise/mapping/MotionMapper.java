/*
 * Translates four motion actions (gravity compensation, position hold, joint velocity motion and
 * Cartesian velocity motion) into SPR objects built from predefined modules, port assignments and
 * stop conditions. map picks a method by the action's runtime type. Every method except the
 * gravity compensation one registers its SPR on the SunriseMappingToken, checks a control mode,
 * and calls startDeviceMapping to get the robot's command inport and observer before wiring
 * modules to them. The token carries state between these steps: the current SPR and tags such as
 * MOTION_STOP_CONDITION, which is set before device mapping and read back afterwards to add the
 * final stop condition.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.FrameDefinitionList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.PredefinedFrames;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.CartesianVelocityLimiter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.CartesianVelocityModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GravCompModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointVelocityModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.OnlinePlanner;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.physics.PhysicsUtils;
import com.quatelor.roboticsAPI.motionModel.GravComp;
import com.quatelor.roboticsAPI.motionModel.PositionHold;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.AbstractImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.velocityControlled.VelocityControlledCartesianMotion;
import com.quatelor.roboticsAPI.motionModel.velocityControlled.VelocityControlledJointMotion;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class maps RoboticsAPI motion commands to Sunrise SPR's.
 * 
 * 
 */
public final class MotionMapper extends CommandMapper {

    /**
     * Used only to log the rewiring of the finish-maintaining assignment when a speed limit
     * detector is inserted.
     */
    private final static Logger LOG = LoggerFactory.getLogger(MotionMapper.class);

    public MotionMapper() {
        super();
    }

    @Override
    public Collection<Class<?>> getMappingTypes() {
        // A new mutable list is built on each call; it names exactly the four classes that map
        // dispatches on.
        Collection<Class<?>> c = new ArrayList<>();
        c.add(GravComp.class);
        c.add(PositionHold.class);
        c.add(VelocityControlledJointMotion.class);
        c.add(VelocityControlledCartesianMotion.class);
        return c;
    }

    @Override
    protected void map(SunriseMappingToken info) {
        // Objects of none of the four types fall through every branch and produce no SPR.
        IAction action = (IAction)info.getObjectToMap();
        if (action instanceof GravComp) {
            mapGravComp(info);
        } else if (action instanceof PositionHold) {
            mapPositionHold(info);
        } else if (action instanceof VelocityControlledJointMotion) {
            mapJointVelocityMotion(info);
        } else if (action instanceof VelocityControlledCartesianMotion) {
            mapCartesianVelocityMotion(info);
        }

    }

    /**
     * Builds an SPR that feeds measured and commanded joint positions from the observer into a
     * MeasureToCommandModule and routes that module's axis command to the device. A stop evaluator
     * closes the brakes with a stop-1 condition, and there is an optional timeout and an optional
     * Cartesian speed limit check.
     */
    private void mapPositionHold(SunriseMappingToken info) {
        PositionHold hold = (PositionHold)info.getObjectToMap();
        SPR positionHoldSPR = new SPR("PositionHold");

        // The SPR becomes the token's current SPR here, before startDeviceMapping, which works on
        // the token's current SPR.
        addPositionHoldPrimitiveToToken(info, positionHoldSPR);
        // Only the tag's presence matters; the check after device mapping relies on it to find the
        // stop request inport still unassigned.
        info.setTag("NO_DEFAULT_STOP_STRATEGY", new Object());

        Robot robot = (Robot)info.getCurrentDevice();
        IMotionControlMode mode = hold.getMode();
        checkControlModeValid(mode, robot, hold);

        MeasureToCommandModule cmd2msrModule = new MeasureToCommandModule();
        cmd2msrModule.addParameter("NumDOF", robot.getJointCount());
        // The tool offset from the flange to the default motion frame is passed to the module as
        // an Euler array in radians.
        ITransformation toTool = SPRUtilities.getToolOffset(robot, info.getDefaultMotionFrame());
        cmd2msrModule.addParameter("Tool", PhysicsUtils.convertToEulerArrayRad(toTool));

        positionHoldSPR.addModule(cmd2msrModule);
        StopEvaluatorModule stopEvaluatorModule = new StopEvaluatorModule(robot.getJointCount(), false, 1, 0);
        positionHoldSPR.addModule(stopEvaluatorModule);

        // A negative timeout means no timeout. For example, 2500 ms gives "<port> > 2.500";
        // Locale.US keeps the decimal point independent of the JVM locale.
        if (hold.getTimeoutMillis() >= 0) {
            // The timeout becomes a stop condition on the module's active time
            info.setTag("MOTION_STOP_CONDITION", String.format(Locale.US, "%s > %.3f",
                    cmd2msrModule.getTimeInActive().getFullName(), hold.getTimeoutMillis() / 1000.));
        }

        // Joint-space device mapping with the hold's mode returns the observer and the command
        // inport that the assignments below use.
        DeviceMappingResult devicePorts = startDeviceMapping(info, DeviceMappingType.Joint, mode);

        RobotObserver observer = devicePorts.getObserver();

        positionHoldSPR.addAssignment(devicePorts.getCommandInPort(), cmd2msrModule.getAxisQueueCommand());
        positionHoldSPR.addAssignment(cmd2msrModule.getAxisQueueMeasure(), observer.getMeasuredJointOutport());
        positionHoldSPR.addAssignment(cmd2msrModule.getAxisQueueCommandT1m(), observer.getCommandedJointOutport());

        // Impedance modes get a velocity check that follows getWaitForStop and CmdT1m2Cmd 0; every
        // other mode gets CmdT1m2Cmd 1.
        if (hold.getMode() instanceof AbstractImpedanceControlMode) {
            cmd2msrModule.addParameter("DoCheckVelocity", hold.getWaitForStop() ? 1 : 0);
            cmd2msrModule.addParameter("CmdT1m2Cmd", 0);
        } else {
            cmd2msrModule.addParameter("CmdT1m2Cmd", 1);
        }

        // An existing assignment to the active device's stop request would conflict with routing
        // the stop request to the module below, so mapping fails with IllegalStateException.
        Assignment stopRequestAssignment = positionHoldSPR.getAssignmentByInPort(positionHoldSPR
                .getActiveDevice().getStopRequest());
        if (stopRequestAssignment != null) {
            throw new IllegalStateException(
                    "the stop reqeust must not be assigned, because the tag NO_DEFAULT_STOP_STRATEGY was set");
        }

        // The controller's stop motion request goes to the module's inport instead of the
        // device's, so the hold can stop itself.
        StopMotionMappingHelper.assignStopMotionRequestTo(cmd2msrModule.getStopMotionRequestIn(),
                positionHoldSPR, robot.getController());

        StopMotionMappingHelper.addStopEvaluatorAssignments(stopEvaluatorModule, positionHoldSPR,
                robot.getController(), cmd2msrModule.getAxisQueueCommand(),
                cmd2msrModule.getIpoStopped(), robot.getJointCount());

        // The SPR ends with a stop-1 condition once the evaluator's close-brakes output becomes
        // true.
        SunriseStopCondition sc = positionHoldSPR.addStopCondition(stopEvaluatorModule.getCloseBrakesOut().getFullName() + " ==b true");
        sc.markAsStop1StopCondition();

        // Speed limit detection is added only when a device mapping snapshot exists and it asks
        // for detection.
        if (info.getDeviceMappingSnapshot() != null
                && info.getDeviceMappingSnapshot().isImpedanceSpeedLimitDetectionNeeded()) {
            addSpeedLimitDetector(robot, devicePorts, positionHoldSPR, cmd2msrModule);
        }

        // The ramp time is converted to seconds and limited by a non-negative timeout: ramp 500 ms
        // with timeout 200 ms gives 0.2; with timeout -1 it gives 0.5.
        positionHoldSPR.getActiveDevice().addParameter(
                "rampTime",
                (hold.getTimeoutMillis() >= 0 ? Math.min(hold.getRampTimeMs(), hold.getTimeoutMillis())
                        : hold.getRampTimeMs()) / 1000.);

        // Adds the timeout condition built above when the tag is present.
        if (info.getTag("MOTION_STOP_CONDITION") != null) {
            positionHoldSPR.addStopCondition((String)info
                    .getTag("MOTION_STOP_CONDITION"));
        }

        registerForLastCmdJointPos(robot, cmd2msrModule);
    }


    // ##########################################
    // ############ helper methods ##############
    // ##########################################

    private void registerForLastCmdJointPos(Robot robot, MeasureToCommandModule cmd2msrModule) {
        // Registers the axis command outport for return values, using a double array with one slot
        // per joint.
        cmd2msrModule.getSPR().registerForReturnValues(cmd2msrModule.getAxisQueueCommand(),
                new double[robot.getJointCount()]);

    }

    /**
     * Wraps the SPR as a primitive of the token's container and makes it the token's current SPR.
     */
    private void addPositionHoldPrimitiveToToken(SunriseMappingToken info, SPR positionHoldSPR) {
        info.addPrimitive(new SprPrimitive(info.getContainer(), positionHoldSPR));
        info.setCurrentSPR(positionHoldSPR);
    }

    /**
     * Inserts a CartesianVelocityLimiter fed by measured joints, the override and the tool, and
     * adds two stop-1 conditions: speed exceeded, which is also an error stop, and finish-now. It
     * then splices the limiter into the finish-maintaining path so that the previous source feeds
     * the limiter and the limiter feeds the device.
     */
    private void addSpeedLimitDetector(Robot robot, DeviceMappingResult devicePorts, SPR positionHoldSPR,
            MeasureToCommandModule cmd2msrModule) {
        final CartesianVelocityLimiter velLimiter = new CartesianVelocityLimiter(robot, false, false);
        positionHoldSPR.addModule(velLimiter);
        positionHoldSPR.addAssignment(velLimiter.getAxIn(), devicePorts.getObserver().getMeasuredJointOutport());
        positionHoldSPR.addAssignment(velLimiter.getOvAct(), positionHoldSPR.getGlobalDataServiceModule().getOverrideCmdOutport());
        positionHoldSPR.addAssignment(velLimiter.getTool(), cmd2msrModule.getTool());
        SunriseStopCondition sc = positionHoldSPR.addStopCondition(velLimiter.getSpeedExceeded().getFullName() + " ==b true");
        sc.markAsErrorStopCondition("Maximum cartesian speed exceeded.");
        sc.markAsStop1StopCondition();
        sc = positionHoldSPR.addStopCondition(velLimiter.getFinishNowOut().getFullName() + " ==b true");
        sc.markAsStop1StopCondition();
        
        final InPort activeDeviceFinishInPort = positionHoldSPR.getActiveDevice().getFinishMaintainingInport();
        final OutPort limiterFinishOutPort = velLimiter.getFinishNowOut();
        
        // The finish-maintaining inport must already be assigned; a null result here would throw
        // NullPointerException on the next line.
        Assignment finishMaintainingAssignment = positionHoldSPR.getAssignmentByInPort(activeDeviceFinishInPort);
        OutPort previousOutport = finishMaintainingAssignment.getOutPort();
        
        // The old assignment is removed first so the device's finish inport ends up with only the
        // limiter as its source.
        positionHoldSPR.removeAssignment(finishMaintainingAssignment);
        Assignment a1 = positionHoldSPR.addAssignment(velLimiter.getExtFinishedNow(), previousOutport);
        Assignment a2 = positionHoldSPR.addAssignment(activeDeviceFinishInPort, limiterFinishOutPort);
        LOG.info("Removed {} and replaced with {} and {}",finishMaintainingAssignment, a1, a2);
    }

    /**
     * Maps gravity compensation without startDeviceMapping. It builds an observer, a
     * GravCompModule and a joint-space pipe named "JntImp" configured with the load data, wires
     * observer to module and module plus observer to the pipe, and makes the pipe the active
     * device.
     */
    private void mapGravComp(SunriseMappingToken info) {
        Robot robot = (Robot)info.getCurrentDevice();
        SPR spr = new SPR("GravCompSPR");

        RobotObserver observer = RobotMapper.createObserver(robot, spr);
        info.addSprAsPrimitive(spr);

        GravCompModule gravCompModule = new GravCompModule();
        spr.addModule(gravCompModule);

        JointSpacePipe pipe = new JointSpacePipe();
        pipe.setPipeName("JntImp");

        ((ISunriseRobot)robot).configure(pipe, info.getLoadData());

        spr.setActiveDevice(pipe);

        // This runs after setActiveDevice because the stop motion request is assigned to the
        // active device, which must be the pipe by then.
        StopMotionMappingHelper.assignStopMotionRequestToActiveDevice(robot.getController(), spr);

        spr.addAssignment(gravCompModule, observer);
        spr.addAssignment(pipe, gravCompModule);
        spr.addAssignment(pipe, observer);

        // Called after all the SPR wiring for this action is done.
        RobotMapper.forceMeasuredCommand(robot);
    }


    /**
     * An OnlinePlanner takes velocities and a watchdog signal from the JointVelocityModule and the
     * currently commanded joint position, and sends its new position to the device command inport.
     * Two stop conditions apply: the watchdog alarm as an error, and relative time reaching 1.
     */
    private void mapJointVelocityMotion(SunriseMappingToken info) {
        SPR spr = new SPR(null);
        info.addSprAsPrimitive(spr);

        Robot robot = (Robot)info.getCurrentDevice();
        VelocityControlledJointMotion motion = (VelocityControlledJointMotion)info.getObjectToMap();
        // Parameters are combined from the motion's own parameters and the token.
        ParameterSet currentParams = info.getCombinedParameters(motion.getParams());

        OnlinePlanner op = new OnlinePlanner(false);
        op.setAxesCount(robot.getJointCount());
        // Acceleration defaults to 1.0 when the parameter is absent; a stored value that is not a
        // Double throws ClassCastException.
        op.setAcceleration((Double)currentParams.optionalValue(RobotParameterSet.ACCELERATION_REL_PARAM, 1.));
        spr.addModule(op);

        JointVelocityModule jvm = new JointVelocityModule(spr, robot.getController(), motion);
        spr.addModule(jvm);

        spr.addStopCondition(
                jvm.getWatchdogAlarm().getFullName())
                .markAsErrorStopCondition("Watchdog cycle rate (" + jvm.getWatchdogTolerance() + " ms) exceeded!");

        // The tag is stored before device mapping and read back as the last stop condition.
        info.setTag("MOTION_STOP_CONDITION", jvm.getTCurrRel().getFullName() + " >= 1");

        // The mode is null when no control mode parameter is set, and that null is passed to the
        // validity check and to the device mapping.
        IMotionControlMode mode = (IMotionControlMode)currentParams.optionalValue(
                RobotParameterSet.CONTROL_MODE_PARAM, null);
        checkControlModeValid(mode, robot, motion);
        DeviceMappingResult robotPorts = startDeviceMapping(info, DeviceMappingType.Joint, mode);

        spr.addAssignment(op.getVelocitiesInport(), jvm.getVelocitiesOutport());
        spr.addAssignment(op.getWatchdogInport(), jvm.getWatchdogAlarm());
        spr.addAssignment(robotPorts.getCommandInPort(), op.getNewRobotPositionOutport());
        spr.addAssignment(op.getRobotPositionInport(), robotPorts.getObserver()
                .getCommandedJointOutport());

        spr.addStopCondition((String)info.getTag("MOTION_STOP_CONDITION"));
    }

    /**
     * Same planner and watchdog scheme as the joint motion, but in Cartesian space. The planner's
     * position input and output are tied into the SPR's frame graph, and on an LBR the planner's
     * null-space alpha is also put between the observer and the pipe.
     */
    private void mapCartesianVelocityMotion(SunriseMappingToken info) {
        SPR spr = new SPR(null);
        info.addSprAsPrimitive(spr);

        Robot robot = (Robot)info.getCurrentDevice();
        VelocityControlledCartesianMotion motion = (VelocityControlledCartesianMotion)info.getObjectToMap();
        ParameterSet currentParams = info.getCombinedParameters(motion.getParams());

        // The axis count is 7 for an LBR and 6 for any other robot, regardless of getJointCount.
        OnlinePlanner op = new OnlinePlanner(true);
        if (robot instanceof LBR) {
            op.setAxesCount(7);
        }
        else {
            op.setAxesCount(6);
        }
        op.setAcceleration((Double)currentParams.optionalValue(RobotParameterSet.ACCELERATION_REL_PARAM, 1.));
        spr.addModule(op);

        CartesianVelocityModule cvm = new CartesianVelocityModule(spr, robot.getController(), motion);
        spr.addModule(cvm);

        spr.addStopCondition(
            cvm.getWatchdogAlarm().getFullName())
            .markAsErrorStopCondition("Watchdog cycle rate (" + cvm.getWatchdogTolerance() + " ms) exceeded!");

        info.setTag("MOTION_STOP_CONDITION", cvm.getTCurrRel().getFullName() + " >= 1");

        IMotionControlMode mode = (IMotionControlMode)currentParams.optionalValue(
                RobotParameterSet.CONTROL_MODE_PARAM, null);
        checkControlModeValid(mode, robot, motion);
        DeviceMappingResult robotPorts = startDeviceMapping(info, DeviceMappingType.Cartesian, mode);

        spr.addAssignment(op.getVelocitiesInport(), cvm.getVelocitiesOutport());
        spr.addAssignment(op.getWatchdogInport(), cvm.getWatchdogAlarm());

        // In order to create the chain, we must determine the local frame
        Transformation flange2Tool = SPRUtilities.getToolOffset(robot, info.getDefaultMotionFrame());
        AbstractFrame referenceFrame = motion.getReferenceFrame();

        // "RF@" and "FF@" plus the robot name form the graph node names for the robot base and
        // flange.
        String robotBaseName = "RF@"+robot.getName();
        String robotFlangeName = "FF@"+robot.getName();
        FrameDefinitionList frameDefinitions = spr.getFrameDefinitions();
        OutPort cartPositionOutport = RobotMapper.getObserverCartPositionOutport(robot, robotPorts.getObserver());

        // When the reference frame is fixed to the flange, the observed Cartesian position links
        // the base to "flange2" and the tool offset links "flange2" to the task frame. Otherwise
        // the reference frame is expressed in world coordinates and a
        // movementBase→robotBase→robotFlange→robotTool chain is built, whose outport feeds the
        // planner's robot position.
        if (referenceFrame.hasStaticPathTo(robot.getFlange())) {
            frameDefinitions.addFrameSetting(robotBaseName, cartPositionOutport, "flange2");
            frameDefinitions.addFrameSetting("flange2", flange2Tool, PredefinedFrames.TaskFrame.getName());
        } else {
            // Express the reference frame relative to the world root frame.
            Transformation referenceToWorld = referenceFrame.transformationTo(World.Current.getRootFrame());

            frameDefinitions.addFrameSetting(PredefinedFrames.TaskFrame.getName(), referenceToWorld, robotBaseName);
            frameDefinitions.addFrameSetting("movementBase", referenceToWorld, "robotBase");
            frameDefinitions.addFrameSetting("robotBase", cartPositionOutport, "robotFlange");
            frameDefinitions.addFrameSetting("robotFlange", flange2Tool, "robotTool");

            OutPort newPositionOutport = frameDefinitions.getGraphOutport("movementBase->robotTool");

            spr.addAssignment(op.getRobotPositionInport(), newPositionOutport);
        }

        // Now add the position assignment to the command device
        spr.addAssignment(robotPorts.getCommandInPort(), frameDefinitions.getGraphOutport(robotBaseName + "->" + robotFlangeName));
        spr.getFrameDefinitions().addFrameSetting(robotFlangeName, flange2Tool, PredefinedFrames.AlignmentFrame.getName());
        spr.getFrameDefinitions().addFrameSetting(PredefinedFrames.TaskFrame.getName(), op.getNewRobotPositionOutport(), PredefinedFrames.ControlActionFrame.getName());

        // Special treatment for null space
        if (robot instanceof LBR) {
            // The pipe's alpha inport comes from a token tag; any existing assignment to it is
            // dropped so that the planner's alpha output becomes its only source, with the
            // observer's alpha feeding the planner.
            InPort pipeAlphaInport = (InPort)info.getTag("DeviceMappingAlphaInport");
            Assignment alphaAssignment = SPRUtilities.findAssignment(spr, pipeAlphaInport);
            if (alphaAssignment != null) {
                spr.removeAssignment(alphaAssignment);
            }
            OutPort observerAlphaOutport = RobotMapper.getObserverAlphaOutport(robot, robotPorts.getObserver());
            spr.addAssignment(op.getAlphaInport(), observerAlphaOutport);
            spr.addAssignment(pipeAlphaInport, op.getAlphaOutport());
        }

        // Relative motion time reaching 1 ends the SPR.
        spr.addStopCondition((String)info.getTag("MOTION_STOP_CONDITION"));
    }
}
