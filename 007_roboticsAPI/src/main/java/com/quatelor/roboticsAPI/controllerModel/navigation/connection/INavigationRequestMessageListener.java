package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/**
 * The interface for the IPC request message which requests the information to capture and sends
 * a corresponding response message
 */
public interface INavigationRequestMessageListener {
	/**
	 * Gets all the open requests to be answered
	 */
	public void requestMessageReceived();
}
