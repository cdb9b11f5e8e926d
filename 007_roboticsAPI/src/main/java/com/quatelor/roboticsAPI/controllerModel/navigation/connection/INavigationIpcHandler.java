package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import ipc.java.IPC;

/**
 * The interface for all handler receiving different message types
 * and destined for the corresponding IpcHandler (IPC class)
 */
public interface INavigationIpcHandler extends IPC.HANDLER_TYPE {
	/**
	 * Method which handles the on dispose initiated from the
	 * IpcConnection
	 */
	public void onDispose();
}
