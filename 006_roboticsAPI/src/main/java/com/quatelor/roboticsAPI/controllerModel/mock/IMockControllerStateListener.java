package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.controllerModel.IControllerStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.deviceModel.Device;

/**
 * Listener for various Controller conditions. 
 */
public interface IMockControllerStateListener extends IControllerStateListener
{
    /**
     * Sunrise safety state changes status.
     * 
     * @param dev
     *            the affected device.
     * @param newState
     *            new safety state
     */
    public void onSafetyStateChanged(Device dev, ISafetyState newState);
}
