package com.quatelor.roboticsAPI.motionModel.stopConditions;

import com.quatelor.roboticsAPI.conditionModel.ICondition;

public abstract class MotionStopCondition implements IMotionStopCondition {
	/**
	 * An error message describing why the stop condition should be seen as an error. No error message is set if the
	 * stop condition is no error stop condition.
	 */
	private String _errorMessage;


	/**
	 * Unsupported operation. MotionStopConditions can't be connected with
	 * AND, OR or XOR! If you need more complex conditions, use them as an
	 * event or IUntilModel instead.
	 *
	 * @throws UnsupportedOperationException
	 *            always
	 */
	@Override
	public ICondition and(ICondition other, ICondition... others) {
		throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	@Override
	public ICondition or(ICondition other, ICondition... others) {
		throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	@Override
	public ICondition invert() {
		throw new UnsupportedOperationException();
	}

	/** {@inheritDoc} */
	@Override
	public ICondition xor(ICondition condition) {
		throw new UnsupportedOperationException();
	}


	/**
	 * Makes this stop condition an error stop condition which throws an error from a motion container when it fires.
	 * @param errorMessage an optional message describing the error
	 * @return this stop condition
	 */
	public MotionStopCondition markAsErrorStopCondition(String errorMessage) {
		if (errorMessage == null) {
			_errorMessage = "";
		} else {
			_errorMessage = errorMessage;
		}
		return this;
	}
	
	/**
	 * Makes this stop condition an error stop condition which throws an error from a motion container when it fires.
	 * @return this stop condition
	 */
	public MotionStopCondition markAsErrorStopCondition(){
		return markAsErrorStopCondition((String) null);
	}
	
	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return _errorMessage;
	}
	

	
}
