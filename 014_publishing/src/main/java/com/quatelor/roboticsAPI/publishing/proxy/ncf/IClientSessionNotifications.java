package com.quatelor.roboticsAPI.publishing.proxy.ncf;

/**
 * Defines the notification methods of IClientSession.
 * 
 */
public interface IClientSessionNotifications {
	/**
	 * This method will be called, when the connection to the server is lost.
	 */
	void connectionLost();
}
