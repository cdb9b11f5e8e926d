package com.quatelor.roboticsAPI.publishing.proxy.ncf;

/**
 * Defines the methods of an proxy which can receive notifications and responses
 * from the server.
 * 
 */
public interface INotificationProxy {
	/**
	 * This method will be invoked when a notification for a specific client
	 * request is received.
	 * 
	 * @param requestId
	 *            The identification of the request.
	 * @param notification
	 *            The received notification.
	 */
	void methodNotify(long requestId, Object notification);

	/**
	 * This method will be invoked when an exception occured while invoking a
	 * client request.
	 * 
	 * @param requestId
	 *            The identification of the request.
	 * @param exceptionMessage
	 *            The received exception message.
	 */
	void methodExceptionNotify(long requestId, String exceptionMessage);
}
