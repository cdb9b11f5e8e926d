/*
 * Motion control mode that accepts only LBR devices, wants measured values only when no previous
 * mode exists, and reports itself as not recoverable.
 */
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.LBR;

public class HandGuidingControlMode extends AbstractMotionControlMode {

	public boolean isDeviceSupported(Device device) {
		return device instanceof LBR;
	}

	/**
	 * A null oldMode gives true; any non-null previous mode gives false.
	 */
	public boolean needsMeasuredValues(IMotionControlMode oldMode) {
		if (oldMode == null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean noCommandedMeasuredDevianceIntended() {
		return false;
	}

	public boolean isRecoverable() {
		return false;
	}

	@Override
	public String toString() {
		return "HandGuidingControlMode";
	}
}
