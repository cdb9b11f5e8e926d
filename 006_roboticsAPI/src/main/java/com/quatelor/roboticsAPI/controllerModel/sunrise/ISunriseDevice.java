package com.quatelor.roboticsAPI.controllerModel.sunrise;

/**
 * This is the root of the device hierarchy. All devices have their root here.
 * 
 */
public interface ISunriseDevice {

}
