/*
 * Holds the settings of a hand guiding motion: per-axis minimum and maximum limits, per-axis
 * enable flags and two behaviour flags on a limit violation. Setters copy the arrays and reject
 * null or empty input, and getters hand out copies, so callers cannot change the stored arrays.
 * Lengths are checked only later, in validateAxisLimits, against the joint count given by the
 * mapper. Validation compares every non-null array with that count first, then checks min < max on
 * each enabled axis. The motion reports no conditions, trigger or overlay, and it accepts only a
 * HandGuidingControlMode.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.HandGuidingControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.ControlModeParameter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * This class implements a Motion for hand guiding.
 * 
 * It can be executed in joint space. See {@link HandGuidingControlMode}
 * for further information.
 * 
 * Parameters for hand guiding can be given:
 * <ul>
 * <li>Axis limits</li>
 * <ul>
 * <li>Axis limit maximum</li>
 * <li>Axis limit minimum</li>
 * <li>Axis limits enabled</li>
 * </ul>
 * <li>Freeze all axes on violation</li>
 * <li>Permanent pull on violation at start</li>
 * </ul>
 */
public final class HandGuidingMotion extends Motion<HandGuidingMotion> implements IKROSMotion {

	// free-guiding properties
	private double[] _axisLimitsMin = null;
	/**
	 * A null array means the limit kind is unset, and the mapper then sends no parameter for it.
	 */
	private double[] _axisLimitsMax = null;
	/**
	 * When null, every axis counts as enabled during validation.
	 */
	private boolean[] _axisLimitsEnabled = null;
	/**
	 * Defaults to true, which the mapper sends as freezeAllQOnViolation = 1.
	 */
	private boolean _freezeAllAxesOnViolation = true;
	private boolean _permanentPullOnViolationAtStart = false;

	/**
	 * Default constructor, which sets the {@link HandGuidingControlMode}
	 * control mode with default mode.
	 */
	public HandGuidingMotion() {
		super();
		// The constructor sets the mode at once, so getMode returns non-null unless the parameter
		// is later removed.
		this.setMode(new HandGuidingControlMode());
	}

	@Override
	public boolean isApplicableFor(IMotionControlMode newMotionControlMode) {
		return (newMotionControlMode instanceof HandGuidingControlMode);
	}

	@Override
	public IMotionControlMode getMode() {
		// Reads the control mode from the params each time instead of keeping a field.
		final ControlModeParameter controlModeParam = getParams().optionalParameter(ControlModeParameter.class);
		if (controlModeParam != null) {
			return controlModeParam.value();
		} else {
			return null;
		}
	}

	@Override
	public Collection<ICondition> getConditions() {
		return Collections.emptyList();
	}

	@Override
	public boolean hasConditions() {
		return false;
	}

	@Override
	public boolean hasTrigger() {
		return false;
	}

	@Override
	public boolean hasMotionOverlay() {
		return false;
	}

	public double[] getAxisLimitsMin() {
		// Returns a clone, so callers can change the result without touching the motion.
		return (null != _axisLimitsMin) ? _axisLimitsMin.clone() : null;
	}

	public HandGuidingMotion setAxisLimitsMin(double... axisLimitsMin) {
		// Only null or empty input is rejected here; a wrong length is caught later by
		// validateAxisLimits.
		if (null == axisLimitsMin || 0 == axisLimitsMin.length) {
			throw new IllegalArgumentException("No axis limits submitted.");
		}
		_axisLimitsMin = Arrays.copyOf(axisLimitsMin, axisLimitsMin.length);
		return this;
	}

	public double[] getAxisLimitsMax() {
		return (null != _axisLimitsMax) ? _axisLimitsMax.clone() : null;
	}

	public HandGuidingMotion setAxisLimitsMax(double... axisLimitsMax) {
		if (null == axisLimitsMax || 0 == axisLimitsMax.length) {
			throw new IllegalArgumentException("No axis limits submitted.");
		}
		_axisLimitsMax = Arrays.copyOf(axisLimitsMax, axisLimitsMax.length);
		return this;
	}

	public boolean[] getAxisLimitsEnabled() {
		return (null != _axisLimitsEnabled) ? _axisLimitsEnabled.clone() : null;
	}

	public HandGuidingMotion setAxisLimitsEnabled(boolean... axisLimitsEnabled) {
		if (null == axisLimitsEnabled || 0 == axisLimitsEnabled.length) {
			throw new IllegalArgumentException("No axis limit flags submitted.");
		}
		_axisLimitsEnabled = Arrays.copyOf(axisLimitsEnabled, axisLimitsEnabled.length);
		return this;
	}

	public void validateAxisLimits(int arrayLengthRequired) {
		// Lengths are checked first, so the value check can index all three arrays by the minimum
		// array's length.
		validateAxisLimitLengths(arrayLengthRequired);
		validateAxisLimitValues();
	}

	private void validateAxisLimitValues() {
		if (null != _axisLimitsMin && null != _axisLimitsMax) {
			for (int i = 0; i < _axisLimitsMin.length; i++) {
				// Only checks when both min and max are set. For example, min {0,1}, max {1,1} and
				// no flags throw on axis 2 with the message "(2: 1.00000/1.00000)", since equal
				// values also fail.
				if ((null == _axisLimitsEnabled || _axisLimitsEnabled[i]) && _axisLimitsMin[i] >= _axisLimitsMax[i]) {
					throw new IllegalArgumentException(String.format(
							"Axis limit minimum is not smaller than maximum (%d: %.5f/%.5f).", i + 1,
							_axisLimitsMin[i], _axisLimitsMax[i]));
				}
			}
		}
	}

	private void validateAxisLimitLengths(int arrayLengthRequired) {
		// Arrays that are null are skipped; each set array must equal the required length, such as
		// the robot's joint count.
		if (null != _axisLimitsMin && _axisLimitsMin.length != arrayLengthRequired) {
			throw new IllegalArgumentException(String.format(
					"Axis limit minimum array has mismatching length (%d/%d).", arrayLengthRequired,
					_axisLimitsMin.length));
		}

		if (null != _axisLimitsMax && _axisLimitsMax.length != arrayLengthRequired) {
			throw new IllegalArgumentException(String.format(
					"Axis limit maximum array has mismatching length (%d/%d).", arrayLengthRequired,
					_axisLimitsMax.length));
		}

		if (null != _axisLimitsEnabled && _axisLimitsEnabled.length != arrayLengthRequired) {
			throw new IllegalArgumentException(String.format(
					"Axis limit enabled array has mismatching length (%d/%d).", arrayLengthRequired,
					_axisLimitsEnabled.length));
		}
	}

	public boolean isAxisLimitViolationFreezesAll() {
		return _freezeAllAxesOnViolation;
	}

	public HandGuidingMotion setAxisLimitViolationFreezesAll(boolean freezeAllAxesOnViolation) {
		_freezeAllAxesOnViolation = freezeAllAxesOnViolation;
		return this;
	}

	public boolean isPermanentPullOnViolationAtStart() {
		return _permanentPullOnViolationAtStart;
	}

	/**
	 * Defaults to false; the mapper then sends a stiffness percentage of 0.
	 */
	public HandGuidingMotion setPermanentPullOnViolationAtStart(boolean permanentPullOnViolationAtStart) {
		_permanentPullOnViolationAtStart = permanentPullOnViolationAtStart;
		return this;
	}
}
