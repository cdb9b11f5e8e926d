/*
 * Unchecked exception that carries the Channel whose connection was lost along with the underlying
 * cause; ConnectionReceiver ends its loop and calls connectionLost when it catches one.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

/**
 * Exception that is thrown whenever the connection to a specific channel has been lost.
 * 
 */
public class ConnectionLostException extends RuntimeException {
	private static final long serialVersionUID = 6007741280940689060L;

	/**
	 * Stored as given without a null check, so getChannel may return null.
	 */
	private final Channel _channel;

	/**
	 * Creates a new connection lost exception for the specified channel.
	 * 
	 * @param channel
	 *            The lost channel.
	 * @param cause
	 *            Exception that caused the connection to be lost.
	 */
	public ConnectionLostException(final Channel channel, final Throwable cause) {
		super("Lost connection to other party.", cause);
		_channel = channel;
	}

	/**
	 * Returns the channel that was found to be disconnected by this exception.
	 * 
	 * @return Channel that became disconnected.
	 */
	public Channel getChannel() {
		return _channel;
	}
}
