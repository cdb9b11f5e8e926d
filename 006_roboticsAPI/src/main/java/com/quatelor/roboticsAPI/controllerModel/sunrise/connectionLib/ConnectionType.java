/*
 * Lists the six connection kinds, each with a numeric id from 1 to 6 and its own factory for the
 * matching ConnectionData subclass. Connection calls createConnectionData once when it is built,
 * so the constant passed in fixes the behaviour of that connection.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

/**
 * Enumerates all supported types of connections.
 */
public enum ConnectionType {
	/**
	 * Specifies a server channel.
	 */
	Server(1) {
		@Override
		public ConnectionData createConnectionData(final NameserverProxy ns, final String name) {
			return new ServerConnectionData(ns, name);
		}
	},

	/**
	 * Specifies a client channel.
	 */
	Client(2) {
		@Override
		public ConnectionData createConnectionData(final NameserverProxy ns, final String name) {
			return new ClientConnectionData(ns, name);
		}
	},

	/**
	 * Specifies the server part of a multicast channel.
	 */
	MulticastServer(3) {
		@Override
		public ConnectionData createConnectionData(final NameserverProxy ns, final String name) {
			return new MulticastServerConnectionData(ns, name);
		}
	},

	/**
	 * Specifies the client part of a multicast channel.
	 */
	MulticastClient(4) {
		@Override
		public ConnectionData createConnectionData(final NameserverProxy ns, final String name) {
			return new MulticastClientConnectionData(ns, name);
		}
	},

	/**
	 * Specifies the server part of a multi channel.
	 */
	MultiServer(5) {
		@Override
		public ConnectionData createConnectionData(final NameserverProxy ns, final String name) {
			return new MultiServerConnectionData(ns, name);
		}
	},

	/**
	 * Specifies the client part of a multi channel.
	 */
	MultiClient(6) {
		@Override
		public ConnectionData createConnectionData(final NameserverProxy ns, final String name) {
			return new MultiClientConnectionData(ns, name);
		}
	};

	/**
	 * Set once from the constant's declaration, for example 3 for MulticastServer, and exposed
	 * through getId.
	 */
	private int _id;

	private ConnectionType(int id) {
		_id = id;
	}

	public int getId() {
		return _id;
	}

	/**
	 * Every constant overrides this; the name and nameserver arrive already null-checked by the
	 * Connection constructor.
	 */
	public abstract ConnectionData createConnectionData(final NameserverProxy nameserver, final String name);
}
