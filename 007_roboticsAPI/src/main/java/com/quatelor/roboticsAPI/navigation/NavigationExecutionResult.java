package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * The NavigationExecutionResult is a superclass for all other results. It
 * contains the NavigationParamSet of the last execution.
 */
public abstract class NavigationExecutionResult {

	private final NavStringToParamSet _paramSet;
	private boolean _valid;

	/**
	 * Constructor of NavigationExecutionResult
	 * 
	 * @param paramSet
	 *            The NavStringToParamSet of the last execution caused by our call.
	 * 
	 * @exception IllegalArgumentException
	 *                when the given ParamSet is null
	 */
	public NavigationExecutionResult(final NavStringToParamSet paramSet) {
		if (paramSet == null) {
			throw new IllegalArgumentException("[NavigationExecutionResult]: paramSet is null!");
		}
		// store paramSet
		_paramSet = paramSet;

		// assume we are valid
		_valid = true;
	}

	/**
	 * Set result to invalid.
	 */
	public void setInvalid() {
		_valid = false;
	}

	/**
	 * Returns true, if the result is valid.
	 * 
	 * @return True, if fine. False,if something went wrong.
	 */
	public boolean isValid() {
		return _valid;
	}

	/**
	 * @return the paramset
	 */
	public NavStringToParamSet getParamSet() {
		return _paramSet;
	}
}
