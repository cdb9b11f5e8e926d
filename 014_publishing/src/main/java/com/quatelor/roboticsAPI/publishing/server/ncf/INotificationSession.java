package com.quatelor.roboticsAPI.publishing.server.ncf;

/**
 * @hidden The API interface to interact with a connected client.
 */
public interface INotificationSession {

	/**
	 * Sends a notification to the connected client.
	 * 
	 * - Note: The thread within this method is blocked until the notification
	 * message has been sent out.-
	 * 
	 * @param eventId
	 *            the eventID of the subscribed event
	 * @param methodName the name of the method
	 * @param args
	 *            an object representation of the value(s) that needs to be send
	 *            back to the client
	 */
	public void sendNotification(String eventId, String methodName, Object ...args);
	
	/**
	 * Sends a request to the connected client.
	 * 
	 * - Note: The thread within this method is blocked until the response message has been send back.-
	 * 
	 * @param eventId
	 *            the eventID of the subscribed event
	 * @param methodName the name of the method
	 * @param timeoutInMillisecond in milliseconds
	 * @param args
	 *            an object representation of the value(s) that needs to be send
	 *            back to the client
	 * 
	 * @return the result of the request
	 */
	public Object sendClientRequest(String eventId, String methodName, int timeoutInMillisecond, Object ...args);
}
