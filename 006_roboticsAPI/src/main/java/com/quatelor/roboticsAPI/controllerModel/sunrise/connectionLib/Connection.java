/*
 * Wraps a per-type ConnectionData, chosen once in the constructor by ConnectionType, and forwards
 * lifecycle, receive, send and query calls to it. The caller is expected to call initialize before
 * exchanging messages and dispose when done. Initialization failures surface as
 * IllegalStateException, while disposal failures are only logged, so dispose never throws what the
 * data layer raises. The only state is the single delegate, which is fixed for the object's
 * lifetime.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides a connection for sending and receiving messages over a named channel.
 * 
 */
public final class Connection {
	private static final Logger LOG = LoggerFactory.getLogger(Connection.class);

	/**
	 * Sole state; every public method delegates here, so the behaviour of a Connection depends
	 * entirely on the ConnectionData subclass the type created.
	 */
	private final ConnectionData _connectionData;

	/**
	 * Creates a new connection that uses the specified type and name.
	 * 
	 * @param connectionType
	 *            Type of this connection.
	 * @param name
	 *            Name of the channel to connect to.
	 * @param nameserver
	 *            The nameserver to use for this connection.
	 */
	public Connection(final ConnectionType connectionType, final String name, final NameserverProxy nameserver) {
		if (name == null) {
			throw new IllegalArgumentException("name is null");
		}

		if (nameserver == null) {
			throw new IllegalArgumentException("nameserver is null");
		}

		if (connectionType == null) {
			throw new IllegalArgumentException("connectionType is null");
		}

		// Each ConnectionType constant overrides createConnectionData to return its own subclass,
		// for example Client yields ClientConnectionData.
		_connectionData = connectionType.createConnectionData(nameserver, name);
	}

	/**
	 * Initializes the connection.
	 * 
	 */
	public void initialize() {
		try {
			_connectionData.initialize();
		} catch (Exception ex) {
			// ConnectionData.initialize may throw IOException or any other Exception; it is
			// rethrown unchecked with the channel name and the original as cause.
			throw new IllegalStateException(String.format("Could not initialize connection '%s'.", getName()), ex);
		}
	}

	/**
	 * Disposes the connection and releases all resources.
	 * 
	 */
	public void dispose() {
		try {
			_connectionData.dispose();
		} catch (Exception ex) {
			// Any Exception from the delegate is logged as a warning and swallowed, so callers
			// such as ConnectionReceiver.dispose can continue shutting down.
			LOG.warn(String.format("Could not dispose connection '%s'. ", getName()), ex);
		}
	}

	/**
	 * Receives a message from the channel. This method obeys the connection type and might block if there are
	 * currently no messages available. This method is equivalent to {@code tryReceive(0, TimeUnit.MILLISECONDS)}.
	 * 
	 * @return The received message.
	 * @see #tryReceive(int, TimeUnit)
	 */
	public Message receive() {
		// Calls the delegate directly with a zero timeout, skipping the null check tryReceive
		// does; what zero means is up to the ConnectionData subclass.
		return _connectionData.tryReceive(0, TimeUnit.MILLISECONDS);
	}

	/**
	 * Tries to receive a message from the channel. This method obeys the connection type and might block if there are
	 * currently no messages available.
	 * 
	 * @param timeout
	 *            The time to block until the method returns null.
	 * @param timeUnit
	 *            The time unit to interpret the timeout.
	 * @return The received message or null if no message was received.
	 */
	public Message tryReceive(final int timeout, final TimeUnit timeUnit) {
		// Only the unit is checked; timeout values, including zero or negative ones, are passed
		// through unchanged.
		if (timeUnit == null) {
			throw new IllegalArgumentException("timeUnit is null");
		}

		return _connectionData.tryReceive(timeout, timeUnit);
	}

	/**
	 * Sends a message over this connection.
	 * 
	 * @param message
	 *            Message to send.
	 */
	public void send(final Message message) {
		// No null check here; the message is handed to the delegate as is.
		_connectionData.send(message);
	}

	@Override
	public String toString() {
		return _connectionData.getName();
	}

	/**
	 * Returns the channel name of this connection.
	 * 
	 * @return Name of this connection.
	 */
	public String getName() {
		return _connectionData.getName();
	}

	/**
	 * Returns the type of this connection.
	 * 
	 * @return Type of this connection.
	 */
	public ConnectionType getConnectionType() {
		return _connectionData.getConnectionType();
	}

	/**
	 * Returns whether this connection has been initialized previously. To initialize the connection, call
	 * {@link #initialize()}.
	 * 
	 * @return True if the connection has been initialized, false otherwise.
	 */
	public boolean isInitialized() {
		return _connectionData.isInitialized();
	}
}
