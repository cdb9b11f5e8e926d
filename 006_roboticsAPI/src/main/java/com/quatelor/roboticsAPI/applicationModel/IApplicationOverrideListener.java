package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.common.events.IEventListener;

/**
 * Interface will be implemented to be informed about changes of the override.
 * With the three provided values the callback knows what has changed.
 */
public interface IApplicationOverrideListener extends IEventListener {
	/**
	 * Callback is raised when one of the overrides has changed.
	 * 
	 * @param manualOverride Value of the manual override
	 * @param applicationOverride Value of the application override
	 * @param effectiveOverride Value of the effective override
	 */
	public void overrideChanged(double manualOverride, double applicationOverride, double effectiveOverride);
}
