package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

/**
 * Provides functionality to handle incoming messages on a connection.
 * 
 */
public interface IMessageHandler {
	/**
	 * Performs operations on the received message.
	 * 
	 * @param message
	 *            Received message to process.
	 */
	void handleMessage(final Message message);

	/**
	 * Performs operations after the connection to the other end has been lost.
	 */
	void connectionLost();
}
