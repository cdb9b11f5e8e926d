package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.applicationModel.IApplicationOverrideListener;

public interface IControllerWithOverride
{

    /**
     * Adds a listener to override modifications.
     * 
     * Though override is an application wide value, it has to be stored in our best known world model, the controller.
     * This is because then applications can query it.
     * 
     * @param listener
     *            to be added.
     */
    void addOverrideListener(IApplicationOverrideListener listener);

    /**
     * Removes a listener to override modifications.
     * 
     * @param listener
     *            to be removed.
     */
    void removeOverrideListener(IApplicationOverrideListener listener);
}
