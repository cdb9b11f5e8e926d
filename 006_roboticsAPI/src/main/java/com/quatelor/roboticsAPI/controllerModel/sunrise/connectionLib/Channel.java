package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.concurrent.TimeUnit;

/**
 * Base class for the implementations for the communication channel.
 * 
 * Sub-classes implement the individual communication channel types. A channel
 * keeps a reference to the {@link NameserverProxy} it was created for.
 * 
 */
abstract class Channel
{

	private NameserverProxy _proxy;

	protected final void setNameserverProxy(NameserverProxy proxy)
	{
		_proxy = proxy;
	}

	protected final NameserverProxy getNameserverProxy()
	{
		return _proxy;
	}

	protected abstract CommunicationMedium getMedium();

	protected abstract void setServerAddress(String address);

	protected abstract Message tryReceive(int timeout, TimeUnit timeUnit);

	protected abstract void send(Message message);

	protected abstract void dispose();

	protected abstract void initialize();

	protected abstract void openClientPort();

	protected abstract String getAddress();

	protected abstract void acceptClient();

	protected abstract boolean isInitialized();
}
