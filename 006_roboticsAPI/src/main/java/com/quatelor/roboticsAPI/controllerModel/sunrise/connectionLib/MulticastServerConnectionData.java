/*
 * Implements a broadcasting server connection: send delivers the same message to every current
 * client, and tryReceive always throws because this type only sends. A client whose send throws is
 * logged and removed. The loop then goes on to the remaining clients, so one failing client does
 * not stop delivery to the others.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MulticastServerConnectionData extends ServerConnectionData
{
    private static final Logger LOG = LoggerFactory.getLogger(MulticastServerConnectionData.class);

    public MulticastServerConnectionData(NameserverProxy nameserver, String name)
    {
        super(nameserver, name);
    }

    @Override
    protected ConnectionType getConnectionType()
    {
        return ConnectionType.MulticastServer;
    }

    @Override
    protected void send(Message msg)
    {
        Channel[] currentClients = getCurrentClients();
        for (int i = 0; i < currentClients.length; i++)
        {
            try
            {
                currentClients[i].send(msg);
            }
            catch (Exception ex)
            {
                LOG.warn("Could not send message to client.", ex);
                removeClient(currentClients[i]);
            }
        }
    }

    @Override
    protected Message tryReceive(int timeout, TimeUnit timeUnit)
    {
        throw new IllegalStateException("A MulticastServer may not receive messages!");
    }
}
