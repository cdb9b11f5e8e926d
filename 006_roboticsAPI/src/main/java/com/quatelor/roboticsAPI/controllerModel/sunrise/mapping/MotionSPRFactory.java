/*
 * Builds the SPRs that run motions on the controller: one that converts measured joint state into
 * commands, and one that executes spline motions. Each builder creates an SPR, adds its modules
 * and connects their ports with assignments. Where an application state module exists, it also
 * links to the controller's application state SPR. It then adds stop conditions and registers
 * return values. The spline builder calls its private helpers in a fixed order on the shared SPR,
 * device mapping result and mapping token. Later helpers read or replace assignments that earlier
 * steps created, so reordering them changes the wiring.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.AbstractSunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.MotionIDSetter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DefaultAssignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DeviceObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ExpressionStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.ExpressionBuilder;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.CartesianVelocityLimiter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SplineMotionModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.LoadData;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Factory class within the <code>mapping</code> package which is responsible for setting up the {@link SPR}s needed to
 * execute {@link IMotion}s.
 *
 *
 */
public final class MotionSPRFactory
{
    /**
     * Private constructor: the class is used only through its static factory methods and is never
     * instantiated.
     */
    private MotionSPRFactory()
    {
    }

    private final static Logger LOG = LoggerFactory
            .getLogger(MotionSPRFactory.class);
    /**
     * Parameter name passed to ExpressionBuilder.append together with each output port used in a
     * stop condition expression.
     */
    private final static String FULLNAME_PARAM= "FullName";

    /**
     * Creates the SPR-Version for measured command conversions
     *
     * @param robot
     *            the robot
     * @param loadData
     *            Payload of the robot
     * @return the SPR
     */
    public final static SPR createMeasureCommmandSPR(Robot robot,
            LoadData loadData)
    {
        // Instantiate a SunRiseSPR for command conversion to the robot.
        SPR cmd2msrSPR = new SPR("Cmd2MsrSPR", 1, robot.getName());

        // Instantiate device observer module.
        DeviceObserverModule obs = new DeviceObserverModule("LBRExtTorqueObs",
                robot.getName(), cmd2msrSPR);

        // Instantiate active device.
        ActiveDevice activeDevice = new ActiveDevice("JntStateSpaceCtrl",
                robot.getName());
        activeDevice.setMaintainTimeout(1.5);
        cmd2msrSPR.setActiveDevice(activeDevice);

        // Add parameters to active device.
        activeDevice
                .addParameter("LoadJ",
                        new SerializableDoubleArray(loadData.getInertia()));
        // The centre of mass is converted to an XyzAbc transformation and flattened to a double
        // array before it is handed to the device, just as the inertia is wrapped in a
        // SerializableDoubleArray.
        activeDevice.addParameter(
                "LoadCM_ABC",
                new SerializableDoubleArray(XyzAbcTransformation.of(
                        loadData.getCenterOfMass()).toArray()));
        activeDevice.addParameter("LoadMass", loadData.getMass());
        activeDevice.addParameter("zeroVelAcc4Torq", 1);

        // Instantiate command converter module.
        MeasureToCommandModule cmd2msrModule = new MeasureToCommandModule();
        // The robot's joint count sets the number of degrees of freedom here and also sizes the
        // stop evaluator and the return value buffer below, so all three stay consistent.
        cmd2msrModule.addParameter("NumDOF", robot.getJointCount());
        cmd2msrModule.addParameter("CmdT1m2Cmd", 0);

        cmd2msrSPR.addModule(cmd2msrModule);

        // Add stop evaluator module.
        StopEvaluatorModule stopEvaluatorModule = new StopEvaluatorModule(
                robot.getJointCount(), false, 1, 0);
        cmd2msrSPR.addModule(stopEvaluatorModule);

        // Inter-module assignments.
        cmd2msrSPR.addAssignment(new DefaultAssignment(activeDevice,
                cmd2msrModule));
        // The observer is fed twice, from the converter and from the active device; both
        // assignments are needed for it to see commanded and device data.
        cmd2msrSPR
                .addAssignment(new DefaultAssignment(cmd2msrModule, obs));
        cmd2msrSPR
                .addAssignment(new DefaultAssignment(activeDevice, obs));
        // The stop evaluator watches the converter's axis queue command and its
        // interpolation-stopped output, sized by the same joint count.
        StopMotionMappingHelper.addStopEvaluatorAssignments(stopEvaluatorModule,
                cmd2msrSPR, robot.getController(),
                cmd2msrModule.getAxisQueueCommand(),
                cmd2msrModule.getIpoStopped(), robot.getJointCount());
        StopMotionMappingHelper.assignStopMotionRequestTo(
                cmd2msrModule.getStopMotionRequestIn(), cmd2msrSPR,
                robot.getController());

        // The SPR ends as soon as the converter reports its IsCmdSet output equal to 1.
        cmd2msrSPR.addStopCondition(new ExpressionStopCondition(ExpressionBuilder
                .expr()
                .append(cmd2msrModule.getIsCmdSet(), FULLNAME_PARAM)
                .append(" == ")
                .append(Integer.valueOf(1))
                .build()));

        // add Return Values
        cmd2msrSPR.registerForReturnValues(
                cmd2msrModule.getAxisQueueCommand(),
                new double[robot.getJointCount()]);

        // The returned SPR has a return buffer of jointCount zeros registered for the axis queue
        // command. For a 7-joint robot this is a double[7].
        return cmd2msrSPR;
    }

    /**
     * Creates a new SplineMotion SPR.
     *
     * @param name
     *            the name of the SPR
     * @param robot
     *            motion robot
     * @param info
     *            mapping info
     * @param commandMapper
     *            the command mapper used to start the device mapping
     * @param commandParams
     *            the command paramster set
     * @param mode
     *            the control mode to be used for the new SPR
     * @param motion
     *            the motion to be executed
     * @return the spr
     */
    public final static SPR createsSplineMotionModuleSPR(String name,
            Robot robot, SunriseMappingToken info, CommandMapper commandMapper,
            ParameterSet commandParams, IMotionControlMode mode, IMotion motion)
    {
        // The SPR uses the caller's name rather than a fixed one, unlike the measure-to-command
        // SPR.
        SPR splineMotionSPR = new SPR(name, 1, robot.getName());
        SplineMotionModule splineMotionModule = new SplineMotionModule(robot,
                info, commandParams, motion);

        // Add module to SPR.
        splineMotionSPR.addModule(splineMotionModule);

        // Instantiate and add stop evaluator module.
        StopEvaluatorModule stopEvaluatorModule = new StopEvaluatorModule(
                robot.getJointCount());
        splineMotionSPR.addModule(stopEvaluatorModule);

        // Fetched once and shared by the limiter and assignment steps. A null result (non-Sunrise
        // controller) makes both skip their inter-SPR links.
        ApplicationStateModule appStateModule = getApplicationStateModule(robot.getController());

        // Limiter
        addCartVelLimiter(robot, splineMotionSPR, splineMotionModule,
                appStateModule);

        // add device specific mapping
        setDeviceSpecificMapping(info, splineMotionSPR);
        // Step 1: Get device mapping
        DeviceMappingResult robotPorts = commandMapper.startDeviceMapping(info,
                DeviceMappingType.Joint, mode);

        // add assignments
        addAssignments(splineMotionSPR, splineMotionModule, stopEvaluatorModule,
                robotPorts, appStateModule, robot.getController(), robot.getJointCount());

        // Register for return values.
        addReturnValues(splineMotionSPR, splineMotionModule);

        // Add stop condition for motion finished.
        addMotionFinishedStopCondition(info, splineMotionSPR,
                splineMotionModule);

        // If maintain()-finishNow set, create assignment for finishNow (case:
        // maintain-finishNow + brakes opened).
        addFinishNowStopCondition(splineMotionSPR, stopEvaluatorModule,
                robotPorts);
        // Throws IllegalStateException unless the token's container is a
        // SunriseMotionExecutionContainer.
        addMotionIDListener(info, splineMotionSPR, splineMotionModule);

        addResetFlag(robot, info, splineMotionModule);

        // Runs last because it can replace the active device's finish-maintaining assignment,
        // which earlier steps may have created.
        addSpeedLimitDetector(robot, info, splineMotionSPR, splineMotionModule,
                robotPorts);
        return splineMotionSPR;
    }

    /**
     * Copies the snapshot's reset flag and its first-motion flag (as 1 or 0) into the spline
     * module, then calls clear() on the snapshot. Without a snapshot, no parameters are added and
     * only a debug message is logged.
     */
    private static void addResetFlag(Robot robot, SunriseMappingToken info,
            SplineMotionModule splineMotionModule)
    {
        if (info.getDeviceMappingSnapshot() != null)
        {
            DeviceMappingSnapshot snapshot = info.getDeviceMappingSnapshot();
            boolean isReset = snapshot.isReset();
            splineMotionModule.addResetParameter(isReset);
            if (isReset)
            {
                LOG.debug("RESET = TRUE for robot {}", robot.getName());
            }
            else
            {
                LOG.debug("RESET = FALSE, stays so.");
            }
            splineMotionModule.addParameter("IsFirstMotion",
                    snapshot.isFirstMotion() ? Integer.valueOf(1) : Integer.valueOf(0));
            LOG.debug("IsFirstMotion = {}", snapshot.isFirstMotion());
            snapshot.clear();
        }
        else
        {
            LOG.debug("no device mapping snapshot found !");
        }
    }

    /**
     * Adds two limiter instances with opposite flag pairs. The "Calc" instance receives the actual
     * override, commanded axes and tool from the spline module, plus the desired override from the
     * application state SPR. The "Override" instance feeds the spline module's override command
     * input.
     */
    private static void addCartVelLimiter(Robot robot, SPR splineMotionSPR,
            SplineMotionModule splineMotionModule,
            ApplicationStateModule appStateModule)
    {
        CartesianVelocityLimiter limiterModuleOverride = new CartesianVelocityLimiter(
                robot, false, true);
        CartesianVelocityLimiter limiterModuleCalc = new CartesianVelocityLimiter(
                robot, true, false);
        // Both modules have the same type in one SPR, so they get distinct instance names.
        limiterModuleOverride.setInstanceName("LimiterOverride");
        limiterModuleCalc.setInstanceName("LimiterCalc");
        splineMotionSPR.addModule(limiterModuleOverride);
        splineMotionSPR.addModule(limiterModuleCalc);

        // The desired override can only be linked when a Sunrise application state module exists;
        // otherwise OvDes stays unassigned.
        if (appStateModule != null)
        {
            splineMotionSPR.addInterSprAssignment(limiterModuleCalc.getOvDes(),
                    appStateModule.getEffectiveOverrideOut());
        }

        splineMotionSPR.addAssignment(limiterModuleCalc.getOvAct(),
                splineMotionModule.getOverrideActOut());
        splineMotionSPR.addAssignment(splineMotionModule.getOverrideCmdIn(),
                limiterModuleOverride.getOvOut());
        splineMotionSPR.addAssignment(limiterModuleCalc.getAxIn(),
                splineMotionModule.getAxCmdOut());
        splineMotionSPR.addAssignment(limiterModuleCalc.getTool(),
                splineMotionModule.getToolOut());
    }

    /**
     * Records this SPR as the token's current SPR and sets two marker tags. The tags carry a plain
     * Object because only their presence matters.
     */
    private static void setDeviceSpecificMapping(SunriseMappingToken info,
            SPR splineMotionSPR)
    {
        info.setCurrentSPR(splineMotionSPR);
        info.setTag("NO_AXIS_LIMIT", new Object());
        info.setTag("NO_DEFAULT_STOP_STRATEGY", new Object());
    }

    /**
     * Sends the commanded axes to the robot's command input. The spline module's measured-axis
     * input is fed from the observer's commanded joint output, and its speed input from the
     * measured axis speed.
     */
    private static void addAssignments(SPR splineMotionSPR,
            SplineMotionModule splineMotionModule,
            StopEvaluatorModule stopEvaluator, DeviceMappingResult robotPorts,
            ApplicationStateModule appStateModule, Controller controller,
            int jointCount)
    {
        // Add assignments.
        splineMotionSPR.addAssignment(robotPorts.getCommandInPort(),
                splineMotionModule.getAxCmdOut());
        splineMotionSPR.addAssignment(splineMotionModule.getAxMsrIn(),
                robotPorts.getObserver().getCommandedJointOutport());
        splineMotionSPR.addAssignment(splineMotionModule.getAxSpeedMsrIn(),
                robotPorts.getObserver().getAxisQSpeedMsr());


        if (appStateModule != null)
        {
            // The stop motion request comes from the application state SPR, so this link is made
            // only when that module exists.
            splineMotionSPR.addInterSprAssignment(splineMotionModule.getStopMotionRequestIn(),
                    appStateModule.getStopMotionRequestOut());
        }

        StopMotionMappingHelper.addStopEvaluatorAssignments(stopEvaluator,
                splineMotionSPR, controller,
                splineMotionModule.getAxCmdOut(),
                splineMotionModule.getIpoStoppedOut(),
                jointCount);
    }

    private static void addReturnValues(SPR splineMotionSPR,
            SplineMotionModule splineMotionModule)
    {
        // Unlike the measure-to-command SPR, no initial buffer is passed with the registered port.
        splineMotionSPR.registerForReturnValues(
                splineMotionModule.getAxCmdOut());
    }

    /**
     *
     * @param controller
     *            the controller
     * @return the ApplicationStateModule, or null if the controller is no sunrise controller
     */
    private static ApplicationStateModule getApplicationStateModule(
            Controller controller)
    {
        // Returns null for non-Sunrise controllers. A Sunrise controller without an application
        // state SPR is treated as an error and throws instead.
        if (controller instanceof AbstractSunriseController)
        {
            SPR appStateSPR = ((AbstractSunriseController) controller)
                    .getApplicationStateSPR();

            if (appStateSPR != null)
            {
                return appStateSPR
                        .getModule(ApplicationStateModule.class);
            }
            else
            {
                throw new IllegalStateException(
                        "ApplicationStateSPR does not exists!");
            }
        }

        return null;
    }

    /**
     * Behaviour depends on whether the DEACTIVATE_MOTION_STOP_COMMAND tag is present. If it is,
     * one combined condition is added: motion finished, AND-ed with MOTION_STOP_CONDITION when
     * that tag exists (for a tag "X" this gives "<finished> && X"). Otherwise the tag condition
     * and the motion-finished condition are added separately.
     */
    private static void addMotionFinishedStopCondition(SunriseMappingToken info,
            SPR splineMotionSPR, SplineMotionModule splineMotionModule)
    {
        final String motionSC = (String) info.getTag("MOTION_STOP_CONDITION");
        final ExpressionStopCondition stopCondtion = new ExpressionStopCondition(ExpressionBuilder
                .expr().append(splineMotionModule.getMotionFinishedOut(), FULLNAME_PARAM)
                .append(" ==b true").build());

        if (info.getTag("DEACTIVATE_MOTION_STOP_COMMAND") != null)
        {
            if (motionSC != null)
            {
                splineMotionSPR.addStopCondition(
                        stopCondtion.toString() + " && " + motionSC);
            }
            else
            {
                splineMotionSPR.addStopCondition(stopCondtion.toString());
            }
        }
        else
        {
            if (motionSC != null)
            {
                splineMotionSPR.addStopCondition(motionSC);
            }
            splineMotionSPR.addStopCondition(stopCondtion);
        }
    }

    /**
     * Reuses whatever assignment already drives the pipe's finish-maintaining input. Only when
     * none exists does it connect the stop evaluator's close-brakes output. The resulting stop
     * condition tests the port that actually feeds that input and is marked as a stop-1 condition.
     */
    private static void addFinishNowStopCondition(SPR splineMotionSPR,
            StopEvaluatorModule stopEvaluator, DeviceMappingResult robotPorts)
    {
        InPort finishMaintaining = robotPorts.getPipe()
                .getFinishMaintainingInport();
        Assignment finishMaintainingAssignment = splineMotionSPR
                .getAssignmentByInPort(finishMaintaining);
        if (finishMaintainingAssignment == null)
        {
            finishMaintainingAssignment = splineMotionSPR.addAssignment(
                    finishMaintaining, stopEvaluator.getCloseBrakesOut());
        }
        SunriseStopCondition sc = splineMotionSPR.addStopCondition(
                finishMaintainingAssignment.getOutPort().getFullName()
                        + " ==b true"
        );
        sc.markAsStop1StopCondition();
    }

    /**
     * Registers a MotionIDSetter on the SPR runtime, tying the spline module to the motion
     * execution container.
     */
    private static void addMotionIDListener(SunriseMappingToken info,
            SPR splineMotionSPR, SplineMotionModule splineMotionModule) {
        final SunriseExecutionContainer seContainer = info.getContainer();
        if (seContainer instanceof SunriseMotionExecutionContainer)
        {
            final SunriseMotionExecutionContainer seMotionContainer = (SunriseMotionExecutionContainer)seContainer;
            splineMotionSPR.getRuntime().addIdListener(
                    new MotionIDSetter(seMotionContainer, splineMotionModule));
        }
        else
        {
            throw new IllegalStateException("Unexpected: Although we are dealing with a motion,"
                    + "the execution container is not of type: " + SunriseMotionExecutionContainer.class.getSimpleName() + ".");
        }
    }


    /**
     * Acts only when a snapshot exists and requests impedance speed limit detection. It adds a
     * third limiter, with both flags false, that reads measured joints rather than commanded ones.
     */
    private static void addSpeedLimitDetector(Robot robot, SunriseMappingToken info,
            SPR spr, SplineMotionModule splineMotionModule,
            DeviceMappingResult robotPorts)
    {
        if (info.getDeviceMappingSnapshot() != null && info.getDeviceMappingSnapshot().isImpedanceSpeedLimitDetectionNeeded())
        {
            CartesianVelocityLimiter velLimiter = new CartesianVelocityLimiter(robot, false, false);
            spr.addModule(velLimiter);

            spr.addAssignment(velLimiter.getAxIn(), robotPorts.getObserver().getMeasuredJointOutport());
            spr.addAssignment(velLimiter.getOvAct(), splineMotionModule.getOverrideActOut());
            spr.addAssignment(velLimiter.getTool(), splineMotionModule.getToolOut());

            // An exceeded speed stops the SPR as an error with a fixed message, using a stop-1
            // stop.
            SunriseStopCondition sc = spr.addStopCondition(velLimiter.getSpeedExceeded().getFullName() + " ==b true"
                    );
            sc.markAsErrorStopCondition("Maximum cartesian speed exceeded.");
            sc.markAsStop1StopCondition();

            // The limiter's finish-now output is a second stop-1 condition, without an error.
            sc = spr.addStopCondition(velLimiter.getFinishNowOut().getFullName() + " ==b true");
            sc.markAsStop1StopCondition();

            // create new assignment on active devices "finish maintaining" port
            // (this is used to activate the brakes in case maintain() is active)
            InPort activeDeviceFinishInPort = spr.getActiveDevice().getFinishMaintainingInport();
            OutPort limiterFinishOutPort = velLimiter.getFinishNowOut();
            // Expects an assignment to already exist on the active device's finish-maintaining
            // input; its out port is read right away.
            Assignment finishMaintainingAssignment = spr.getAssignmentByInPort(activeDeviceFinishInPort);
            OutPort previousOutport = finishMaintainingAssignment.getOutPort();

            // remove previous assignment
            spr.removeAssignment(finishMaintainingAssignment);

            // create new assignments
            Assignment a1 = spr.addAssignment(velLimiter.getExtFinishedNow(), previousOutport);
            Assignment a2 = spr.addAssignment(activeDeviceFinishInPort, limiterFinishOutPort);

            LOG.info("Removed {} and replaced with {} and {}", finishMaintainingAssignment, a1, a2);
        }
    }

}
