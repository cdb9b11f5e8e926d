package com.quatelor.roboticsAPI.publishing.proxy.ncf;

import com.quatelor.common.events.IEventListener;

/**
 * Defines a callback interface for receiving responses and exception responses.
 * 
 */
public interface IResponseReceivedListener<T> extends IEventListener {
		/**
		 * Gets called when a response was received.
		 * 
		 * @param response
		 *            The received response
		 */
		void responseReceived(T response);
		
		/**
		 * Gets called when an exception was received.
		 * 
		 * @param exception
		 *            The exception.
		 */
		void responseExceptionReceived(Throwable exception);
}
