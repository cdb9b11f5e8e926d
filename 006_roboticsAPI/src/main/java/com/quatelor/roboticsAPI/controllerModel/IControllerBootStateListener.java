/*
 * Callback interface notified with the controller whose boot state changed.
 */
package com.quatelor.roboticsAPI.controllerModel;

public interface IControllerBootStateListener
{
    void controllerBootStateChanged(Controller controller);
}
