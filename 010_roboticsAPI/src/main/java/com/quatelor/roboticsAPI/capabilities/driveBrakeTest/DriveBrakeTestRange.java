/*
 * Holds one axis's brake-test torque limits: minimum, default and maximum torque.
 * DriveBrakeTestCapabilityImpl builds it from a torque-limits reply, with 0.0 for any value it
 * could not read, and checks requested torques against the inclusive minimum and maximum. The
 * fields are set only in the constructor.
 */
package com.quatelor.roboticsAPI.capabilities.driveBrakeTest;

/**
 * Torque limits for an axis.
 */
public class DriveBrakeTestRange {
	private int _axisIndex;
	private double _minimumTorque;
	private double _defaultTorque;
	private double _maximumTorque;

	/**
	 * No ordering between minimum, default and maximum is checked; the values are stored as given.
	 */
	public DriveBrakeTestRange(final int axisIndex, final double minimumTorque, final double defaultTorque,
			final double maximumTorque) {
		this._axisIndex = axisIndex;
		this._minimumTorque = minimumTorque;
		this._defaultTorque = defaultTorque;
		this._maximumTorque = maximumTorque;
	}

	/**
	 * @return the axis index this info is for
	 */
	public int getAxisIndex() {
		return this._axisIndex;
	}

	/**
	 * @return the _minimumTorque
	 */
	public double getMinimumTorque() {
		return this._minimumTorque;
	}

	/**
	 * @return the _defaultTorque
	 */
	public double getDefaultTorque() {
		return this._defaultTorque;
	}

	/**
	 * @return the _maximumTorque
	 */
	public double getMaximumTorque() {
		return this._maximumTorque;
	}

	@Override
	public String toString() {
		return "DriveBrakeTestRange [_axisIndex=" + this._axisIndex + ", _minimumTorque=" + this._minimumTorque
				+ ", _defaultTorque=" + this._defaultTorque + ", _maximumTorque=" + this._maximumTorque + "]";
	}
}
