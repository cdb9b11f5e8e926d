/*
 * Base for the per-type connection implementations that Connection delegates to: it holds the
 * channel name and leaves receiving, sending, lifecycle and type reporting to subclasses.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

abstract class ConnectionData {
	private final String _name;

	protected ConnectionData(final String name) {
		if (name == null) {
			throw new IllegalArgumentException("name is null");
		}
		_name = name;
	}

	public String getName() {
		return _name;
	}

	protected abstract Message tryReceive(final int timeout, final TimeUnit timeUnit);

	protected abstract void send(final Message message);

	protected abstract void dispose();

	/**
	 * The only abstract method declared to throw a checked exception; Connection.initialize
	 * converts it.
	 */
	protected abstract void initialize() throws IOException;

	protected abstract ConnectionType getConnectionType();

	protected abstract boolean isInitialized();
}
