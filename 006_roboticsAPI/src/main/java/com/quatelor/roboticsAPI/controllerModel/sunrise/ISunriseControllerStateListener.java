package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.IControllerStateListener;
import com.quatelor.roboticsAPI.deviceModel.Device;

/**
 * Controller state listener for Sunrise specific events
 *
 */
public interface ISunriseControllerStateListener extends IControllerStateListener {

    /**
     * This callback is triggered if the connection with the controller is lost.
     * 
     * @param controller
     *            the controller instance we lost connection on.
     */
    void onConnectionLost(final Controller controller);

    /**
     * This callback is triggered when the safety state of a device changes.
     * 
     * @param device
     *            The Device which has changed its SunriseSafetyState.
     * @param state
     *            the new SunriseSafetyState
     */
    void onSafetyStateChanged(final Device device, final SunriseSafetyState state);

}
