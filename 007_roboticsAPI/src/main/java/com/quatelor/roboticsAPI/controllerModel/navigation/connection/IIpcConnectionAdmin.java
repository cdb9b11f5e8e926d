package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/**
 * The admin interface for the IpcConnection which holds packaging function for the
 * ipc message package in order to connect and listen to messages coming from
 * the mobile robot system. The admin is responsible to establish, manage and close the
 * connection while the user is responsible for managing the message content.
 */
public interface IIpcConnectionAdmin extends IIpcConnectionUser {
	/**
	 * Establishs the connection to the mobile robot system
	 * 
	 * @return int
	 */
	public int connect();

	/**
	 * Used to subscribe the message handlers for different messages like a
	 * status message and laser scan request
	 */
	public void subscribeMsgHandlers();

	/**
	 * Used to define different messages like a status message and laser scan
	 * request
	 */
	public void defineMsgs();

	/**
	 * Disconnect from connector
	 */
	public void disconnect();

	/**
	 * Listens for incoming messages for the given number of cycles.
	 * 
	 * @param cycles
	 * @return int
	 */
	public int listen(int cycles);

	/**
	 * Is called periodically to publish all to be pushed messages.
	 */
	public void publish();
}
