package com.quatelor.roboticsAPI.conditionModel;

/**
 * Used for callbacks by a {@link ConditionObserver}
 */
public interface IConditionListener
	{
		// just a marker-interface.
	}
