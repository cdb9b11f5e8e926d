package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.common.events.IEventListener;
import com.quatelor.roboticsAPI.deviceModel.Device;

/**
 * ControllerStateListener gets notified about all controller related events, like shutdown events.
 */

public interface IControllerStateListener extends IEventListener
{
    /**
     * Called when the controller is shutdown.
     * 
     * @param controller
     *        The controller, which shuts down.
     */
    void onShutdown(Controller controller);

    /**
     * Called when the state of a state port changes.
     * 
     * @param controller
     *        The controller, which hosts the state port.
     * @param statePortData
     *        The data related to this state port changed event.
     */
    void statePortChanged(Controller controller, StatePortData statePortData);


    /**
     * Called when the isReadyToMove state of a device changes.
     * 
     * @param device
     *        The device, which hosts the motion groups.
     * @param isReadyToMove
     *        true, if ready to move; false otherwise.
     */
    void onIsReadyToMoveChanged(Device device, boolean isReadyToMove);
}
