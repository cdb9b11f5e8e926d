package com.quatelor.roboticsAPI.capabilities.floorMountedCharge;

/**
 * Listener for the essential charge events.
 */
public interface IChargeEventListener {

	/**
	 * The charge has been disabled.
	 * 
	 * @param reason
	 */
	void onChargeDisabled(ChargeEventReason reason);

}
