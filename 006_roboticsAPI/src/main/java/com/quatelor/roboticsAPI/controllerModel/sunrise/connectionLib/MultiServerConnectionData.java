/*
 * Implements a server connection that talks to many clients one exchange at a time. tryReceive
 * polls the current clients and remembers the one that delivered a message, and send replies to
 * exactly that client and then forgets it. The two calls must alternate strictly: receive, then
 * send, then receive again. Calling them out of order throws IllegalStateException. A client whose
 * channel throws while being polled is logged and removed from the client list.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MultiServerConnectionData extends ServerConnectionData
{
    private static final Logger LOG = LoggerFactory.getLogger(MultiServerConnectionData.class);

    /**
     * The client whose reply is still due; non-null means send must come next.
     */
    private Channel _lastClientWhichSentMessage;

    public MultiServerConnectionData(NameserverProxy nameserver, String name)
    {
        super(nameserver, name);
    }

    @Override
    protected ConnectionType getConnectionType()
    {
        return ConnectionType.MultiServer;
    }

    @Override
    protected void send(final Message message)
    {
        if (_lastClientWhichSentMessage == null)
        {
            throw new IllegalStateException("Call Receive before");
        }
        if (message != null)
        {
            _lastClientWhichSentMessage.send(message);
        }
        // Cleared even when message is null, so a null message ends the exchange without replying.
        _lastClientWhichSentMessage = null;
    }

    @Override
    protected Message tryReceive(int timeout, TimeUnit timeUnit)
    {
        if (_lastClientWhichSentMessage != null)
        {
            throw new IllegalStateException("Call Send before");
        }

        Channel[] currentClients = getCurrentClients();

        if (currentClients == null || currentClients.length == 0)
        {
            // --- no clients: wait for the timeout and report nothing received
            try
            {
                // With no clients the whole timeout is spent sleeping, so the call takes about as
                // long as an empty receive would.
                Thread.sleep(timeUnit.toMillis(timeout));
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag that Thread.sleep cleared, then returns null as on a
                // timeout.
                Thread.currentThread().interrupt();
            }
            return null;
        }

        // --- now check all connections
        for (int i = (currentClients.length - 1); i >= 0; i--)
        {
            try
            {
                // Each client gets the full timeout, so with 3 silent clients and 100 ms a call
                // can take about 300 ms.
                Message m = currentClients[i].tryReceive(timeout, timeUnit);
                if (m == null)
                {
                    // --- seen as timeout
                    continue;
                }

                _lastClientWhichSentMessage = currentClients[i];
                return m;
            }
            catch (Exception ex)
            {
                LOG.debug("Ignoring exception in tryReceive for channel {}", currentClients[i].getAddress(), ex);
                // The removed client stays in the local array, but the loop only moves to lower
                // indices, so it is not polled again in this call.
                removeClient(currentClients[i]);
            }
        }
        return null;
    }
}
