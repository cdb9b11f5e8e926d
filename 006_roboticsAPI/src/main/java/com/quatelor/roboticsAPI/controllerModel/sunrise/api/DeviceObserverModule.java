/*
 * Observer module whose name passed to ObserverModule is observerName@deviceName, so "obs" and
 * "lbr" give "obs@lbr".
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class DeviceObserverModule extends ObserverModule {

	public DeviceObserverModule(String observerName, String deviceName, SPR parent) {
		super(observerName + "@" + deviceName, parent);
	}
}
