package com.quatelor.roboticsAPI.capabilities.floorMountedCharge;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;

/**
 * Capability for starting/stopping {@link com.quatelor.roboticsAPI.mobilePlatformModel.MobilePlatform}s charge.
 * It allows to control the charge process without user input.
 * 
 */
public interface IFloorMountedChargeCapability extends ICapability {

	/**
	 * Starts the charge process on the platform.
	 * 
	 * @throws IllegalStateException
	 *             when charge cable is plugged or charging current is not present.
	 */
	void enableCharge();

	/**
	 * Starts the charge process on the platform till {@link ChargingType} condition is met.
	 * 
	 * @param chargingType
	 *            Specifies how charging stops.
	 * @param param
	 *            Numerical parameter for {@link ChargingType} ie. charge time or requested SoC
	 * @throws IllegalArgumentException
	 *             when parameters are not OK
	 * @throws IllegalStateException
	 *             when charge cable is plugged or charging current is not present
	 */
	void enableCharge(ChargingType chargingType, int param);

	/**
	 * Stops the charge process on the platform.
	 */
	void stopCharge();

	/**
	 * Safety stops the charger thread, putting the platform in a safe state.
	 */
	void terminateChargerThread();
}
