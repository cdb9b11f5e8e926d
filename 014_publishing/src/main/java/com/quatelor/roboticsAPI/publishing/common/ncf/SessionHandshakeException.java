/*
 * Checked exception for a failed client-server handshake; being an IOException, it is caught by
 * ordinary I/O error handling.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf;

import java.io.IOException;

/**
 * Signals an error during client-server handshake.
 *
 */
public class SessionHandshakeException extends IOException {

	private static final long serialVersionUID = 8925806806184667743L;

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public SessionHandshakeException(final String msg, final Throwable throwable) {
		super(msg, throwable);
	}
	
	public SessionHandshakeException(final String msg) {
		super(msg);
	}

}
