/*
 * Maps a hand guiding control mode onto the current SPR by replacing it with a fresh default
 * HandGuidingControlMode and setting the active device's pipe name; it does not use the mode's own
 * settings.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.HandGuidingControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.Collection;
import java.util.Collections;

/**
 * Maps the hand guiding control mode.
 */
public class HandGuidingControlModeMapper extends RobotMapper {

	/**
	 * Pipe name written onto the active device of whichever SPR is current on the token.
	 */
	private static final String PipeName = "JntImp";

	@Override
	public Collection<Class<?>> getMappingTypes() {
		return Collections.<Class<?>> singleton(HandGuidingControlMode.class);
	}

	@Override
	protected IMotionControlMode normalizeControlMode(SunriseMappingToken info, IMotionControlMode originalMode) {
		// The incoming mode is discarded, so any settings on the original object do not reach
		// mapControlMode.
		return new HandGuidingControlMode();
	}

	@Override
	protected void mapControlMode(SunriseMappingToken info, IMotionControlMode mode, DeviceMappingResult mapResult) {
		// Needs the token's current SPR to be set beforehand; HandGuidingMapper sets it before it
		// starts control mode mapping.
		info.getCurrentSPR().getActiveDevice().setPipeName(PipeName);
	}

	@Override
	protected boolean addAxisValidator(ISunriseRobot robot) {
		// Returns false for every robot, whatever its type.
		return false;
	}

}
