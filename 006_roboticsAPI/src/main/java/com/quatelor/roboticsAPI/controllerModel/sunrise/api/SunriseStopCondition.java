package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.IDataEquatable;
import com.quatelor.roboticsAPI.conditionModel.ICondition;

public class SunriseStopCondition implements IDataEquatable {
	/**
	 * True, if this stop condition indicates an error.
	 */
	private boolean _isErrorStopCondition = false;
	/**
	 * Holds the error message to be displayed in case of an error
	 * stop condition.
	 */
	private String _errorMessage;

	/**
	 * The foreign Condition which corresponds to this stopCondition.
	 */
	private ICondition _userDefinedStopCondition;
	/**
	 * True, if this stop condition should issue stop 1.
	 */
	private boolean _isStop1StopCondition = false;

	public SunriseStopCondition() {
		/* empty constructor */
	}

	/**
	 * @param condition
	 */
	public SunriseStopCondition(String condition) {
		if (condition == null) {
			throw new IllegalArgumentException("condition is null");
		}

		this._condition = condition;
	}

	private boolean _hasFired = false;
	private String _condition;

	/**
	 * True, if this stop condition indicates an error.
	 */
	public boolean isErrorStopCondition() {
		return _isErrorStopCondition;
	}

	public void markAsErrorStopCondition() {
		markAsErrorStopCondition(null);
	}

	public void markAsStop1StopCondition() {
		_isStop1StopCondition = true;
	}

	public boolean isStop1StopCondition() {
		return _isStop1StopCondition;
	}

	public String getErrorMessage() {
		return _errorMessage;
	}

	/**
	 * Marks this StopCondition as an error stop condition.
	 * The specified error message is shown in case of an error.
	 * 
	 * @param errorMessage
	 *            the message to be displayed if this stop condition fires.
	 */
	public void markAsErrorStopCondition(String errorMessage) {
		_isErrorStopCondition = true;
		_errorMessage = errorMessage;
	}

	public String getCondition() {
		return _condition;
	}

	public void setConditionExpression(String condition) {
		_condition = condition;
	}

	@Override
	public String toString() {
		return _condition + (_hasFired ? " (fired)" : "");
	}

	public void setFired() {
		_hasFired = true;
	}

	public void resetFired() {
		_hasFired = false;
	}

	public boolean hasFired() {
		return _hasFired;
	}

	public void setUserDefinedStopCondition(ICondition condition) {
		_userDefinedStopCondition = condition;
	}

	public ICondition getUserDefinedStopCondition() {
		return _userDefinedStopCondition;
	}

	@Override
	public boolean hasSameDataAs(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SunriseStopCondition other = (SunriseStopCondition) obj;
		if (_condition == null) {
			if (other._condition != null) {
				return false;
			}
		} else if (!_condition.equals(other._condition)) {
			return false;
		}

		return true;
	}

}
