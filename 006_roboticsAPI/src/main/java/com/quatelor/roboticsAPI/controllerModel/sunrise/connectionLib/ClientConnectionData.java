/*
 * Client-side ConnectionData that obtains its Channel from the NameserverProxy on initialize and
 * forwards send and tryReceive to it; before initialize or after dispose, send does nothing and
 * tryReceive returns null.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.concurrent.TimeUnit;

/**
 * A {@link ConnectionData} subclass that hides the underlying implementation.
 */
class ClientConnectionData extends ConnectionData
{
	private Channel _innerChannel;
	private final NameserverProxy _nameserver;

	public ClientConnectionData(NameserverProxy nameserver, String name)
	{
		super(name);
		if (nameserver == null)
		{
			throw new IllegalArgumentException("nameserver is null");
		}
		_nameserver = nameserver;
	}

	@Override
	protected void dispose()
	{
		if (_innerChannel != null)
		{
			// The name server is told first; the channel is then disposed and dropped so a later
			// initialize creates a fresh one.
			_nameserver.closeClientChannel(this);
			_innerChannel.dispose();
			_innerChannel = null;
		}
	}

	@Override
	protected void initialize()
	{
		if (_innerChannel == null)
		{
			_innerChannel = _nameserver.createClientChannel(this);
			_innerChannel.initialize();
		}
	}

	@Override
	protected boolean isInitialized()
	{
		// True only when a channel exists and reports itself initialized.
		return _innerChannel != null && _innerChannel.isInitialized();
	}

	@Override
	protected void send(Message message)
	{
		if (_innerChannel != null)
		{
			_innerChannel.send(message);
		}
	}

	@Override
	protected Message tryReceive(int timeout, TimeUnit timeUnit)
	{
		if (_innerChannel != null)
		{
			return _innerChannel.tryReceive(timeout, timeUnit);
		}
		return null;
	}

	@Override
	protected ConnectionType getConnectionType()
	{
		return ConnectionType.Client;
	}
}
