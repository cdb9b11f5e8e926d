/*
 * Provides empty implementations of all four listener callbacks, so a subclass overrides only the
 * events it needs. MockController delivers onSafetyStateChanged only to listeners that are
 * IMockControllerStateListener instances, and this adapter is one.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.StatePortData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.deviceModel.Device;

/**
 * Adapter for {@link IMockControllerStateListener}.
 */
public class MockControllerStateListenerAdapter implements IMockControllerStateListener {
    @Override
    public void onShutdown(Controller controller) {
    }

    @Override
    public void statePortChanged(Controller controller, StatePortData statePort) {
    }

    @Override
    public void onSafetyStateChanged(Device device, ISafetyState safetyState) {
    }

    @Override
    public void onIsReadyToMoveChanged(Device device, boolean isReadyToMove) {
    }


}
