/*
 * Stores an optional per-joint maximum speed for motion control modes, copying the array when set
 * and when read so callers cannot change the stored values.
 */
package com.quatelor.roboticsAPI.motionModel.controlModeModel;

public abstract class AbstractMotionControlMode implements IMotionControlMode {
	protected AbstractMotionControlMode() {

	}

	private double[] _maxJointSpeed;

	public void setMaxJointSpeed(double... maxJointSpeed) {
		_maxJointSpeed = new double[maxJointSpeed.length];
		System.arraycopy(maxJointSpeed, 0, _maxJointSpeed, 0, _maxJointSpeed.length);
	}

	@Override
	public double[] getMaxJointSpeed() {
		// Stays null until setMaxJointSpeed is called.
		if (null == _maxJointSpeed) {
			return null;
		}
		return _maxJointSpeed.clone();
	}

}
