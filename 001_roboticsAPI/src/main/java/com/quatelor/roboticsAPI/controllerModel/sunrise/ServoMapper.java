/*
 * Builds the realtime program (SPR) that runs a servo motion on a robot. generateServoMotion
 * merges the parameters, checks the control mode, creates the SPR and device pipe, and asks the
 * subclass for the interpolator. It then wires a velocity validator, return values, goal-reached
 * and error listeners, and stop handling around that interpolator. The ServoDataSource is the
 * shared hub: it receives the SPR, controller, robot, token, interpolator and mode, and it
 * observes the interpolator's error handler. Subclasses provide configureInterpolator and may call
 * addOverrideToSPR and activateTraceForOTG.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.CartesianVelocityLimiter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ForceFunctionGeneratorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.IServoMotion;
import com.quatelor.roboticsAPI.motionModel.ServoOnGoalReachedDefault;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianSineImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.roboticsAPI.params.ServoMotionParameterSet;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServoMapper extends CommandMapper
{
    private static final Logger LOG = LoggerFactory.getLogger(ServoMapper.class);

    /**
     * The steps follow a set order: the SPR is made current on the token before device mapping and
     * interpolator configuration, and the interpolator must exist before anything is wired to its
     * ports or error handler.
     */
    protected void generateServoMotion(final SunriseMappingToken info, final IServoMotion motion,
            final ServoDataSource theDataSource)
    {
        // Any current device that is not a Robot causes a ClassCastException here.
        Robot robot = (Robot) info.getCurrentDevice();
        motion.setRuntimeByMapper(theDataSource);

        /*
         * Create merged parameter sets. Combine them in the following order: 1. Direct parameters 2. MotionBatch
         * defaults 3. Device defaults.
         */
        ParameterSet currentParams = ParameterSet.combine(motion.getParams(),
                new IParameterSet[] { info.getDefaultParams(), robot.getDefaults() });
        // When no control mode is set, position control is used, which also passes checkMode
        // without needing impedance validation.
        IMotionControlMode mode = currentParams.optionalValue(RobotParameterSet.CONTROL_MODE_PARAM,
                new PositionControlMode());
        checkControlModeValid(mode, robot, motion);
        checkMode(motion, mode);

        // A robot named "LBR", for example, gets the SPR name "Servoing_LBR".
        final SPR spr = new SPR("Servoing_" + robot.getName());
        info.addPrimitive(new SprPrimitive((SunriseExecutionContainer) info.getContainer(), spr));
        info.setCurrentSPR(spr);
        // The tag value is a bare Object and carries no data.
        info.setTag("NO_DEFAULT_STOP_STRATEGY", new Object());

        DeviceMappingResult deviceResult = startDeviceMapping(info, DeviceMappingType.Joint, mode);
        ServoInterpolator theInterpolator = null;
        // configureInterpolator is declared to return Module, but this cast requires subclasses to
        // return a ServoInterpolator.
        theInterpolator = (ServoInterpolator) configureInterpolator(robot, motion, theDataSource, currentParams, info,
                spr, deviceResult);

        // The data source observes the error handler, so messages set by ServoErrorStateListener
        // reach it.
        theInterpolator.getErrorHandler().addObserver(theDataSource);
        // The validator is fed the operation mode from the global data service, the commanded
        // joints, the robot observer and the interpolator's current override.
        LBRcartVelValidator theT1Validator = new LBRcartVelValidator();
        spr.addModule(theT1Validator);
        spr.addAssignment(theT1Validator.getOperationMode(), spr.getGlobalDataServiceModule().getOperationMode());
        spr.addAssignment(theT1Validator.getAxisQCmd(), theInterpolator.getCommandedJointPositionOutPort());
        spr.addAssignment(theT1Validator, deviceResult.getObserver());
        spr.addAssignment(theT1Validator.getOverrideCmd(), theInterpolator.getOverrideCur());
        // Defaults to false; when true, trace parameters go to the pipe, to every SPR module and,
        // in sine impedance mode, to the force generator.
        boolean flagDoTrace = currentParams.optionalValue(ServoMotionParameterSet.TraceParameter.class, Boolean.FALSE);
        ActiveDevice theDevice = deviceResult.getPipe();
        doTrace(flagDoTrace, theDevice);
        theDevice.addParameter("MAINTAINTIMEOUT", 0.5);
        addForceGeneratorToSPR(mode, spr, theDataSource, flagDoTrace);

        // These setters run before the return values and the goal-reached listener are registered
        // on the data source.
        theDataSource.setTheSpr(spr);
        theDataSource.setTheControl(robot.getController());
        theDataSource.setTheRobot(robot);
        theDataSource.setTheInfo(info);
        theDataSource.setTheInterpolator(theInterpolator);
        theDataSource.setTheInteractionControlMode(mode);

        addReturnValues(theDataSource, spr, deviceResult);
        theDataSource.registerGoalReachedListener();
        theDataSource.setGoalReachedEventHandler(new ServoOnGoalReachedDefault());
        // Defaults to 0.01 when the parameter is not set.
        double minimumSynchronizationTime = currentParams
                .optionalValue(ServoMotionParameterSet.MinimumSynchronizationTimeParameter.class, 0.01);
        theDataSource.setMinimumTrajectoryExecutionTime(minimumSynchronizationTime);

        theDataSource.addObserver(new ServoAsyncRequest());
        ServoErrorStateListener servoStateListener = new ServoErrorStateListener(theInterpolator);

        // Registered on this SPR's runtime, so the listener sees that SPR's compound events
        // asynchronously.
        spr.getRuntime().addAsyncCompoundEventListener(servoStateListener);

        motionPauseMapping(robot, spr, deviceResult, theInterpolator);

        //
        // Trace all modules, if traces shall be performed
        //
        for (Module module : spr.getModules())
        {
            doTrace(flagDoTrace, module);
        }
    }

    /**
     * Adds a stop evaluator. It takes its inputs from the interpolator's stop flag and commanded
     * joints, from the application state and from the global safety stop request. Its outputs
     * drive the pipe's stop request and finish-maintaining input, and its close-brakes output ends
     * the SPR.
     */
    private void motionPauseMapping(Robot robot, SPR spr, DeviceMappingResult deviceResult,
            ServoInterpolator theInterpolator)
    {
        // Exactly one of the two counts is 1, matching the interpolator's IpoStopped port type; a
        // boolean port gives 1 bool input and 0 int inputs.
        final int numBoolInput = theInterpolator.isIpoStoppedTypeInt() ? 0 : 1;
        final int numIntInput = theInterpolator.isIpoStoppedTypeInt() ? 1 : 0;
        StopEvaluatorModule stopEvaluatorModule = new StopEvaluatorModule(robot.getJointCount(), true, numBoolInput,
                numIntInput);
        spr.addModule(stopEvaluatorModule);

        // connect interpolator to stopEvaluator
        spr.addAssignment(stopEvaluatorModule.getIpoStoppedIn(theInterpolator.isIpoStoppedTypeInt()),
                theInterpolator.getIpoStopped());

        // Connect the commanded joint position from interpolator to stopEvaluator
        spr.addAssignment(stopEvaluatorModule.getAxisQCmdIn(), theInterpolator.getCommandedJointPositionOutPort());

        // Connect StopMotionRequest (OUT) from the application state module with the interpolator (IN)
        // ApplicationState (OUT) from the application state module with the stopEvaluator (IN)
        // StopMotionRequest (OUT) from the application state module with the stopEvaluator (IN)
        ApplicationStateModule appStateModule = getApplicationStateModule(robot.getController());
        // Null only for controllers that are not SunriseController; then the stop request and
        // application state links are left out.
        if (appStateModule != null)
        {
            spr.addInterSprAssignment(theInterpolator.getStopMotionRequest(), appStateModule.getStopMotionRequestOut());
            spr.addInterSprAssignment(stopEvaluatorModule.getAppStateIn(), appStateModule.getApplicationStateOut());
            spr.addInterSprAssignment(stopEvaluatorModule.getStopMotionRequestIn(),
                    appStateModule.getStopMotionRequestOut());
        }

        // Connect altSafetyStopRequest (IN) from GDS (OUT) with StopEvaluator(IN)
        spr.addAssignment(stopEvaluatorModule.getAltSafetyStopRequestIn(),
                spr.getGlobalDataServiceModule().getSafetyStopRequest());

        // connect stopEvaluatator OUT (closeBrakesOut and stopMotionRequest) with pipe
        spr.addAssignment(deviceResult.getPipe().getStopRequest(), stopEvaluatorModule.getStopMotionRequestOut());
        // Closing brakes is what ends the pipe's maintaining phase.
        spr.addAssignment(deviceResult.getPipe().getFinishMaintainingInport(),
                stopEvaluatorModule.getCloseBrakesOut());

        // declare sprStop Condition
        spr.addStopCondition(stopEvaluatorModule.getCloseBrakesOut().getFullName() + " ==b true").markAsStop1StopCondition();
    }

    /**
     * Each entry adds a named out port on the robot observer and registers it for return values,
     * with the data type requested from the data source.
     */
    private void addReturnValues(ServoDataSource theDataSource, SPR spr, DeviceMappingResult deviceResult)
    {
        RobotObserver observer = deviceResult.getObserver();
        addReturnValue("osTimeStamp", theDataSource.requestTimeStampOfDFEReturnForMapping(), spr, observer);
        addReturnValue("axisQMsr", theDataSource.getAxisQMsrOnControllerIntern(), spr, observer);
        addReturnValue("axisQCmdT1m", theDataSource.requestAxisQCmdT1mOnControllerForMapping(), spr, observer);
        addReturnValue("cartPoseFrmCmdT1m", theDataSource.requestCartPoseFrmCmdT1mOnControllerForMapping(),
                spr, observer);
        addReturnValue("cartPoseFrmMsr", theDataSource.requestCartPoseFrmMsrOnControllerForMapping(),
                spr, observer);
        addReturnValue("extForceMsr", theDataSource.requestextForceMsrOnControllerForMapping(),
                spr, observer);
        addReturnValue("Variance", theDataSource.requestVarianceOnControllerForMapping(),
                spr, observer);
        addReturnValue("cartStatusMsr", theDataSource.requestCartStatusMsrOnControllerForMapping(),
                spr, observer);
        addReturnValue("cartTurnMsr", theDataSource.requestCartTurnMsrOnControllerForMapping(),
                spr, observer);
        addReturnValue("cartNullSpaceMsr", theDataSource.requestCartNullSpaceMsrOnControllerForMapping(),
                spr, observer);
        addReturnValue("cartStatusCmdT1m", theDataSource.requestCartStatusCmdT1mOnControllerForMapping(),
                spr, observer);
        addReturnValue("cartTurnCmdT1m", theDataSource.requestCartTurnCmdT1mOnControllerForMapping(),
                spr, observer);
        addReturnValue("cartNullSpaceCmdT1m", theDataSource.requestCartNullSpaceCmdT1mOnControllerForMapping(),
                spr, observer);
        addReturnValue("axisTauExtMsr", theDataSource.requestaxisTauExtMsrForMapping(), spr,
                observer);
    }

    /**
     * The port must be added before getOutPort can return it for registration.
     */
    private void addReturnValue(final String name, final Object dataType, final SPR spr, final RobotObserver observer)
    {
        observer.addOutPort(name);
        spr.registerForReturnValues(observer.getOutPort(name), dataType);
    }

    // return the interpolator, based on the given motion Type
    protected abstract Module configureInterpolator(final Robot robot, final IServoMotion motion,
            final ServoDataSource theDataSource, final ParameterSet currentParams, final SunriseMappingToken info,
            final SPR spr, final DeviceMappingResult deviceResult);

    /**
     * Any mode other than position control needs the motion to have been validated for impedance
     * first; otherwise mapping fails with IllegalStateException.
     */
    private void checkMode(final IServoMotion motion, final IMotionControlMode mode)
    {
        if (!(mode instanceof PositionControlMode))
        {
            if (!motion.isValidatedForImpedanceMode())
            {
                throw new IllegalStateException("Validation of LoadParameters obvioulsy void - call"
                        + " ServoMotion.validateForImpedanceMode() before accessing " + mode);
            }
        }
    }

    /**
     * Only adds the trace parameters when active; otherwise the component is left unchanged.
     */
    private void doTrace(final boolean active, final SPRComponent theCompound)
    {
        if (active)
        {
            theCompound.addParameter("TRACEMAXROWS", 10000);
            theCompound.addParameter("TRACEDECIMATION", 1);
            theCompound.addParameter("WRITEONFINISH", 1);
        }
    }

    /**
     * Acts only when tracing is on and the mode is CartesianSineImpedanceControlMode. It uses the
     * first ForceFunctionGeneratorModule among the SPR's modules and does nothing if there is
     * none.
     */
    private void addForceGeneratorToSPR(IMotionControlMode mode, SPR spr, ServoDataSource theDataSource, boolean flagDoTrace)
    {
        if (!flagDoTrace || !(mode instanceof CartesianSineImpedanceControlMode))
        {
            return;
        }

        // for debugging
        ForceFunctionGeneratorModule forceGenerator = null;
        for (Iterator<Module> iterator = spr.getModules().iterator(); iterator.hasNext();)
        {
            SPRComponent m = iterator.next();
            if (!(m instanceof ForceFunctionGeneratorModule))
            {
                continue;
            }
            forceGenerator = (ForceFunctionGeneratorModule) m;
            break;
        }

        if (forceGenerator != null)
        {
            forceGenerator.addOutPort("DBG_params");
            spr.registerForReturnValues(forceGenerator.getOutPort("DBG_params"),
                    theDataSource.requestDBGForceParams());
            doTrace(flagDoTrace, forceGenerator);
            LOG.warn("Warning: Using Experimental feature CartesianSineImpedanceControlMode");
        }
    }

    /**
     * Adds two limiters. LimiterOverride drives the interpolator's override command. LimiterCalc
     * reads the desired override from the application state, the interpolator's current override
     * and the commanded joints.
     */
    protected void addOverrideToSPR(Robot robot, SPR theSPR, ServoInterpolator module)
    {
        CartesianVelocityLimiter limiterModuleOv = new CartesianVelocityLimiter(robot, false, true);
        CartesianVelocityLimiter limiterModuleCalc = new CartesianVelocityLimiter(robot, true, false);
        limiterModuleOv.setInstanceName("LimiterOverride");
        limiterModuleCalc.setInstanceName("LimiterCalc");
        theSPR.addModule(limiterModuleOv);
        theSPR.addModule(limiterModuleCalc);

        ApplicationStateModule appStateModule = getApplicationStateModule(robot.getController());
        if (appStateModule != null)
        {
            theSPR.addInterSprAssignment(limiterModuleCalc.getOvDes(), appStateModule.getEffectiveOverrideOut());
        }

        theSPR.addAssignment(limiterModuleCalc.getOvAct(), module.getOverrideCur());
        theSPR.addAssignment(module.getOverrideCmd(), limiterModuleOv.getOvOut());
        theSPR.addAssignment(limiterModuleCalc.getAxIn(), module.getCommandedJointPositionOutPort());
    }

    /**
     * A missing or zero row count means no OTG trace; 500, for example, sets NUMTRACEROWS to 500
     * along with WRITEONFINISH and DEBUG.
     */
    protected void activateTraceForOTG(ParameterSet currentParams, Module otg)
    {
        // make otg writing trace files, if requested
        Integer numberOfTraceRows = currentParams
                .optionalValue(ServoMotionParameterSet.NumberOfTraceRowsParameter.class, 0);
        if (numberOfTraceRows > 0)
        {
            otg.addParameter("WRITEONFINISH", 1);
            otg.addParameter("NUMTRACEROWS", numberOfTraceRows);
            otg.addParameter("DEBUG", 1);
        }
    }

    /**
     * Returns null for controllers that are not SunriseController, but throws if a
     * SunriseController has no application state SPR.
     */
    private static ApplicationStateModule getApplicationStateModule(Controller controller)
    {
        if (controller instanceof SunriseController)
        {
            SunriseController sunriseController = (SunriseController) controller;
            SPR appStateSPR = sunriseController.getApplicationStateSPR();
            if (appStateSPR != null)
            {
                return appStateSPR.getModule(ApplicationStateModule.class);
            }
            else
            {
                throw new IllegalStateException("ApplicationStateSPR does not exists!");
            }
        }
        else
        {
            return null;
        }
    }
}
