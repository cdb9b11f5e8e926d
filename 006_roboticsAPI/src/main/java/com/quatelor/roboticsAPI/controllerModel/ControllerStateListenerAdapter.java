package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.roboticsAPI.deviceModel.Device;

/**
 * No-op IControllerStateListener base, so a subclass overrides only the callbacks it needs, such
 * as those Controller fires on shutdown and port changes.
 */
public abstract class ControllerStateListenerAdapter implements IControllerStateListener
{
	@Override
	public void onShutdown(Controller controller)
	{
	}

	@Override
	public void statePortChanged(Controller controller, StatePortData data)
	{
	}

	@Override
	public void onIsReadyToMoveChanged(Device device, boolean isReadyToMove)
	{
	}
}
