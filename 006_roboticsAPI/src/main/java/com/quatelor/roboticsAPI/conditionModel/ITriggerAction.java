package com.quatelor.roboticsAPI.conditionModel;

/**
 * Used for callbacks of a selected trigger action.
 *
 * @see ICallbackAction
 */
public interface ITriggerAction extends IConditionListener
	{
	}
