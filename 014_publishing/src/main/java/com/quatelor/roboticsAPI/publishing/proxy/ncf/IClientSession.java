package com.quatelor.roboticsAPI.publishing.proxy.ncf;

import java.io.IOException;

/**
 * Defines the interface for a client session at the server.
 * 
 */
public interface IClientSession {

	/**
	 * Gets the time in milliseconds to wait for a message at the socket until
	 * an exception is thrown.
	 * 
	 * @return The read timeout.
	 */
	int getReadTimeout();

	/**
	 * Gets if a valid connection exists.
	 * 
	 * @return True if connection is valid, false otherwise.
	 */
	boolean isConnected();

	/**
	 * Tries to connect to the server.
	 * 
	 * @param host
	 *            The ip of the server.
	 * @param port
	 *            The port of the server.
	 * @throws IOException
	 *             The connection failed.
	 */
	void connect(String host, int port) throws IOException;

	/**
	 * Close the connection to the server.
	 * 
	 * @throws IOException
	 *             Socket kann nicht freigegeben werden.
	 */
	void disconnect() throws IOException;

	/**
	 * Adds a observer to get notified when the state of the connection
	 * changed.
	 * 
	 * @param observer
	 *            The observer to add.
	 */
	void addObserver(IClientSessionNotifications observer);

	/**
	 * Removes a notification observer.
	 * 
	 * @param observer
	 *            The observer to remove.
	 */
	void removeObserver(IClientSessionNotifications observer);
}
