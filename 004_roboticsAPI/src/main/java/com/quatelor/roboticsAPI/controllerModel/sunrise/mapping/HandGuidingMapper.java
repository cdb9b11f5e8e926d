/*
 * Turns a HandGuidingMotion into one SPR, registered as a primitive on the mapping token. map
 * builds the SPR and makes it the token's current SPR. It then sends the motion's control mode
 * through the mapper table, so the control mode mapper can set the pipe name on that SPR's device.
 * Next it gets the robot observer and wires the hand guiding module, an IO module for the VO
 * enable signal, the device signals and two stop conditions. The string constants must stay
 * consistent: the same group and signal name form the IO input parameter, the assignment source
 * and the stop condition expression.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GenericIOModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.HandGuidingMotion;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Maps {@link HandGuidingMotion}s to a SPR.
 */

public class HandGuidingMapper extends CommandMapper {
	protected static final String SAFETY_VO_ENABLE_STATE_SIGNAL = "VO_ENABLE_STATE";
	protected static final String SAM_IO_Group = "SAMSunriseGroup";
	protected static final String SEPARATOR = ".";
	protected static final String HANDGUIDING_MODULE_NAME = "handGuiding";

	@Override
	protected void map(SunriseMappingToken info) {
		// The casts throw ClassCastException unless the token holds a Robot device and a
		// HandGuidingMotion object.
		Robot robot = (Robot) info.getCurrentDevice();
		HandGuidingMotion motion = (HandGuidingMotion) info.getObjectToMap();

		SPR handGuidingSPR = new SPR("HandGuidingSPR", 1, robot.getName());

		// Must come before mapControlMode, because the control mode mapper reads the current SPR
		// from the token.
		info.setCurrentSPR(handGuidingSPR);
		mapControlMode(info, robot, motion);

		RobotObserver observer = info.getUniqueRobotObserverInstance(robot, handGuidingSPR);

		configureHandGuidingSPR(handGuidingSPR, robot, observer, motion);

		// Registered only after full configuration, so a validation exception in
		// configureHandGuidingSPR leaves no SPR on the token.
		info.addSprAsPrimitive(handGuidingSPR);
	}

	private void mapControlMode(SunriseMappingToken info, Robot robot, HandGuidingMotion motion) {
		IMotionControlMode mode = motion.getMode();
		// getMode returns null when the motion's params hold no ControlModeParameter; that case
		// ends here with IllegalStateException.
		if (mode != null) {
			checkControlModeValid(mode, robot, motion);
			info.setTag("NO_DEFAULT_STOP_STRATEGY", "");
			info.setTag("DeviceMappingTypeKey", DeviceMappingType.Joint);
			// Replaces the token's object to map, so from here on the token points at the control
			// mode rather than the motion.
			info.setObjectToMap(mode);

			getMapperTable().startMapping(info);
		} else {
			throw new IllegalStateException("No control mode was set for the handguiding motion");
		}

	}

	/**
	 * Parameterize and chain hand guiding module. Add the hand guiding
	 * Controller to the SPR.
	 * 
	 * @param handGuidingSPR
	 * @param observer
	 * 
	 * @return Returns the given SPR.
	 */
	protected final SPR configureHandGuidingSPR(SPR handGuidingSPR, Robot robot, RobotObserver observer,
			HandGuidingMotion motion) {

		Module handGuidingModule = new Module(HANDGUIDING_MODULE_NAME);

		handGuidingSPR.addModule(handGuidingModule);
		// Parameterizing validates the axis limits and can throw IllegalArgumentException after
		// the module has already been added to the SPR.
		parameterizeHandGuidingModule(handGuidingModule, motion, robot);

		// add generic IO module to read the VO enable signal
		GenericIOModule ioModule = new GenericIOModule(SAM_IO_Group, SAFETY_VO_ENABLE_STATE_SIGNAL);
		// The input name is "SAMSunriseGroup.VO_ENABLE_STATE". The same string names the IO output
		// used in the next assignment and in the VO stop condition.
		ioModule.addParameter("input", SAM_IO_Group + SEPARATOR + SAFETY_VO_ENABLE_STATE_SIGNAL);
		handGuidingSPR.addModule(ioModule);

		handGuidingSPR.addAssignment(handGuidingModule, SAFETY_VO_ENABLE_STATE_SIGNAL, ioModule, SAM_IO_Group
				+ SEPARATOR + SAFETY_VO_ENABLE_STATE_SIGNAL);

		handGuidingSPR.addAssignment(handGuidingModule, observer);

		// Connects the device's joint stiffness, damping, axis command, stop request and finish
		// maintaining signals to the module's outputs of the same or matching names. The last pair
		// differs, using finishMaintaining on the device and SPRfinishMaintaining on the module.
		handGuidingSPR.addAssignment(handGuidingSPR.getActiveDevice(), "K_j", handGuidingModule, "K_j");
		handGuidingSPR.addAssignment(handGuidingSPR.getActiveDevice(), "D_j", handGuidingModule, "D_j");
		handGuidingSPR.addAssignment(handGuidingSPR.getActiveDevice(), "axisQCmd", handGuidingModule, "axisQCmd");

		handGuidingSPR.addAssignment(handGuidingSPR.getActiveDevice(), "StopRequest", handGuidingModule, "StopRequest");

		handGuidingSPR.addAssignment(handGuidingSPR.getActiveDevice(), "finishMaintaining", handGuidingModule,
				"SPRfinishMaintaining");

		// add GlobalDataService module
		GlobalDataServiceModule globalDataModule = new GlobalDataServiceModule();
		// assign global flag for Stop-Request
		handGuidingSPR.addAssignment(handGuidingModule, "StopRequestIn", globalDataModule, "SafetyStopRequest");

		// add VO enable signal and finish maintaining stop conditions
		addStopConditions(handGuidingSPR, handGuidingModule, ioModule);
		// The same SPR instance that was passed in is returned, after being changed in place.
		return handGuidingSPR;
	}

	private void parameterizeHandGuidingModule(Module handGuidingModule, HandGuidingMotion motion, Robot robot) {
		// Axis limit parameters
		motion.validateAxisLimits(robot.getJointCount());
		parameterizeHandGuidingAxisLimits(handGuidingModule, motion);
		// The boolean flag is converted to 1 or 0 for the module parameter.
		handGuidingModule.addParameter("freezeAllQOnViolation", motion.isAxisLimitViolationFreezesAll() ? 1 : 0);
		// Sends 0.2 when permanent pull on violation at start is enabled, otherwise 0.
		handGuidingModule.addParameter("percentOfDesiredStiffness",
				motion.isPermanentPullOnViolationAtStart() ? PERCENTAGE_OF_DESIRED_STIFFNESS : 0.);
	}

	/**
	 * Used in place of a limit on disabled axes, so that axis effectively has no bound.
	 */
	private static final double DUMMY_AXIS_LIMIT = Double.MAX_VALUE;
	private static final double PERCENTAGE_OF_DESIRED_STIFFNESS = 0.2;

	private void parameterizeHandGuidingAxisLimits(Module handGuidingModule, HandGuidingMotion motion) {
		// Each getter returns a copy, so overwriting entries below does not change the motion.
		final boolean[] axisLimitsEnabled = motion.getAxisLimitsEnabled();

		// QLimitMin
		if (null != motion.getAxisLimitsMin()) {
			final double[] axisLimitsMin = motion.getAxisLimitsMin();

			if (null != axisLimitsEnabled) {
				// The lengths match here because validateAxisLimits already checked every non-null
				// array against the robot's joint count. For example, enabled {true,false} and min
				// {-1.0,-2.0} send {-1.0,-Double.MAX_VALUE}.
				for (int i = 0; i < axisLimitsMin.length; i++) {
					if (!axisLimitsEnabled[i]) {
						axisLimitsMin[i] = -DUMMY_AXIS_LIMIT;
					}
				}
			}

			// Not sent at all when the motion has no minimum limits.
			handGuidingModule.addParameter("userQLimitMin", axisLimitsMin);
		}

		// QLimitMax
		if (null != motion.getAxisLimitsMax()) {
			final double[] axisLimitsMax = motion.getAxisLimitsMax();

			if (null != axisLimitsEnabled) {
				for (int i = 0; i < axisLimitsMax.length; i++) {
					if (!axisLimitsEnabled[i]) {
						// Disabled axes get +Double.MAX_VALUE, which mirrors the -DUMMY_AXIS_LIMIT
						// used for minimums.
						axisLimitsMax[i] = Double.MAX_VALUE;
					}
				}
			}

			handGuidingModule.addParameter("userQLimitMax", axisLimitsMax);
		}
	}

	private void addStopConditions(SPR handGuidingSPR, Module handGuidingModule, GenericIOModule ioModule) {
		// Add stop conditions
		SunriseStopCondition v0EnableSignalStop = new SunriseStopCondition(ioModule.getInstanceName() + SEPARATOR
				+ SAM_IO_Group + SEPARATOR + SAFETY_VO_ENABLE_STATE_SIGNAL + " <= 1");

		// For an IO module named io, the expression is "io.SAMSunriseGroup.VO_ENABLE_STATE <= 1",
		// so the SPR stops when the enable signal is 1 or lower.
		handGuidingSPR.addStopCondition(v0EnableSignalStop);

		SunriseStopCondition finishMaintainingStop = new SunriseStopCondition(handGuidingModule.getInstanceName()
				+ ".SPRfinishMaintaining" + " ==b true");
		// Only the finish maintaining condition is marked as a stop 1 condition; the VO condition
		// is not.
		finishMaintainingStop.markAsStop1StopCondition();
		handGuidingSPR.addStopCondition(finishMaintainingStop);
	}

	@Override
	public Collection<Class<?>> getMappingTypes() {
		// Returns an unmodifiable one-element collection, so this mapper is chosen only for
		// HandGuidingMotion.
		return Collections.unmodifiableCollection(Arrays.<Class<?>> asList(HandGuidingMotion.class));
	}

}
