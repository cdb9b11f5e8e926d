/*
 * Implements a client connection of type MulticastClient that may only receive; send always
 * throws, and the rest comes from ClientConnectionData.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

final class MulticastClientConnectionData extends ClientConnectionData
{
    public MulticastClientConnectionData(NameserverProxy nameserver, String name)
    {
        super(nameserver, name);
    }

    @Override
    protected ConnectionType getConnectionType()
    {
        return ConnectionType.MulticastClient;
    }

    @Override
    protected void send(Message message)
    {
        throw new IllegalStateException("A MulticastClient may not send messages!");
    }
}
