package com.quatelor.roboticsAPI.publishing.proxy.ncf;

import com.quatelor.common.events.IEventListener;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;

/**
 * Defines the callback methods of a Session.
 * 
 */
public interface ISessionEvents extends IEventListener {
	/**
	 * Callback is invoked when a new message is received.
	 * 
	 * @param receivedAt
	 *            The time at the message was received.
	 * @param message
	 *            The received message.
	 */
	public void onMessageReceived(long receivedAt, AbstractMessageBase message);

	/**
	 * Method is invoked, when an exception occurred while receiving commands
	 * (network)
	 * 
	 * @param e
	 *            exception Objekt
	 */
	public void onExceptionOccured(Exception e);
}
