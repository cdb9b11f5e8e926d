package com.quatelor.roboticsAPI.motionModel.controlModeModel;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.LBR;

/**
 * Abstract base class for impedance control modes.
 * 
 */
public abstract class AbstractImpedanceControlMode extends AbstractMotionControlMode
		implements IImpedanceMotionControlMode {
	@Override
	public boolean isDeviceSupported(Device device) {
		return device instanceof LBR;
	}

	private double[] _maxJointDelta;

	protected void setMaxJointDeltas(double... maxJointDeltas) {
		_maxJointDelta = new double[maxJointDeltas.length];
		System.arraycopy(maxJointDeltas, 0, _maxJointDelta, 0, _maxJointDelta.length);
	}

	@Override
	public double[] getMaxJointDeltas() {
		if (null == _maxJointDelta) {
			return null;
		}
		return _maxJointDelta.clone();
	}

	private boolean _forceUseMeasuredValuesNextMotion = false;
	private boolean _forceUseCommandedValuesNextMotion = false;

	/**
	 * Forces measured joint values as input values for next motion. In this
	 * case the measured joint values are used as reference for the spring
	 * system.
	 * <p>
	 * The forcing applies to the next motion only.
	 * 
	 * @return this control mode instance
	 */
	@Deprecated
	public final AbstractMotionControlMode useMeasuredValuesForNextMotion() {
		_forceUseMeasuredValuesNextMotion = true;
		_forceUseCommandedValuesNextMotion = false;
		return this;
	}

	/**
	 * Forces the commanded joint values as input values for next motion. The
	 * commanded joint values are used as reference for the spring system.
	 * <p>
	 * The forcing applies to the next motion only.
	 * 
	 * @return this control mode instance
	 */
	@Deprecated
	public final AbstractMotionControlMode useCommandedValuesForNextMotion() {
		_forceUseCommandedValuesNextMotion = true;
		_forceUseMeasuredValuesNextMotion = false;
		return this;
	}

	@Override
	public boolean noCommandedMeasuredDevianceIntended() {
		return false;
	}

	@Override
	public boolean needsMeasuredValues(IMotionControlMode oldMode) {
		if (_forceUseMeasuredValuesNextMotion) {
			_forceUseMeasuredValuesNextMotion = false;
			return true;
		}
		if (_forceUseCommandedValuesNextMotion) {
			_forceUseCommandedValuesNextMotion = false;
			return false;
		}

		if (oldMode == null) {
			return true;
		}

		// seamless transition or same mode with same parameters chosen
		if (oldMode.noCommandedMeasuredDevianceIntended()) {
			return false;
		}

		if (!(oldMode.getClass() == getClass())) {
			return true;
		}

		if (equals(oldMode)) {
			return false;
		}

		return true;
	}

	@Override
	abstract public int hashCode();

	@Override
	abstract public boolean equals(Object object);

}
