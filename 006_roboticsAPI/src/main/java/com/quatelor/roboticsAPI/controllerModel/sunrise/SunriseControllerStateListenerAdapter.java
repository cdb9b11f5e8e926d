package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.ControllerStateListenerAdapter;
import com.quatelor.roboticsAPI.deviceModel.Device;

/**
 * Adapter with empty implementations of the state listener methods specific to the Sunrise controller.
 * 
 * @see ISunriseControllerStateListener
 */
public abstract class SunriseControllerStateListenerAdapter extends ControllerStateListenerAdapter implements
        ISunriseControllerStateListener
{
    @Override
    public void onConnectionLost(Controller controller)
    {
    }

    @Override
    public void onSafetyStateChanged(Device device, SunriseSafetyState newSafetyState)
    {
    }
}
