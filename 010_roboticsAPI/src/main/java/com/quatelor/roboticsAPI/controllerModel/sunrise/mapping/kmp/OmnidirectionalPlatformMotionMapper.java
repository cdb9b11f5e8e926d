/*
 * Translates four kinds of omnidirectional mobile platform motion into one SPR each. map() picks a
 * builder by the action's runtime type; the builder registers a new SPR on the mapping token, adds
 * modules, wires their ports with assignments (target port first, source port second) and adds
 * stop conditions. Every builder routes its final velocity command into an OmniMoveVelocityPipe
 * that becomes the SPR's active device, feeds measured odometry from an OmniMoveObserver and ends
 * with a movement lock module. Motion parameters are validated while mapping, so an invalid value
 * aborts mapping with IllegalArgumentException. A static counter shared by the optional loggers
 * numbers their log files.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.kmp;

import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.AbstractSunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.StopMotionMappingHelper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.BasicPosOTG;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.BasicVelOTG;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.CartSpeedCommander;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.HolonomicSpeedController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.MobPlatOTGCommander;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.MovementLockModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.OmniMoveObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.OmniMoveVelocityPipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.PathController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.VelocityLimiter;
import com.quatelor.roboticsAPI.deviceModel.kmp.SunriseOmniMoveMobilePlatform;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformExternalControlMotion;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformMotion;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformMotionsHelper;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformPathControlMotion;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformRelativeMotion;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformVelocityMotion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps from {@link MobilePlatformVelocityMotion},
 * {@link MobilePlatformExternalControlMotion},
 * {@link MobilePlatformPathControlMotion} and
 * {@link MobilePlatformRelativeMotion} to SPRs.
 * <p>
 * For the concrete mapping information see class description of
 * {@link MobilePlatformVelocityMotion}, {@link MobilePlatformExternalControlMotion},
 * {@link MobilePlatformPathControlMotion} and {@link MobilePlatformRelativeMotion}
 * 
 */
public final class OmnidirectionalPlatformMotionMapper extends CommandMapper
{
	/**
	 * Suffix that turns a port's full name into an SPR condition holding while that boolean port
	 * is true, giving "<port> ==b true"; most stop conditions below are built this way.
	 */
	private static final String SPR_BOOLEAN_TRUE = " ==b true";

	/**
	 * Default value in seconds for the timeout after last received velocity
	 * update.
	 */
	private static final double ACTIVE_TIMEOUT_NO_SPEED_UPDATES = 2.0;

	/**
	 * Lower bound for accelerations and decelerations; getAndValidateParameterValue rejects values
	 * less than or equal to it, so with 0.0 a zero acceleration is already invalid.
	 */
	private static final double MINIMAL_ALLOWED_ACCELERATION = 0.0;

	/**
	 * Same exclusive lower bound for the velocities in adaptVelocity: 0.0 is rejected and any
	 * positive value passes.
	 */
	private static final double MINIMAL_ALLOWED_VELOCITY = 0.0;

	/**
	 * Smallest position change for the relative-motion OTG; its translational entries pass through
	 * MathUtils.toMillimeter while the rotational entry is used unchanged.
	 */
	private static final double DEFAULT_KMR_MINPOSDELTA = 0.0001;

	/**
	 * Degrees of freedom matching the x, y, theta triples used throughout; sizes the velocity and
	 * position OTGs and every stop evaluator.
	 */
	private static final int HOLONOMIC_DOF = 3;

	// ///////// public static attributes ///////////
	public static final String JOGGING_SPR_NAME = "MobilePlatformJoggingSPR";

	/**
	 * SPR name for non-jogging velocity motions; createCorrectVelocityMotion chooses between this
	 * and JOGGING_SPR_NAME.
	 */
	public static final String VEL_MOTION_SPR_NAME = "MobilePlatformVelocityMotionSPR";

	public static final String REL_MOTION_SPR_NAME = "MobilePlatformRelativeMotionSPR";

	public static final String EXT_MOTION_SPR_NAME = "MobilePlatformExternalControlSPR";

	public static final String PATH_MOTION_SPR_NAME = "MobilePlatformPathControlSPR";

	/**
	 * Sequence number for log file names; static, so both logger helpers and all mapper instances
	 * share it. It starts at 1 and grows by one per logger, so a first path logger writes
	 * ..._1.log and a later relative logger ..._2.log.
	 */
	private static int logCount = 1;

	@Override
	protected void map(SunriseMappingToken info)
	{
		// The token's object is cast to IAction before any type check, so any other object throws
		// ClassCastException here.
		final IAction action = (IAction) info.getObjectToMap();

		// Actions that are not MobilePlatformMotion, or match none of the four subtypes, fall
		// through and no SPR is added.
		if (action instanceof MobilePlatformMotion)
		{
			// Relative motion is tested first, so an action matching several listed types is
			// mapped as a relative motion.
			if (action instanceof MobilePlatformRelativeMotion)
			{
				mapRelativeMotion(info);
			}
			else if (action instanceof MobilePlatformVelocityMotion)
			{
				mapVelocityMotion(info);
			}
			else if (action instanceof MobilePlatformExternalControlMotion)
			{
				mapExternalControlMotion(info);
			}
			else if (action instanceof MobilePlatformPathControlMotion)
			{
				mapPathControlMotion(info);
			}
		}
	}

	/**
	 * Builds the velocity or jogging SPR: CartSpeedCommander ramps the commanded Cartesian speed,
	 * VelocityLimiter caps it by operation mode and feeds the pipe, and the SPR stops on an update
	 * timeout, when the commander reports interpolation stopped, or when the movement lock fires.
	 * The container's runtime data must be JoggingRuntimeData, since it supplies the start
	 * velocities and, for a SunriseController, is bound to the commander.
	 */
	private void mapVelocityMotion(SunriseMappingToken info)
	{
		// get sunrise mobile platform device
		final SunriseOmniMoveMobilePlatform platform = (SunriseOmniMoveMobilePlatform) info.getCurrentDevice();

		// cast current action to MobilePlatformVelocityMotion
		final MobilePlatformVelocityMotion action = (MobilePlatformVelocityMotion) info.getObjectToMap();
		final IParameterSet params = action.getParams();

		// trace
		final boolean flagDoTrace = (Boolean) params.optionalValue(MobilePlatformParameterSet.TRACE_PARAM, Boolean.FALSE);

		// is jogging type move?
		final boolean isJogMotion = (Boolean) params.optionalValue(
				MobilePlatformParameterSet.IS_JOGGING_TYPE_MOVE_PARAM, Boolean.FALSE);

		// create correct motion spr (real velocity type or jog)
		final SPR spr = createCorrectVelocityMotion(isJogMotion);

		// The SPR is registered as a primitive at once; modules, assignments and stop conditions
		// are added to the same object afterwards.
		info.addSprAsPrimitive(spr);

		// create and add velocity observer
		final OmniMoveObserver observer = new OmniMoveObserver(platform.getName(), spr);

		// create speed commander for speed ramp
		final CartSpeedCommander speedCommander = new CartSpeedCommander();

		// create velocity limitation compound
		final VelocityLimiter velocityLimiter = new VelocityLimiter();

		// add speed commander and velocity limitation compond to SPR
		spr.addModule(speedCommander);
		spr.addModule(velocityLimiter);

		// get initial velocity
		final JoggingRuntimeData runtimeData = (JoggingRuntimeData) ((SunriseExecutionContainer) info.getContainer())
				.getRuntimeData();
		// Seeds the commander with the velocities held in the runtime data, so the ramp starts
		// from those values.
		speedCommander.setInitialVelocities(runtimeData.getVelocities());

		// create and add holonomic -> mot master mixer
		final OmniMoveVelocityPipe pipe = createOmniMoveVelocityPipe(platform, spr);

		// connect and create needed stop evaluation
		addStopEvaluatorForStopOrPauseBehaviour(platform, spr, speedCommander, pipe);

		// Velocity and relative motions use a maintain timeout of 5.0, while external-control and
		// path-control motions use 1.001.
		pipe.setMaintainTimeout(5.0);

		// limit actual cart. speed port by using operation mode
		spr.addAssignment(velocityLimiter.getActualCartSpeed(), speedCommander.getCartSpeedCmdPort());
		// With the previous line, the limiter receives the commander's raw speed command and the
		// current operation mode, and outputs the limited speed.
		spr.addAssignment(velocityLimiter.getOperationMode(), spr.getGlobalDataServiceModule().getOperationMode());

		// Only the limited speed reaches the pipe; the commander's raw command is never wired to
		// the pipe directly.
		spr.addAssignment(pipe.getSpeedCmd(), velocityLimiter.getCartSpeedLimited());

		// connect measured speed
		spr.addAssignment(speedCommander.getCartSpeedMsrPort(), observer.getOdoSpeedMsr());

		// adapt acceleration
		adaptAcceleration(speedCommander, params);
		// Each adapt call leaves the commander's own values in place when neither its
		// translational nor its rotational parameter is present.
		adaptDeceleration(speedCommander, params);

		// trace
		if (flagDoTrace)
		{
			// Tracing only adds parameters to the commander; no extra module or assignment is
			// created.
			speedCommander.addTraceParameters();
		}

		// add stop condition when last update from controller is too long time
		// ago

		spr.addStopCondition("(" + speedCommander.getInstanceName() + ".timeAfterLastSetCartSpeed > "
				+ getActiveTimeout(params) + ")");

		// adding stop condition for continuous motions
		spr.addStopCondition(speedCommander.getIpoStoppedPort().getFullName() + SPR_BOOLEAN_TRUE);

		// connect override
		if (platform.getController() instanceof SunriseController)
		{
			// Override and runtime-data binding happen only for a SunriseController; with any
			// other controller the override port stays unassigned and runtimeData is not
			// initialized.
			spr.addAssignment(speedCommander.getOverridePort(),
					getOverridePort((SunriseController) platform.getController()));

			// attach the loop speed delta to the runtime data of the container
			runtimeData.initialize(speedCommander, (SunriseController) platform.getController());

		}
		// Jog motions pass true, so the lock gets IsProgrammedMovement 0; every other mapping
		// passes false and gets 1.
		addMovementLock(spr, isJogMotion);

		// add system time
		final boolean enableDFELogger = MobilePlatformVelocityMotion.enableDFELogger;
		spr.addAssignment(speedCommander.getSystemTimePort(), spr.getGlobalDataServiceModule().getSRSystemTime());

	}

	/**
	 * Builds the external-control SPR with the same commander, limiter and pipe chain as
	 * mapVelocityMotion, but without jog handling, tracing, initial velocities, acceleration or
	 * deceleration tuning, override or runtime-data binding.
	 */
	private void mapExternalControlMotion(SunriseMappingToken info)
	{
		// get sunrise mobile platform device
		final SunriseOmniMoveMobilePlatform platform = (SunriseOmniMoveMobilePlatform) info.getCurrentDevice();

		// cast current action to MobilePlatformExternalControlMotion
		final MobilePlatformExternalControlMotion action = (MobilePlatformExternalControlMotion) info.getObjectToMap();
		// Only the active timeout is read from these parameters.
		final IParameterSet params = action.getParams();

		// create correct motion spr
		final SPR spr = new SPR(EXT_MOTION_SPR_NAME);
		info.addSprAsPrimitive(spr);

		// create and add velocity observer
		final OmniMoveObserver observer = new OmniMoveObserver(platform.getName(), spr);

		// create speed commander for speed ramp
		final CartSpeedCommander speedCommander = new CartSpeedCommander();

		// create velocity limitation compound
		final VelocityLimiter velocityLimiter = new VelocityLimiter();

		// add speed commander and velocity limitation compond to SPR
		spr.addModule(speedCommander);
		// Once wired, the commander's speed command runs through the limiter to the pipe, and the
		// observer's measured odometry speed is fed back into the commander.
		spr.addModule(velocityLimiter);

		// create and add holonomic -> mot master mixer
		final OmniMoveVelocityPipe pipe = createOmniMoveVelocityPipe(platform, spr);
		// Unlike the velocity mapping, the maintain timeout is set before the stop evaluator is
		// wired.
		pipe.setMaintainTimeout(1.001);

		// connect and create needed stop evaluation
		addStopEvaluatorForStopOrPauseBehaviour(platform, spr, speedCommander, pipe);

		// connect measured speed
		spr.addAssignment(speedCommander.getCartSpeedMsrPort(), observer.getOdoSpeedMsr());

		// limit actual cart. speed port by using operation mode
		spr.addAssignment(velocityLimiter.getActualCartSpeed(), speedCommander.getCartSpeedCmdPort());
		spr.addAssignment(velocityLimiter.getOperationMode(), spr.getGlobalDataServiceModule().getOperationMode());

		// Same limiter-to-pipe connection as in the velocity mapping, so the operation-mode limit
		// also bounds externally supplied speeds.
		spr.addAssignment(pipe.getSpeedCmd(), velocityLimiter.getCartSpeedLimited());

		// add stop condition when last update from controller is too long time
		// ago
		spr.addStopCondition("(" + speedCommander.getInstanceName() + ".timeAfterLastSetCartSpeed > "
				+ getActiveTimeout(params) + ")");

		// adding stop condition for continuous motions
		spr.addStopCondition(speedCommander.getIpoStoppedPort().getFullName() + SPR_BOOLEAN_TRUE);

		// The movement lock adds a third stop condition after the timeout and
		// interpolation-stopped ones, with IsProgrammedMovement 1.
		addMovementLock(spr, false);

		// add system time
		final boolean enableDFELogger = MobilePlatformExternalControlMotion.enableDFELogger;
		spr.addAssignment(speedCommander.getSystemTimePort(), spr.getGlobalDataServiceModule().getSRSystemTime());

	}

	/**
	 * Builds the path-control SPR: PathController produces a target Cartesian velocity and
	 * acceleration limit, BasicVelOTG turns them into position and velocity commands, and the OTG
	 * velocity drives the pipe directly while HolonomicSpeedController receives the OTG outputs
	 * and the path controller's measurements. The controller must be an AbstractSunriseController,
	 * since the override lookups cast to it.
	 */
	private void mapPathControlMotion(SunriseMappingToken info)
	{
		// get platform device
		final SunriseOmniMoveMobilePlatform platform = (SunriseOmniMoveMobilePlatform) info.getCurrentDevice();

		// No parameter set or runtime data is read here; every setting in this mapping is fixed.
		final SPR spr = new SPR(PATH_MOTION_SPR_NAME);
		info.addSprAsPrimitive(spr);

		// create and add velocity observer
		final OmniMoveObserver observer = new OmniMoveObserver(platform.getName(), spr);

		final PathController pathController = new PathController();

		final HolonomicSpeedController holonomicSpeedController = new HolonomicSpeedController();

		final BasicVelOTG basicVelOTG = new BasicVelOTG();

		basicVelOTG.setDoF(HOLONOMIC_DOF);
		basicVelOTG.setOpenLoopPlanning(1);
		// Start-from-standstill is 0 here, whereas the relative-motion OTG sets 1; open-loop
		// planning is 1 in both.
		basicVelOTG.setStartFromStandstill(0);

		// add path controller, speed controller and OTG to SPR
		spr.addModule(pathController);
		spr.addModule(holonomicSpeedController);
		spr.addModule(basicVelOTG);

		// create and add holonomic -> mot master mixer
		final OmniMoveVelocityPipe pipe = createOmniMoveVelocityPipe(platform, spr);
		pipe.setMaintainTimeout(1.001);

		// create and add stop evaluator
		final StopEvaluatorModule stopEval = new StopEvaluatorModule(HOLONOMIC_DOF);
		// The evaluator watches the path controller's measured position and interpolation-stopped
		// port, not a speed command as in the velocity mappings.
		spr.addModule(stopEval);
		StopMotionMappingHelper.addStopEvaluatorAssignments(stopEval, spr, platform.getController(),
				pathController.getCartPosMsrPort(), pathController.getIpoStoppedPort(), HOLONOMIC_DOF);
		// A stop request reaches the path controller and, two lines below, the OTG;
		// connectStopMotionRequestToPipe is not called in this mapping.
		StopMotionMappingHelper.assignStopMotionRequestTo(pathController.getStopMotionRequestPort(), spr, platform.getController());
		// The evaluator's interpolation-stopped input is fed from the path controller in addition
		// to what addStopEvaluatorAssignments wires.
		spr.addAssignment(stopEval.getIpoStoppedIn(), pathController.getIpoStoppedPort());

		/* In case of a stop motion request, the OTG is stopped as well */
		StopMotionMappingHelper.assignStopMotionRequestTo(basicVelOTG.getStop(), spr, platform.getController());

		// The path controller is the only consumer of the observer's measured speed; the speed
		// controller gets its measurements from the path controller's outputs.
		spr.addAssignment(pathController.getOdoSpeedMsrPort(), observer.getOdoSpeedMsr());

		// use general override
		spr.addAssignment(pathController.getOverridePort(),
				getOverridePort((AbstractSunriseController) platform.getController()));

		spr.addAssignment(holonomicSpeedController.getCartSpeedMsrPort(), pathController.getCartSpeedMsrPort());
		spr.addAssignment(holonomicSpeedController.getCartPosMsrPort(), pathController.getCartPosMsrPort());

		// The same effective override feeds both the path controller and the OTG, each lookup
		// repeating the application-state SPR check.
		spr.addAssignment(basicVelOTG.getOverride(), getOverridePort((AbstractSunriseController) platform.getController()));
		// The path controller's speed command becomes the OTG target velocity, and its
		// acceleration limit bounds the OTG.
		spr.addAssignment(basicVelOTG.getTargetVel(), pathController.getCartSpeedCmdPort());
		spr.addAssignment(basicVelOTG.getMaxAccel(), pathController.getCartAccelMax());

		spr.addAssignment(holonomicSpeedController.getCartPosDesPort(), basicVelOTG.getPosCmd());
		spr.addAssignment(holonomicSpeedController.getCartSpeedDesPort(), basicVelOTG.getVelCmd());

		// The pipe takes the OTG velocity command directly, so the commanded speed follows the OTG
		// profile.
		spr.addAssignment(pipe.getSpeedCmd(), basicVelOTG.getVelCmd());

		// add break condition: all threads have reached ipo stopped,
		// path is finished
		spr.addStopCondition(pathController.getIpoStoppedPort().getFullName() + SPR_BOOLEAN_TRUE);

		addMovementLock(spr, false);

		// toggle this to add a logger to the spr
		if (MobilePlatformPathControlMotion.enableDFELogger)
		{
			// Logging is decided by a static flag of the motion class at mapping time, not by a
			// motion parameter.
			addLoggerForPathControlMotion(spr, observer, pathController, basicVelOTG);
		}
	}

	/**
	 * Adds a DynDFELogger module recording seven signals; each DFE list entry names a logger
	 * input, and a matching assignment below connects that input to a named port of the observer,
	 * path controller or OTG, so list and assignments must stay in step.
	 */
	private void addLoggerForPathControlMotion(SPR spr, OmniMoveObserver observer, PathController pathController,
			BasicVelOTG basicVelOTG)
	{
		// -----Dynamic DFE Logger--------
		Module moduleLogger = new Module("DynDFELogger");
		spr.addModule(moduleLogger);

		// Traces -m mask;
		List<String> params = new ArrayList<String>();
		// Each entry is a logger input name followed by three numbers passed to the logger
		// unchanged.
		params.add("OBS_odoSpeedMsr 2 3 1");
		params.add("PathController_cartSpeedMsr 2 3 1");
		params.add("PathController_cartPosMsr 2 3 1");
		params.add("PathController_cartSpeedCmd 2 3 1");
		params.add("PathController_IpoStopped 3 1 1");
		params.add("BasicVelOTG_PosCmd 2 3 1");
		params.add("BasicVelOTG_VelCmd 2 3 1");

		// log file name dependend on DFE ID
		final String fullTraceName = "DFE" + spr.getRuntime().getId() % 100 + "_" + "PathControlMotion_";

		// With runtime id 1234 and logCount 3 this gives DFE34_PathControlMotion_3.log, and
		// logCount becomes 4.
		final String fileName = fullTraceName + (logCount++) + ".log";

		moduleLogger.addParameter("DFE", params);
		moduleLogger.addParameter("LogFileName", fileName);

		// connect it
		spr.addAssignment(new Assignment(moduleLogger, "OBS_odoSpeedMsr", observer, "odoSpeedMsr"));
		spr.addAssignment(new Assignment(moduleLogger, "PathController_cartSpeedMsr", pathController, "cartSpeedMsr"));
		spr.addAssignment(new Assignment(moduleLogger, "PathController_cartPosMsr", pathController, "cartPosMsr"));
		spr.addAssignment(new Assignment(moduleLogger, "PathController_cartSpeedCmd", pathController, "cartSpeedCmd"));
		spr.addAssignment(new Assignment(moduleLogger, "PathController_IpoStopped", pathController, "IpoStopped"));
		spr.addAssignment(new Assignment(moduleLogger, "BasicVelOTG_PosCmd", basicVelOTG, "PosCmd"));
		spr.addAssignment(new Assignment(moduleLogger, "BasicVelOTG_VelCmd", basicVelOTG, "VelCmd"));
	}

	/**
	 * Returns the timeout for the no-update stop condition, 2.0 when the parameter is absent.
	 * Negative values throw IllegalArgumentException and zero is accepted; with the default the
	 * condition reads "(<commander>.timeAfterLastSetCartSpeed > 2.0)".
	 */
	private double getActiveTimeout(IParameterSet params)
	{
		double activeTimeout = (Double) params.optionalValue(MobilePlatformParameterSet.ACTIVE_TIMEOUT_SPEED_UPDATE,
				ACTIVE_TIMEOUT_NO_SPEED_UPDATES);
		if (activeTimeout < 0.0)
		{
			throw new IllegalArgumentException(
					"The parameter for the active timeout after last update must not be lesser than zero.");
		}
		return activeTimeout;
	}

	/**
	 * Creates a pipe for the KMP and sets it as the active device of the SPR.
	 * 
	 * @param platform
	 * @param spr
	 * @return the resulting pipe
	 */
	private OmniMoveVelocityPipe createOmniMoveVelocityPipe(SunriseOmniMoveMobilePlatform platform, SPR spr)
	{
		// create and add holonomic -> mot master mixer
		final OmniMoveVelocityPipe pipe = new OmniMoveVelocityPipe();
		pipe.setName(platform.getName());

		// All four mappings obtain their pipe here, so each SPR's active device is its pipe and
		// the pipe is never added with addModule.
		spr.setActiveDevice(pipe);

		return pipe;
	}

	/**
	 * Shared stop wiring for the velocity and external-control mappings: a three-axis evaluator
	 * watches the commander's speed command and interpolation-stopped port, the controller's stop
	 * request goes to the commander, and the application-wide request goes to the pipe.
	 */
	private void addStopEvaluatorForStopOrPauseBehaviour(SunriseOmniMoveMobilePlatform platform, SPR spr,
			CartSpeedCommander speedCommander, OmniMoveVelocityPipe pipe)
	{
		// create and add stop evaluator
		final StopEvaluatorModule stopEval = new StopEvaluatorModule(HOLONOMIC_DOF);
		spr.addModule(stopEval);
		StopMotionMappingHelper.addStopEvaluatorAssignments(stopEval, spr, platform.getController(),
				speedCommander.getCartSpeedCmdPort(), speedCommander.getIpoStoppedPort(), HOLONOMIC_DOF);
		StopMotionMappingHelper.assignStopMotionRequestTo(speedCommander.getStopMotionRequestPort(), spr, platform.getController());

		// Does nothing for controllers that are not AbstractSunriseController, since the lookup
		// then returns null.
		connectStopMotionRequestToPipe(spr, platform.getController(), pipe);
	}

	/**
	 * Chooses only the SPR name; the jogging flag additionally changes the movement lock parameter
	 * in addMovementLock.
	 */
	private SPR createCorrectVelocityMotion(boolean isJogMotion)
	{
		final SPR spr;
		if (isJogMotion)
		{
			spr = new SPR(JOGGING_SPR_NAME);
		}
		else
		{
			spr = new SPR(VEL_MOTION_SPR_NAME);
		}
		return spr;
	}

	/**
	 * Adds a MovementLockModule and a stop condition that ends the SPR once the module's stop port
	 * becomes true.
	 */
	private void addMovementLock(SPR spr, boolean isJogMotion)
	{
		MovementLockModule movementLockModule = new MovementLockModule();
		movementLockModule.addParameter("IsProgrammedMovement", isJogMotion ? 0 : 1);
		spr.addModule(movementLockModule);
		spr.addStopCondition(movementLockModule.getStop().getFullName() + SPR_BOOLEAN_TRUE);
	}

	/**
	 * Returns the effective override output of the controller's application-state SPR, throwing
	 * IllegalStateException when that SPR is absent.
	 */
	private static OutPort getOverridePort(AbstractSunriseController sunriseController)
	{
		SPR appStateSPR = sunriseController.getApplicationStateSPR();
		if (appStateSPR == null)
		{
			throw new IllegalStateException("ApplicationStateSPR does not exists!");
		}
		return appStateSPR.getModule(ApplicationStateModule.class).getEffectiveOverrideOut();
	}

	/**
	 * Builds the relative-motion SPR: MobPlatOTGCommander holds the target offset and limits,
	 * BasicPosOTG plans position and speed toward it, and HolonomicSpeedController turns the plan
	 * into the velocity sent to the pipe. Wiring, parameters, return values and stop conditions
	 * are then added by helpers in that order. The container's runtime data must be a
	 * MobilePlatformRelativeMotionRuntime.
	 */
	private void mapRelativeMotion(SunriseMappingToken info)
	{
		// get sunrise mobile platform device
		final SunriseOmniMoveMobilePlatform platform = (SunriseOmniMoveMobilePlatform) info.getCurrentDevice();

		// cast current action to MobilePlatformRelativeMotion
		final MobilePlatformRelativeMotion action = (MobilePlatformRelativeMotion) info.getObjectToMap();
		final MobilePlatformRelativeMotion.MobilePlatformRelativeMotionRuntime runtimeData = (MobilePlatformRelativeMotion.MobilePlatformRelativeMotionRuntime) ((SunriseExecutionContainer) info
				.getContainer()).getRuntimeData();

		// get action params
		final IParameterSet params = action.getParams();

		// create SPR
		final SPR spr = new SPR(REL_MOTION_SPR_NAME);
		info.addSprAsPrimitive(spr);

		// create and add velocity observer
		final OmniMoveObserver obs = new OmniMoveObserver(platform.getName(), spr);

		// create compounds
		final MobPlatOTGCommander otgCommander = new MobPlatOTGCommander();
		final BasicPosOTG otg = new BasicPosOTG();
		final HolonomicSpeedController spdCtrl = new HolonomicSpeedController();

		// created pipe
		final OmniMoveVelocityPipe pipe = createOmniMoveVelocityPipe(platform, spr);

		// add compounds
		spr.addModule(otgCommander);
		spr.addModule(otg);
		spr.addModule(spdCtrl);

		// add stop evaluator
		final StopEvaluatorModule stopEval = new StopEvaluatorModule(HOLONOMIC_DOF);
		spr.addModule(stopEval);
		StopMotionMappingHelper.addStopEvaluatorAssignments(stopEval, spr, platform.getController(),
				otgCommander.getCartPosMsrPort(), otgCommander.getIpoStoppedPort(), HOLONOMIC_DOF);
		// The controller's stop request reaches both the commander and the position OTG, and the
		// next line connects the application-wide request to the pipe.
		StopMotionMappingHelper.assignStopMotionRequestTo(otgCommander.getStopMotionRequestPort(), spr, platform.getController());
		StopMotionMappingHelper.assignStopMotionRequestTo(otg.getStopPort(), spr, platform.getController());
		connectStopMotionRequestToPipe(spr, platform.getController(), pipe);

		// assign application wide stop motion request to the speed controller
		spr.addInterSprAssignment(spdCtrl.getStopMotionRequestPort(),
				getApplicationStateStopMotionRequestPort(platform.getController()));

		createRelativeMotionSPRassignments(platform, params, spr, obs, otgCommander, otg, spdCtrl, pipe);

		// Sets the target offsets and validated speed and acceleration limits; an invalid limit
		// throws here, after the SPR is already registered on the token.
		createRelativeMotionSPRparameters(action, params, otgCommander, otg, pipe);

		// The commander's measured position is what the motion reports as its covered distance.
		createRelativeMotionReturnValues(spr, otgCommander, runtimeData);

		createRelativeMotionStopConditions(action, spr, obs, otgCommander, spdCtrl, pipe);

		// Relative motions count as programmed movements, so the lock gets IsProgrammedMovement 1.
		addMovementLock(spr, false);

		// toggle this to add a logger to the spr
		if (MobilePlatformRelativeMotion.enableDFELogger)
		{
			addLoggerForRelativeMotions(spr, obs, otgCommander, spdCtrl, otg);
		}
	}

	/**
	 * Applies fixed settings (pipe maintain timeout 5.0 and rndSpeedOff 1, a three-axis OTG with
	 * open-loop planning and start from standstill) and then the per-motion values: offsets,
	 * optional acceleration and velocity, and position bounds.
	 */
	private void createRelativeMotionSPRparameters(MobilePlatformRelativeMotion action, IParameterSet params,
			MobPlatOTGCommander otgCommander, BasicPosOTG otg, OmniMoveVelocityPipe pipe)
	{
		pipe.setMaintainTimeout(5.0);
		pipe.addParameter("rndSpeedOff", 1);

		otg.setDoF(HOLONOMIC_DOF);
		otg.setOpenLoopPlanning(1);
		otg.setStartFromStandstill(1);

		otg.setMinimalPositionDelta(MathUtils.toMillimeter(DEFAULT_KMR_MINPOSDELTA),
				MathUtils.toMillimeter(DEFAULT_KMR_MINPOSDELTA), DEFAULT_KMR_MINPOSDELTA);

		// All three maximum tuning velocities are MathUtils.toMeter(5.0), the rotational entry
		// included.
		otg.setMaxTuningVelocity(new double[] { MathUtils.toMeter(5.0), MathUtils.toMeter(5.0), MathUtils.toMeter(5.0) });

		// The destination is the action's offset triple in x, y, theta order.
		otgCommander.setDestination(action.getOffsetX(), action.getOffsetY(), action.getOffsetTheta());

		adaptAcceleration(otgCommander, params);
		adaptVelocity(otgCommander, params);

		// Position bounds are set last and depend on whether the action deactivates working-space
		// constraints.
		adaptRelativeMotionDistanceContraints(action, otgCommander, otg);
	}

	/**
	 * Wires observer measurements into commander and OTG, commander limits and target into the
	 * OTG, OTG desired position and speed plus commander measurements into the speed controller,
	 * and the speed controller's commanded velocity into the pipe.
	 */
	private void createRelativeMotionSPRassignments(SunriseOmniMoveMobilePlatform platform, IParameterSet params, SPR spr,
			OmniMoveObserver obs, MobPlatOTGCommander otgCommander, BasicPosOTG otg, HolonomicSpeedController spdCtrl,
			OmniMoveVelocityPipe pipe)
	{
		spr.addAssignment(otgCommander.getOdoSpeedMsrPort(), obs.getOdoSpeedMsr());
		// The commander receives both the measured and the commanded odometry speed from the
		// observer.
		spr.addAssignment(otgCommander.getOdoSpeedCmdT1mPort(), obs.getOdoSpeedCmd());

		// connect
		spr.addAssignment(otg.getSpeedMsrPort(), obs.getOdoSpeedMsr());
		spr.addAssignment(otg.getAccelMaxPort(), otgCommander.getCartAccelMaxPort());
		spr.addAssignment(otg.getSpeedMaxPort(), otgCommander.getCartSpeedMaxPort());
		// Target, speed and acceleration limits all come from commander ports, so values set by
		// setDestination, setVelocity and setAcceleration reach the OTG through them.
		spr.addAssignment(otg.getPosTargetPort(), otgCommander.getCartPosTargetPort());

		spr.addAssignment(spdCtrl.getCartPosMsrPort(), otgCommander.getCartPosMsrPort());
		spr.addAssignment(spdCtrl.getCartSpeedMsrPort(), otgCommander.getCartSpeedMsrPort());
		spr.addAssignment(spdCtrl.getCartPosDesPort(), otg.getPosDesPort());
		spr.addAssignment(spdCtrl.getCartSpeedDesPort(), otg.getSpeedDesPort());

		// connect output of spdCtrl with pipe
		spr.addAssignment(pipe.getSpeedCmd(), spdCtrl.getCommandedVelocityPort());

		// connect general application override to the OTG
		if (platform.getController() instanceof SunriseController)
		{
			// Override is wired only for a SunriseController; other controllers leave the OTG
			// override unassigned.
			spr.addAssignment(otg.getOverridePort(), getOverridePort((SunriseController) platform.getController()));
		}

		//add system time
		spr.addAssignment(otgCommander.getSystemTimePort(), spr.getGlobalDataServiceModule().getSRSystemTime());

	}

	/**
	 * Registers the commander's measured position port for return values, tied to this motion's
	 * covered-distance entry via MobilePlatformMotionsHelper.
	 */
	private void createRelativeMotionReturnValues(SPR spr, MobPlatOTGCommander commander,
			MobilePlatformRelativeMotion.MobilePlatformRelativeMotionRuntime runtimeData)
	{
		spr.registerForReturnValues(commander.getCartPosMsrPort(),
				MobilePlatformMotionsHelper.getRelativeMotionInternalCoveredDistance(runtimeData));

	}

	/**
	 * Adds five stop conditions, six when the action has a timeout: pipe check, interpolation
	 * stopped, optional timeout, motion ended, and the translational and orientation tracking
	 * errors; all but interpolation stopped and motion ended are error stops.
	 */
	private void createRelativeMotionStopConditions(MobilePlatformRelativeMotion action, SPR spr, OmniMoveObserver obs,
			MobPlatOTGCommander otgCommander, HolonomicSpeedController spdCtrl, OmniMoveVelocityPipe pipe)
	{
		// ===== stop conditions INTERN =======
		// for DBG pipe check
		final SunriseStopCondition stop = new SunriseStopCondition(pipe.getInstanceName() + ".DBG_checkIsValid < 1");
		// Both arrays are read from the pipe when the condition is built and their first four
		// entries go into the message, so each must hold at least four values.
		double[] axisQSpeedDelta = (double[]) pipe.getAxisQSpeedDelta().getValue();
		double[] axisQSpeedDeltaMax = (double[]) pipe.getAxisQSpeedDeltaMax().getValue();
		// The condition holds once the pipe's DBG_checkIsValid drops below 1.
		stop.markAsErrorStopCondition("Maximum speed tracking error occurred. AxisQSpeedDelta:"
				+ axisQSpeedDelta[0] + " " + axisQSpeedDelta[1] + " " + axisQSpeedDelta[2] + " " + axisQSpeedDelta[3]
				+ "\n AxisQSpeedDeltaMax:" + axisQSpeedDeltaMax[0] + " " + axisQSpeedDeltaMax[1] + " "
				+ axisQSpeedDeltaMax[2] + " " + axisQSpeedDeltaMax[3] + "\n");
		spr.addStopCondition(stop);

		// add break condition: all threads have reached ipo stopped, motion is
		// finished
		spr.addStopCondition(otgCommander.getIpoStoppedPort().getFullName() + SPR_BOOLEAN_TRUE);

		// timeout
		if (action.hasTimeout())
		{
			// A timeout of 30.0 gives the condition "<commander>.timeInActive > 30.0".
			double motionTimeout = action.getTimeout();
			SunriseStopCondition stopTimeout = new SunriseStopCondition(otgCommander.getInstanceName()
					+ ".timeInActive > " + motionTimeout);
			stopTimeout.markAsErrorStopCondition("The platform has not reached its goal in " + motionTimeout + " seconds.");
			spr.addStopCondition(stopTimeout);
		}

		// stop when the commander reports the end of the motion
		spr.addStopCondition(otgCommander.getInstanceName() + ".motionEnded != 0");

		// tracking error trans and orient
		final SunriseStopCondition stopTrackingError = new SunriseStopCondition(spdCtrl.getTrackingErrorExceededPort()
				.getFullName() + " ==b true");
		// Translational and orientation errors are separate conditions, so the error message shows
		// which limit was exceeded.
		final SunriseStopCondition stopOrientationError = new SunriseStopCondition(spdCtrl
				.getOrientationErrorExceededPort().getFullName() + " ==b true");
		stopTrackingError.markAsErrorStopCondition("Maximum position tracking error exceeded.");
		stopOrientationError.markAsErrorStopCondition("Maximum orientation error exceeded.");
		spr.addStopCondition(stopTrackingError);
		spr.addStopCondition(stopOrientationError);
	}

	/**
	 * Reads a required double and rejects it when less than or equal to minValue; with minValue
	 * 0.0 and name "maximum translational speed", a value of 0.0 throws "The maximum translational
	 * speed must not be less or equal than 0.0 mm/s", while 0.001 is returned.
	 */
	private static double getAndValidateParameterValue(final IParameterSet params,
			final Class<? extends AbstractDoubleParameter> parameterType, final double minValue,
			final String parameterName, final String parameterUnit)
	{
		final double retVal = (Double) params.requiredValue(parameterType);
		if (retVal <= minValue)
		{
			throw new IllegalArgumentException("The " + parameterName + " must not be less or equal than " + minValue
					+ " " + parameterUnit);
		}
		return retVal;
	}

	/**
	 * Runs when at least one of the pair is present, then reads both as required values; the
	 * translational value is used for both x and y, so 600 and 1.2 become setAcceleration(600,
	 * 600, 1.2).
	 */
	private void adaptAcceleration(CartSpeedCommander commander, IParameterSet params)
	{
		if (!params.contains(MobilePlatformParameterSet.TRANS_ACC_PARAM)
				&& !params.contains(MobilePlatformParameterSet.ROT_ACC_PARAM))
		{
			return;
		}

		final double transAcc = getAndValidateParameterValue(params, MobilePlatformParameterSet.TRANS_ACC_PARAM,
				MINIMAL_ALLOWED_ACCELERATION, "maximum translational acceleration", "mm/s^2");
		final double rotAcc = getAndValidateParameterValue(params, MobilePlatformParameterSet.ROT_ACC_PARAM,
				MINIMAL_ALLOWED_ACCELERATION, "maximum rotational acceleration", "rad/s^2");

		commander.setAcceleration(transAcc, transAcc, rotAcc);
	}

	/**
	 * Same rule as the CartSpeedCommander overload, but this commander takes one translational and
	 * one rotational value.
	 */
	private void adaptAcceleration(MobPlatOTGCommander commander, IParameterSet params)
	{
		if (!params.contains(MobilePlatformParameterSet.TRANS_ACC_PARAM)
				&& !params.contains(MobilePlatformParameterSet.ROT_ACC_PARAM))
		{
			return;
		}

		final double transAcc = getAndValidateParameterValue(params, MobilePlatformParameterSet.TRANS_ACC_PARAM,
				MINIMAL_ALLOWED_ACCELERATION, "maximum translational acceleration", "mm/s^2");
		final double rotAcc = getAndValidateParameterValue(params, MobilePlatformParameterSet.ROT_ACC_PARAM,
				MINIMAL_ALLOWED_ACCELERATION, "maximum rotational acceleration", "rad/s^2");

		commander.setAcceleration(transAcc, rotAcc);
	}

	/**
	 * Deceleration counterpart with the same zero lower bound; translational 800 and rotational
	 * 1.5 become setDeceleration(800, 800, 1.5).
	 */
	private void adaptDeceleration(CartSpeedCommander compound, IParameterSet params)
	{
		if (!params.contains(MobilePlatformParameterSet.TRANS_DECEL_PARAM)
				&& !params.contains(MobilePlatformParameterSet.ROT_DECEL_PARAM))
		{
			return;
		}

		final double transDec = getAndValidateParameterValue(params, MobilePlatformParameterSet.TRANS_DECEL_PARAM,
				MINIMAL_ALLOWED_ACCELERATION, "maximum translational deceleration", "mm/s^2");
		final double rotDec = getAndValidateParameterValue(params, MobilePlatformParameterSet.ROT_DECEL_PARAM,
				MINIMAL_ALLOWED_ACCELERATION, "maximum rotational deceleration", "rad/s^2");

		compound.setDeceleration(transDec, transDec, rotDec);
	}

	/**
	 * Sets the distance limitations of the relative motion, either the default
	 * ones or, if the working space constraints are deactivated, the ones given
	 * by the motion offsets.
	 * 
	 * @param action
	 *            - current MobilePlatformRelativeMotion action
	 * @param commander
	 *            - the OTG commander compound
	 * @param otg
	 *            - the position OTG compound
	 */
	private void adaptRelativeMotionDistanceContraints(MobilePlatformRelativeMotion action,
			MobPlatOTGCommander commander, BasicPosOTG otg)
	{
		final boolean flagAreMotionConstraintsDeactivated = action.areWorkingSpaceConstraintsDeactivated();

		// With constraints active, x and y are bounded to ±1500 and theta to
		// ±DEFAULT_MAXIMUM_ROTATION regardless of the offsets.
		if (!flagAreMotionConstraintsDeactivated)
		{
			final double maxRotValue = MobilePlatformRelativeMotion.DEFAULT_MAXIMUM_ROTATION;

			commander.setMaxDestination(1500.0, 1500.0, maxRotValue);

			otg.setMaximalPosition(1500.0, 1500.0, maxRotValue);

			otg.setMinimalPosition(-1500.0, -1500.0, -1.0 * maxRotValue);
		}
		else
		{
			// loosen restrictions
			commander.setMaxDestination(action.getOffsetX(), action.getOffsetY(), action.getOffsetTheta());

			// The OTG range is symmetric around zero from the offsets' absolute values, while the
			// commander's maximum keeps their signs; offsets (-200, 300, 0.5) give commander
			// maximum (-200, 300, 0.5) and OTG ranges [-200, 200], [-300, 300], [-0.5, 0.5].
			otg.setMaximalPosition(Math.abs(action.getOffsetX()), Math.abs(action.getOffsetY()),
					Math.abs(action.getOffsetTheta()));
			otg.setMinimalPosition(-1.0 * Math.abs(action.getOffsetX()), -1.0 * Math.abs(action.getOffsetY()),
					-1.0 * Math.abs(action.getOffsetTheta()));

		}
	}

	/**
	 * Applies speed limits when at least one is present; a missing one stays 0.0, so only
	 * translational 500 gives setVelocity(500, 0.0), and with neither the commander is untouched.
	 */
	private void adaptVelocity(MobPlatOTGCommander otgCommander, IParameterSet params)
	{
		double transVel = 0.0;
		double rotVel = 0.0;
		boolean velocityWasSet = false;

		if (params.contains(MobilePlatformParameterSet.TRANS_VEL_PARAM))
		{
			transVel = getAndValidateParameterValue(params, MobilePlatformParameterSet.TRANS_VEL_PARAM,
					MINIMAL_ALLOWED_VELOCITY, "maximum translational speed", "mm/s");
			velocityWasSet = true;
		}
		if (params.contains(MobilePlatformParameterSet.ROT_VEL_PARAM))
		{
			rotVel = getAndValidateParameterValue(params, MobilePlatformParameterSet.ROT_VEL_PARAM,
					MINIMAL_ALLOWED_VELOCITY, "maximum rotational speed", "rad/s");
			velocityWasSet = true;
		}

		if (velocityWasSet)
		{
			otgCommander.setVelocity(transVel, rotVel);
		}
	}

	/**
	 * Returns the application-state SPR's stop request output for an AbstractSunriseController,
	 * throws IllegalStateException when that SPR is absent, and returns null for any other
	 * controller.
	 */
	private OutPort getApplicationStateStopMotionRequestPort(final Controller controller)
	{
		if (controller instanceof AbstractSunriseController)
		{
			SPR appStateSPR = ((AbstractSunriseController) controller).getApplicationStateSPR();
			if (appStateSPR == null)
			{
				throw new IllegalStateException("ApplicationStateSPR does not exist!");
			}
			return appStateSPR.getModule(ApplicationStateModule.class).getStopMotionRequestOut();
		}
		return null;
	}

	/**
	 * Connects the application-wide stop request to the pipe across SPRs, skipping it when the
	 * lookup gives null.
	 */
	private void connectStopMotionRequestToPipe(SPR spr, Controller controller, OmniMoveVelocityPipe pipe)
	{
		final OutPort stopMotionRequestOutPort = getApplicationStateStopMotionRequestPort(controller);
		if (stopMotionRequestOutPort != null)
		{
			spr.addInterSprAssignment(pipe.getStopMotionRequest(), stopMotionRequestOutPort);
		}
	}

	/**
	 * Relative-motion counterpart of the path logger with eleven signals; logger input names may
	 * differ from port names, e.g. OTGCMD_transDelta reads cartTransDelta2EndNorm.
	 */
	private void addLoggerForRelativeMotions(SPR spr, OmniMoveObserver obs, MobPlatOTGCommander otgComm,
			HolonomicSpeedController spdCtrl, BasicPosOTG otg)
	{
		// -----Dynamic DFE Logger--------
		Module moduleLogger = new Module("DynDFELogger");
		spr.addModule(moduleLogger);

		// Traces -m mask;
		List<String> params = new ArrayList<String>();
		params.add("OBS_axisQMsr 2 4 1");
		params.add("OBS_odoSpeedMsr 2 3 1");
		params.add("OBS_odoMsr 2 3 1");
		params.add("OTGCMD_cartPosMsr 2 3 1");
		params.add("OTGCMD_cartPosTarget 2 3 1");
		params.add("OTGCMD_cartSpeedMax 2 3 1");
		params.add("OTGCMD_transDelta 2 1 1");
		params.add("OTGCMD_rotDelta 2 1 1");
		params.add("OTG_PosCmd 2 3 1");
		params.add("OTG_VelCmd 2 3 1");
		params.add("SPDCTR_CommandedVelocity 2 3 1");

		// log file name dependend on DFE ID
		final String fullTraceName = "DFE" + spr.getRuntime().getId() % 100 + "_" + "relativeMotion_";

		// Shares logCount with the path logger; runtime id 507 and logCount 1 give
		// DFE7_relativeMotion_1.log.
		final String fileName = fullTraceName + (logCount++) + ".log";

		moduleLogger.addParameter("DFE", params);
		moduleLogger.addParameter("LogFileName", fileName);

		// connect it
		spr.addAssignment(new Assignment(moduleLogger, "OBS_axisQMsr", obs, "axisQMsr"));
		spr.addAssignment(new Assignment(moduleLogger, "OBS_odoSpeedMsr", obs, "odoSpeedMsr"));
		spr.addAssignment(new Assignment(moduleLogger, "OBS_odoMsr", obs, "odoMsr"));
		spr.addAssignment(new Assignment(moduleLogger, "OTGCMD_cartPosMsr", otgComm, "cartPosMsr"));
		spr.addAssignment(new Assignment(moduleLogger, "OTGCMD_cartPosTarget", otgComm, "cartPosTarget"));
		spr.addAssignment(new Assignment(moduleLogger, "OTGCMD_cartSpeedMax", otgComm, "cartSpeedMax"));
		spr.addAssignment(new Assignment(moduleLogger, "OTGCMD_transDelta", otgComm, "cartTransDelta2EndNorm"));
		spr.addAssignment(new Assignment(moduleLogger, "OTGCMD_rotDelta", otgComm, "cartRotDelta2EndNorm"));
		spr.addAssignment(new Assignment(moduleLogger, "OTG_PosCmd", otg, "PosCmd"));
		spr.addAssignment(new Assignment(moduleLogger, "OTG_VelCmd", otg, "VelCmd"));
		spr.addAssignment(new Assignment(moduleLogger, "SPDCTR_CommandedVelocity", spdCtrl, "CommandedVelocity"));
	}

	/**
	 * Lists the four motion classes handled, matching the branches in map; a new list is built on
	 * every call.
	 */
	public Collection<Class<?>> getMappingTypes()
	{
		final Collection<Class<?>> c = new ArrayList<Class<?>>();
		c.add(MobilePlatformRelativeMotion.class);
		c.add(MobilePlatformVelocityMotion.class);
		c.add(MobilePlatformExternalControlMotion.class);
		c.add(MobilePlatformPathControlMotion.class);
		return c;
	}
}
