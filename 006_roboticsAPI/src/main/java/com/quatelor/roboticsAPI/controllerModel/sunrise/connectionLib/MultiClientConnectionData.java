/*
 * Connection data that passes its nameserver and instance name to the base class and reports the
 * multi-client connection type.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

final class MultiClientConnectionData extends ClientConnectionData
{
	public MultiClientConnectionData(NameserverProxy nameserver, String instanceName)
	{
		super(nameserver, instanceName);
	}

	@Override
	protected ConnectionType getConnectionType()
	{
		return ConnectionType.MultiClient;
	}

}
