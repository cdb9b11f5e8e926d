package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.NavigationStopCondition;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * This class represents the result of the <b>carryProMoveBolt</b> action.
 *
 */
public class CarryProMoveBoltResult
{

	private final NavStringToParamSet _paramSet;

	public CarryProMoveBoltResult(NavStringToParamSet paramSet) {
		if (paramSet == null) {
			throw new IllegalArgumentException("[CarryProMoveBoltResult]: paramSet is null!");
		}
		this._paramSet = paramSet;
	}

	/**
	 * @return the actual bolt level
	 */
	public CarryProMoveBolt.CarryProBoltState getBoltLevel() {
		return _paramSet.getBoltLevel();
	}

	/**
	 * Gets the stopping condition
	 *
	 * @return the stopping condition
	 */
	public NavigationStopCondition getStopCondition() {
		return _paramSet.getNavigationStopCondition();
	}

}
