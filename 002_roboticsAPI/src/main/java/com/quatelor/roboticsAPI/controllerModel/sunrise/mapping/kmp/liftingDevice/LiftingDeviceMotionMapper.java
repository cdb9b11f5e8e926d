/*
 * Turns a lifting-device motion command into a runtime SPR built from controller modules that are
 * wired together by port assignments. map accepts only LiftingDeviceMotion actions and hands them
 * to mapLiftingDeviceMotion, which creates and registers the SPR, checks the target against the
 * device limits and adds the modules. It then wires the data path: observer measurements feed the
 * input module and the trajectory generator, the generator's position command is added to the
 * input module's position value, and the sum plus the generator's velocity drive the pipe. Motion
 * parameters are converted from millimetres to metres, and the SPR ends on either target-reached
 * or a movement-lock stop. A static flag can add a DFE logger module.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.kmp.liftingDevice;

import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.AbstractSunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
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
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.MovementLockModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice.ArithmeticOperationModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice.BasicLiftingDeviceInputModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice.BasicPosOTGModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice.LiftingDeviceObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice.LiftingDevicePipe;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.kmp.liftingDevice.LiftingDevice;
import com.quatelor.roboticsAPI.motionModel.kmp.liftingDevice.LiftingDeviceMotion;
import com.quatelor.roboticsAPI.motionModel.kmp.liftingDevice.LiftingDeviceParameterSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps an {@link LiftingDeviceMotion} to the corresponding mapped SPR.
 */
public final class LiftingDeviceMotionMapper extends CommandMapper {

	/**
	 * Divisor applied to position, velocity and acceleration values, so a 500 mm target becomes
	 * 0.5 in the module.
	 */
	private static final double MILIMETER_TO_METER_CONVERSION_FACTOR = 1000.0;

	/**
	 * Passed to setOperator on the arithmetic module, which combines its First and Second inputs
	 * with it.
	 */
	private static final String PLUS_OPERATOR = "+";

	// the name of the lifting device used by the observer
	private static final String LIFTING_DEVICE_NAME = "LiftingDevice";

	//the name of this SPR
	private static final String LIFTING_DEVICE_MOTION_SPR = "LiftingDeviceMoveAbsSPR";
	
	/**
	 * Appended to a port's full name to build a stop-condition expression such as "<port> ==b
	 * true".
	 */
	private static final String BOOLEAN_TRUE = " ==b true";
	/**
	 * Coupling mode given to the pipe when the motion carries no coordinate parameter.
	 */
	private static final int DEFAULT_LIFTING_DEVICE_MOTION_COORDINATE = -1;
	
	/**
	 * Sent to the trajectory generator as MaxTuningVel.
	 */
	private static final double STAND_STILL_VELOCITY_THRESHOLD = 0.01;

	/**
	 * Used only to report the DFE log file name.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(LiftingDeviceMotionMapper.class);
	/**
	 * Shared by all mappings in the process and incremented once per logged mapping, so successive
	 * log files get the suffixes 1, 2, 3 and so on.
	 */
	private static int logCount = 1;
	
	/**
	 * Public, static and mutable: while it is true, every later mapping adds a DFE logger module
	 * to its SPR.
	 */
	public static boolean DFELoggerEnabled = false;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void map(SunriseMappingToken info) {
		// The cast comes before the type test, so a non-IAction object throws ClassCastException.
		// Other IAction types are ignored, leaving the token unchanged.
		IAction action = (IAction) info.getObjectToMap();
		if (action instanceof LiftingDeviceMotion) {
			mapLiftingDeviceMotion(info);
		}
	}

	/**
	 * Maps the {@link LiftingDeviceMotion} to a SPR.
	 * 
	 * @param info
	 *            the mapping token which contains the {@link LiftingDeviceMotion} to be mapped.
	 */
	private void mapLiftingDeviceMotion(SunriseMappingToken info) {

		LiftingDeviceMotion liftingDeviceMotion = (LiftingDeviceMotion) info.getObjectToMap();

		// Create the spr in which the modules will be set
		SPR spr = new SPR(LIFTING_DEVICE_MOTION_SPR);
		// The SPR is registered with the token first and then filled in place by the steps below.
		info.addSprAsPrimitive(spr);

		// Create the needed modules for the lifting device motion
		LiftingDeviceObserver liftingDeviceObserver = new LiftingDeviceObserver(LIFTING_DEVICE_NAME, spr);
		LiftingDevicePipe liftingDevicePipe = new LiftingDevicePipe();
		ArithmeticOperationModule addingModule = new ArithmeticOperationModule();

		BasicLiftingDeviceInputModule basicLiftingDeviceInputModule = new BasicLiftingDeviceInputModule();
		BasicPosOTGModule basicPosOTGModule = new BasicPosOTGModule();

		// The constructor argument 1 matches the count passed to addStopEvaluatorAssignments
		// further down.
		StopEvaluatorModule stopEval = new StopEvaluatorModule(1);
		Device currentDevice = info.getCurrentDevice();
		// When the current device is not a LiftingDevice, no payload is set on the pipe and no
		// limit check runs.
		if (currentDevice instanceof LiftingDevice){
			LiftingDevice liftingDevice = (LiftingDevice)currentDevice;
			liftingDevicePipe.setLoadMass(liftingDevice.getPayload());
			
			//check the motion data is valid based on the device specifications
			checkValidLiftingDeviceMotion(liftingDeviceMotion, liftingDevice);
		}

		// The same controller supplies the override port and the stop-request wiring below.
		Controller controller = info.getCurrentDevice().getController();

		// Add all modules to the spr
		addModulesToLiftingDeviceMotionSPRs(spr, liftingDevicePipe, addingModule, basicLiftingDeviceInputModule,
				basicPosOTGModule, stopEval);

		// Set all assignments for the modules
		assignmentsFromObserver(spr, liftingDeviceObserver, basicLiftingDeviceInputModule, basicPosOTGModule);
		// Connects the input module's OTG-facing outputs to the generator targets and to the
		// adder's first input.
		assignmentsFromBasicLiftingDeviceInputModule(spr, addingModule, basicLiftingDeviceInputModule,
				basicPosOTGModule);
		// The generator's position command becomes the adder's second input, and its velocity
		// command goes straight to the pipe.
		assignmentsFromBasicPosOTGModule(spr, controller, liftingDevicePipe, addingModule, basicPosOTGModule);
		// Closes the loop: the adder's result is the axis position command sent to the pipe.
		assignmentsFromArithmeticModule(spr, liftingDevicePipe, addingModule);
		// Must run after the input module is added, because the stop condition is built from that
		// module's target-reached port name.
		assignmentsForStopCondition(spr, basicLiftingDeviceInputModule);
		assignmentsFromGlobalDataServiceModule(spr, basicLiftingDeviceInputModule);
		
		// The operator is set after the wiring; only the module's configuration depends on it, not
		// the assignments.
		addingModule.setOperator(PLUS_OPERATOR);
		
		IAction action = (IAction) info.getObjectToMap();
		IParameterSet params = action.getParams(); 
		// A missing jog flag counts as a programmed move, and the value is cast to Boolean.
		boolean isJogMotion = (Boolean) params.optionalValue(LiftingDeviceParameterSet.IS_JOGGING_TYPE_MOVE_PARAM, Boolean.FALSE);
			
		// Now set the values from the motion parameter set
		setCouplingModeOnePipe(liftingDevicePipe, liftingDeviceMotion);
		// The jog flag decides both the input module's JogMotion value and the movement lock's
		// IsProgrammedMovement value.
		addParametersForBasicLiftingDeviceInputModule(liftingDeviceMotion, basicLiftingDeviceInputModule, isJogMotion);
		addParametersForBasicPosOTGModule(basicPosOTGModule);
		// Evaluates stop requests against the generator's position command and the input module's
		// target-reached signal.
		StopMotionMappingHelper.addStopEvaluatorAssignments(stopEval, spr, controller, basicPosOTGModule.getPosCmd(),
				basicLiftingDeviceInputModule.getTargetReached(), 1);

		// Both the generator and the input module receive the controller's stop-motion request, so
		// either one can react to it.
		StopMotionMappingHelper.assignStopMotionRequestTo(basicPosOTGModule.getStop(), spr, controller);
		StopMotionMappingHelper.assignStopMotionRequestTo(basicLiftingDeviceInputModule.getStop(), spr, controller);

		if (DFELoggerEnabled) {
			addLoggerToModule(spr, liftingDeviceObserver, basicPosOTGModule, basicLiftingDeviceInputModule,
					addingModule);
		}

		// IsProgrammedMovement is 0 for a jog and 1 for a programmed move.
		MovementLockModule movementLockModule = new MovementLockModule();
		movementLockModule.addParameter("IsProgrammedMovement", isJogMotion ? 0: 1);
		spr.addModule(movementLockModule);
		// A second stop condition on the lock's stop port. Unlike target-reached, it is not marked
		// as a Stop1 condition.
		spr.addStopCondition(movementLockModule.getStop().getFullName() + BOOLEAN_TRUE);
	}

	/**
	 * Throws IllegalArgumentException before any module is configured. For example, a maximum of
	 * 800 and a target of 900 fails. A negative target is rejected only when the device is
	 * mastered, so an unmastered device accepts it.
	 */
	private void checkValidLiftingDeviceMotion(LiftingDeviceMotion liftingDeviceMotion, LiftingDevice liftingDevice) {
		if (liftingDeviceMotion.getPosition() > liftingDevice.getMaximumPosition()){
			throw new IllegalArgumentException("Motion target position is higher than enabled maximum position "
					+ liftingDeviceMotion.getPosition() + " > " + liftingDevice.getMaximumPosition());
		}
		if ((liftingDeviceMotion.getPosition() < 0) && (liftingDevice.isMastered())){
			throw new IllegalArgumentException("Motion target position is lower than enabled minimum position (pos:"
					+ liftingDeviceMotion.getPosition() + ")");
		}
		
	}

	/**
	 * The pipe is set as the SPR's active device rather than added as an ordinary module.
	 */
	private void addModulesToLiftingDeviceMotionSPRs(SPR spr, LiftingDevicePipe liftingDevicePipe,
			ArithmeticOperationModule addingModule, BasicLiftingDeviceInputModule basicLiftingDeviceInputModule,
			BasicPosOTGModule basicPosOTGModule, StopEvaluatorModule stopEval) {
		spr.setActiveDevice(liftingDevicePipe);
		spr.addModule(addingModule);
		spr.addModule(basicPosOTGModule);
		spr.addModule(basicLiftingDeviceInputModule);
		spr.addModule(stopEval);
	}

	/**
	 * Fixed settings that apply to every motion: one degree of freedom, open-loop planning and a
	 * start from standstill.
	 */
	private void addParametersForBasicPosOTGModule(BasicPosOTGModule basicPosOTGModule) {
		basicPosOTGModule.setDOF(1);
		basicPosOTGModule.setOpenLoopPlanning(1);
		basicPosOTGModule.setStartFromStandstill(1);
		basicPosOTGModule.addParameter("MaxTuningVel", STAND_STILL_VELOCITY_THRESHOLD); //higher stand still velocity threshold
	}

	/**
	 * Velocity and acceleration are set only when present in the parameter set, so otherwise the
	 * module keeps its own values. The target position is always set, for example 250 mm becomes
	 * 0.25.
	 */
	private void addParametersForBasicLiftingDeviceInputModule(LiftingDeviceMotion liftingDeviceMotion,
			BasicLiftingDeviceInputModule basicLiftingDeviceInputModule, boolean isJogMotion) {
		IParameterSet params = liftingDeviceMotion.getParams();
		boolean contains = params.contains(LiftingDeviceParameterSet.VELOCITY_PARAM);
		// The value is divided by the factor, so 100 becomes 0.1.
		if (contains){
			LiftingDeviceParameterSet.VelocityParameter velocityParameter = (LiftingDeviceParameterSet.VelocityParameter) params
					.optionalParameter(LiftingDeviceParameterSet.VELOCITY_PARAM);
			basicLiftingDeviceInputModule
					.setTargetSpeed(velocityParameter.value() / MILIMETER_TO_METER_CONVERSION_FACTOR);
		}
		
		if (params.contains(LiftingDeviceParameterSet.ACCELERATION_PARAM)){
			LiftingDeviceParameterSet.AccelerationParameter accelerationParameter = (LiftingDeviceParameterSet.AccelerationParameter) params
					.optionalParameter(LiftingDeviceParameterSet.ACCELERATION_PARAM);
			basicLiftingDeviceInputModule
					.setTargetAcceleration(accelerationParameter.value() / MILIMETER_TO_METER_CONVERSION_FACTOR);
		}
		
		// Nothing is set when the motion is not a jog, so JogMotion keeps the module's default.
		if (isJogMotion){
			// mark the motion as a jogging motion
			basicLiftingDeviceInputModule.setJogMotion(1.0);
		}
		
		basicLiftingDeviceInputModule.setTargetPosition(liftingDeviceMotion.getPosition() / MILIMETER_TO_METER_CONVERSION_FACTOR);
	}

	private void assignmentsForStopCondition(SPR spr, BasicLiftingDeviceInputModule basicLiftingDeviceInputModule) {
		// Builds an expression like "<TargetReached full name> ==b true", so the SPR stops once
		// the input module reports the target reached.
		SunriseStopCondition stopCondition = spr.addStopCondition(basicLiftingDeviceInputModule.getTargetReached().getFullName() + BOOLEAN_TRUE);
		// Marks this stop condition as a Stop1 condition.
		stopCondition.markAsStop1StopCondition();
	}

	private void assignmentsFromArithmeticModule(SPR spr, LiftingDevicePipe liftingDevicePipe,
			ArithmeticOperationModule addingModule) {
		// The pipe's axis position command is the adder's output, which is First plus Second given
		// the operator set earlier.
		spr.addAssignment(new Assignment(liftingDevicePipe.getAxisQCmd(), addingModule.getResult()));
	}

	private void assignmentsFromBasicPosOTGModule(SPR spr, Controller controller, LiftingDevicePipe liftingDevicePipe,
			ArithmeticOperationModule addingModule, BasicPosOTGModule basicPosOTGModule) {
		// The generator's position command is added to the input module's PosMsrForOTG value,
		// wired in as the first input.
		spr.addAssignment(new Assignment(addingModule.getSecond(), basicPosOTGModule.getPosCmd()));
		spr.addAssignment(new Assignment(liftingDevicePipe.getAxisVelCmd(), basicPosOTGModule.getVelCmd()));
		// The override is wired only for a SunriseController. For any other controller, the
		// generator's override input stays unassigned.
		if (controller instanceof SunriseController) {
			spr.addAssignment(new Assignment(basicPosOTGModule.getOverride(), getOverridePort((SunriseController) controller)));
		}
	}
	
	/**
	 * Retrieves the override port for sunrise controller.
	 * @param controller - controller which should have ApplicationStateSPR.
	 * @return OutPort connected to {@link ApplicationStateModule#getEffectiveOverrideOut()}
	 */
	private static OutPort getOverridePort(AbstractSunriseController controller) {
		// The application state SPR must already exist, otherwise IllegalStateException is thrown.
		// The cast assumes that SPR holds an ApplicationStateModule.
		SPR spr = controller.getApplicationStateSPR();
		if (spr == null) {
			throw new IllegalStateException("ApplicationStateSPR does not exists!");
		}
		return ((ApplicationStateModule) spr.getModule(ApplicationStateModule.class)).getEffectiveOverrideOut();
	}

	private void assignmentsFromBasicLiftingDeviceInputModule(SPR spr, ArithmeticOperationModule addingModule,
			BasicLiftingDeviceInputModule basicLiftingDeviceInputModule, BasicPosOTGModule basicPosOTGModule) {
		// The input module supplies the target position, maximum speed and maximum acceleration
		// that the generator plans with.
		spr.addAssignment(new Assignment(basicPosOTGModule.getTargetPos(), basicLiftingDeviceInputModule
				.getTargetPosForOTG()));
		spr.addAssignment(new Assignment(basicPosOTGModule.getMaxSpeed(), basicLiftingDeviceInputModule
				.getMaxSpeedForOTG()));
		spr.addAssignment(new Assignment(basicPosOTGModule.getMaxAccel(), basicLiftingDeviceInputModule
				.getMaxAccelForOTG()));
		spr.addAssignment(new Assignment(addingModule.getFirst(), basicLiftingDeviceInputModule
				.getPosMsrForOTG()));
	}

	private void assignmentsFromObserver(SPR spr, LiftingDeviceObserver liftingDeviceObserver,
			BasicLiftingDeviceInputModule basicLiftingDeviceInputModule, BasicPosOTGModule basicPosOTGModule) {
		spr.addAssignment(new Assignment(basicLiftingDeviceInputModule.getMeasuredPosition(), liftingDeviceObserver
				.getAxisQMsr()));
		// The same observer speed output feeds both the generator and the input module.
		spr.addAssignment(new Assignment(basicPosOTGModule.getSpeedMsr(), liftingDeviceObserver.getAxisQSpeedMSr()));
		spr.addAssignment(new Assignment(basicLiftingDeviceInputModule.getMeasuredSpeed(), liftingDeviceObserver
				.getAxisQSpeedMSr()));
		// The mastered state reaches the input module at runtime, separate from the build-time
		// isMastered check.
		spr.addAssignment(new Assignment(basicLiftingDeviceInputModule.getIsMastered(), liftingDeviceObserver
				.getIsAxisMastered()));

		// Feeds the observer's commanded-position output back into the input module.
		spr.addAssignment(new Assignment(basicLiftingDeviceInputModule.getCommandedPosition(),
				liftingDeviceObserver.getAxisQCmdT1mDFEOut()));
	}

	private void assignmentsFromGlobalDataServiceModule(SPR spr, BasicLiftingDeviceInputModule basicLiftingDeviceInputModule) {
		// Uses the two-argument addAssignment overload to pass the global operation mode to the
		// input module.
		spr.addAssignment(basicLiftingDeviceInputModule.getOperationMode(), spr.getGlobalDataServiceModule()
				.getOperationMode());
	}
	private void setCouplingModeOnePipe(LiftingDevicePipe pipe, LiftingDeviceMotion liftingDeviceMotion) {
		IParameterSet params = liftingDeviceMotion.getParams();
		// The parameter value is cast to Integer, and -1 is used when the parameter is absent.
		pipe.setCouplingMode((Integer) params.optionalValue(LiftingDeviceParameterSet.COORDINATE_PARAM,
				DEFAULT_LIFTING_DEVICE_MOTION_COORDINATE));
	}

	/**
	 * {@inheritDoc}
	 */
	public Collection<Class<?>> getMappingTypes() {
		// A new list is built on each call, holding one type.
		Collection<Class<?>> supportedMotions = new ArrayList<Class<?>>();
		supportedMotions.add(LiftingDeviceMotion.class);
		return supportedMotions;
	}

	/**
	 * Adds logging functionality to the mapping.
	 * 
	 * @param spr
	 *            the SPR of the lifting device motion
	 * @param liftingDeviceObserver
	 *            the Observer of the device
	 * @param basicPosOTGModule
	 *            the OTG module
	 * @param basicLiftingDeviceInputModule
	 *            the input module
	 * @param addingModule
	 *            the adding module
	 */
	private void addLoggerToModule(SPR spr, LiftingDeviceObserver liftingDeviceObserver,
			BasicPosOTGModule basicPosOTGModule, BasicLiftingDeviceInputModule basicLiftingDeviceInputModule,
			ArithmeticOperationModule addingModule) {
		// Logger module that records the signals listed below under the file name built further
		// down.
		Module moduleLogger = new Module("DynDFELogger");
		spr.addModule(moduleLogger);

		List<String> params = new ArrayList<String>();
		// Each entry begins with a logger input name that matches an input wired in the
		// assignments at the end of this method.
		params.add("OBSaxisQMsr 2 1 1");
		params.add("OBSaxisSpeedMsr 2 1 1");
		params.add("BLDITargetPosForOTG 2 1 1");
		params.add("BLDIPosOffset 2 1 1");
		params.add("BPOTGPosCmd 2 1 1");
		params.add("BPOTGVelCmd 2 1 1");
		params.add("ARIRes 2 1 1");

		// For example, runtime id 1234 gives "DFE34_liftingDeviceMotionMapper", and with logCount
		// at 1 the file becomes "DFE34_liftingDeviceMotionMapper1.log".
		String fullTraceName = "DFE" + (int)(spr.getRuntime().getId() % 100) + "_" + "liftingDeviceMotionMapper";
		String fileName = fullTraceName + logCount++ + ".log";
		LOG.debug("DFE log file will be created for this lifting device movement. File name " + fileName);

		moduleLogger.addParameter("DFE", params);
		moduleLogger.addParameter("LogFileName", fileName);

		// Each assignment connects a logger input, by name, to a port on a source module. The
		// names here must match the list entries above.
		spr.addAssignment(new Assignment(moduleLogger, "OBSaxisQMsr", liftingDeviceObserver, "axisQMsr"));
		spr.addAssignment(new Assignment(moduleLogger, "OBSaxisSpeedMsr", liftingDeviceObserver, "axisQSpeedMsr"));
		spr.addAssignment(new Assignment(moduleLogger, "BLDITargetPosForOTG", basicLiftingDeviceInputModule, "TargetPosOTG"));
		spr.addAssignment(new Assignment(moduleLogger, "BLDIPosOffset", basicLiftingDeviceInputModule, "PosOffset"));
		spr.addAssignment(new Assignment(moduleLogger, "BPOTGPosCmd", basicPosOTGModule, "PosCmd"));
		spr.addAssignment(new Assignment(moduleLogger, "BPOTGVelCmd", basicPosOTGModule, "VelCmd"));
		spr.addAssignment(new Assignment(moduleLogger, "ARIRes", addingModule, "Result"));
	}

}
