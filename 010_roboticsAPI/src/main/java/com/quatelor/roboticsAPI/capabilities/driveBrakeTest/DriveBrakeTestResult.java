package com.quatelor.roboticsAPI.capabilities.driveBrakeTest;

/**
 * Result of a brake test for one axis.
 */
public class DriveBrakeTestResult {
	private final int _axisIndex;
	private final long _timestamp;
	private final double _measuredTorque;
	private final double _commandedTorque;
	private final int _result;

	public DriveBrakeTestResult(final int axisIndex, final long timestamp, final double commandedTorque,
			final double measuredTorque, final int result) {
		this._axisIndex = axisIndex;
		this._timestamp = timestamp;
		this._commandedTorque = commandedTorque;
		this._measuredTorque = measuredTorque;
		this._result = result;

	}

	/**
	 * @return the axis index.
	 */
	public int getAxisIndex() {
		return this._axisIndex;
	}

	/**
	 * @return a timestamp for result.
	 */
	public long getTimestamp() {
		return this._timestamp;
	}

	/**
	 * @return the measured torque.
	 */
	public double getMeasuredTorque() {
		return this._measuredTorque;
	}

	/**
	 * @return the commanded torque.
	 */
	public double getCommandedTorque() {
		return this._commandedTorque;
	}

	/**
	 * @return the result code for this brake test.
	 */
	public int getResult() {
		return this._result;
	}

	@Override
	public String toString() {
		return "DriveBrakeTestResult [_axisIndex=" + this._axisIndex + ", _timestamp=" + this._timestamp
				+ ", _measuredTorque=" + this._measuredTorque + ", _commandedTorque=" + this._commandedTorque
				+ ", _result=" + this._result + "]";
	}
}
