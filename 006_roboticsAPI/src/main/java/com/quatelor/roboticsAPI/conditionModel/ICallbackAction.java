package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.executionModel.IFiredTriggerInfo;

/**
 * Callback interface for trigger actions.
 */
public interface ICallbackAction extends ITriggerAction
	{
		/**
		 * Called when a trigger (callback action) fires.
		 *
		 * @param triggerInfo
		 *            Information about the trigger that has fired.
		 */
		public void onTriggerFired(IFiredTriggerInfo triggerInfo);
	}
