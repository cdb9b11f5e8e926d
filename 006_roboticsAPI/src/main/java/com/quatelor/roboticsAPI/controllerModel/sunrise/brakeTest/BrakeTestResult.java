/*
 * Holds the outcome of one brake test for one axis: motor and brake indices, friction and gravity
 * values, several torques, the start time and the resulting BrakeState. The public constructor
 * sets every value once, and the final getters read them back. toString renders a short multi-line
 * summary of the axis, state, timestamp and the tested and measured torques.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Storage for brake test result.
 */
public class BrakeTestResult {

	/**
	 * Zero-based axis index; toString shows it one-based.
	 */
	private final int _axis;
	private Date _startTimestamp;
	private int _motorIndex;
	private int _brakeIndex;
	private double _friction;
	private double _gravity;
	private double _measuredBrakeHoldingTorque;
	private double _motorHoldingTorque;
	private double _motorMaximalTorque;
	private double _maxBrakeHoldingTorque;
	private double _minBrakeHoldingTorque;
	private double _testedTorque;
	private BrakeState _state;

	/**
	 * Hide default constructor.
	 */
	@SuppressWarnings("unused")
	private BrakeTestResult() {
		// Fills every field with zeros, the current time and BrakeUntested; because it is private,
		// it cannot be called from outside this class.
		_axis = 0;
		_startTimestamp = new Date();
		_motorIndex = 0;
		_brakeIndex = 0;
		_friction = 0.0;
		_gravity = 0.0;
		_measuredBrakeHoldingTorque = 0.0;
		_motorHoldingTorque = 0.0;
		_motorMaximalTorque = 0.0;
		_maxBrakeHoldingTorque = 0.0;
		_minBrakeHoldingTorque = 0.0;
		_testedTorque = 0.0;
		_state = BrakeState.BrakeUntested;
	}

	/**
	 * Creates a brake test result; the start timestamp is copied and must not be null.
	 */
	public BrakeTestResult(int axis, Date startTimestamp, int motorIndex, int brakeIndex, double friction,
			double gravity, double measuredBrakeHoldingTorque, double motorHoldingTorque, double motorMaximalTorque,
			double maxBrakeHoldingTorque, double minBrakeHoldingTorque, double testedTorque, BrakeState state) {
		if (startTimestamp == null)
			throw new IllegalArgumentException("startTimeStamp may not be null!");
		_axis = axis;
		// Clones the date so that later changes to the caller's Date object do not reach this
		// result; getTimestamp clones it again when handing it out.
		_startTimestamp = (Date) startTimestamp.clone();
		_motorIndex = motorIndex;
		_brakeIndex = brakeIndex;
		_friction = friction;
		_gravity = gravity;
		_measuredBrakeHoldingTorque = measuredBrakeHoldingTorque;
		_motorHoldingTorque = motorHoldingTorque;
		_motorMaximalTorque = motorMaximalTorque;
		_maxBrakeHoldingTorque = maxBrakeHoldingTorque;
		_minBrakeHoldingTorque = minBrakeHoldingTorque;
		_testedTorque = testedTorque;
		_state = state;
	}

	public final int getAxis() {
		return _axis;
	}

	public final Date getTimestamp() {
		return (Date) _startTimestamp.clone();
	}

	public final int getMotorIndex() {
		return _motorIndex;
	}

	public final int getBrakeIndex() {
		return _brakeIndex;
	}

	public final double getFriction() {
		return _friction;
	}

	public final double getGravity() {
		return _gravity;
	}

	public final double getMeasuredBrakeHoldingTorque() {
		return _measuredBrakeHoldingTorque;
	}

	public final double getMotorHoldingTorque() {
		return _motorHoldingTorque;
	}

	public final double getMotorMaximalTorque() {
		return _motorMaximalTorque;
	}

	public final double getMaxBrakeHoldingTorque() {
		return _maxBrakeHoldingTorque;
	}

	public final double getMinBrakeHoldingTorque() {
		return _minBrakeHoldingTorque;
	}

	public final double getTestedTorque() {
		return _testedTorque;
	}

	public final BrakeState getState() {
		return _state;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		String newLine = "\n";
		String tab = "\t";

		// The axis is printed one-based, so axis 0 appears as A1.
		builder.append("Result of brake test of axis A" + (_axis + 1) + ":" + newLine);
		builder.append(tab + "state: " + _state.toString() + newLine);
		// The pattern prints day.month.year followed by 24-hour time with seconds.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		builder.append(tab + "timestamp: " + simpleDateFormat.format(_startTimestamp) + newLine);
		DecimalFormat decimalFormat = new DecimalFormat("#0.0");
		// Keeps one decimal place and rounds ties toward zero, so 12.25 prints as 12.2; the
		// pattern '#0' keeps a leading zero, so 0.04 prints as 0.0.
		decimalFormat.setRoundingMode(RoundingMode.HALF_DOWN);
		builder.append(tab + "tested torque = " + decimalFormat.format(_testedTorque) + " in [Nm]" + newLine);
		builder.append(tab + "measured torque = " + decimalFormat.format(_measuredBrakeHoldingTorque) + " in [Nm]"
				+ newLine);

		return builder.toString();
	}
}
