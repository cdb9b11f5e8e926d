package com.quatelor.roboticsAPI.capabilities.floorMountedCharge;

/**
 * Requests charging start and stop from the charge station; implementations decide which
 * preconditions apply.
 */
public interface ISideSocketChargeCapability {
	/**
	 * Tell the charge station, that we want to start charging.
	 * 
	 */
	public void enableSocketCharge();

	/**
	 * Tell the charge station, that we want to stop charging.
	 * 
	 */
	public void disableSocketCharge();
}
