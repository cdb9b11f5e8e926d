/*
 * Runs the client side of the nameserver protocol. There is one proxy per host and port, shared
 * through a static registry, and each request and reply runs over a freshly opened TCP socket.
 * Every operation opens the socket, fills the shared NameserverData, sends it, reads the
 * fixed-length answer into the same buffer and checks the returned status. Client lookups and
 * close notices always disconnect afterwards, while server registration hands the still-open
 * socket to the caller. At most one socket is held at a time, and connecting while one is open
 * throws, so every connect must end in a disconnect or a handover.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.RoboticsAPIDefaults;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NameserverProxy
{
    private static final Logger LOG = LoggerFactory.getLogger(NameserverProxy.class);
    /**
     * Milliseconds, 5000 unless configured; used both as the read timeout and as the connect
     * timeout.
     */
    private static final int NAMESERVER_SOCKET_TIMEOUT = (Integer) RoboticsAPIDefaults.getOptionalParameter(
            "NAMESERVER_SOCKET_TIMEOUT", 5 * 1000);

    /**
     * One buffer is reused by every request; each operation resets it first and holds its lock
     * while filling, sending and reading.
     */
    private final NameserverData _nameserverData = new NameserverData();

    private Socket _nameserverSocket;
    private InputStream _nameserverInput;
    private OutputStream _nameserverOutput;

    private final String _nameserverHost;
    private final int _nameserverPort;

    /**
     * Local address of the most recent connection; getLocalIP opens a connection only while this
     * is still null.
     */
    private String _localIP;

    /**
     * Registry searched linearly under the class lock of getNameserverProxy.
     */
    private final static List<NameserverProxy> Nameservers = new ArrayList<NameserverProxy>();

    public synchronized static NameserverProxy getNameserverProxy(String host, int port)
    {
        for (NameserverProxy proxy : Nameservers)
        {
            // Hosts are compared as plain strings, so the same machine given once by name and once
            // by numeric address yields two proxies.
            if (proxy.getRemoteIP().equals(host) && proxy.getRemotePort() == port)
            {
                return proxy;
            }
        }

        NameserverProxy proxy = new NameserverProxy(host, port);
        Nameservers.add(proxy);
        return proxy;
    }

    /**
     * Private, so proxies come only from getNameserverProxy and stay unique per host string and
     * port.
     */
    private NameserverProxy(String host, int port)
    {
        if (host == null)
        {
            throw new IllegalArgumentException("host is null");
        }

        // Only ports above 0 pass this check.
        if (port <= 0)
        {
            throw new IllegalArgumentException("port must be positive");
        }

        _nameserverHost = host;
        _nameserverPort = port;
    }

    synchronized Channel createClientChannel(ClientConnectionData connection)
    {
        if (connection == null)
        {
            throw new IllegalArgumentException("connection is null");
        }

        checkNameserverConfiguration();

        // Throws IllegalStateException if a socket is still open or the connection cannot be made.
        connectToNameserver();

        CommunicationMedium medium;
        String serverAddress;

        try
        {
            synchronized (_nameserverData)
            {
                _nameserverData.resetBuffer();

                createGetConnectionRequest(connection);
                sendNameserverRequest();
                _nameserverData.failOnError();

                medium = _nameserverData.getChosenCommunicationMedium();

                serverAddress = _nameserverData.getAddress();
            }
        }
        finally
        {
            // Runs even when the exchange or failOnError throws, so the lookup socket is always
            // closed before a channel is built.
            disconnectFromNameserver();
        }

        Channel channel = null;

        // ---------- Do not disconnect when medium fails here
        channel = medium.createChannel(this);

        // The channel receives the address the nameserver returned, not the nameserver's own
        // address.
        channel.setServerAddress(serverAddress);

        return channel;
    }

    private void createGetConnectionRequest(ClientConnectionData connection)
    {
        _nameserverData.setRequestType(NameserverRequestType.GET_CONNECTION);
        _nameserverData.setConnectionName(connection.getName());
        _nameserverData.setConnectionType(connection.getConnectionType());
        // Both media are offered as one bit mask; the nameserver's choice comes back at offset 76.
        _nameserverData.setCommunicationMedium(EnumSet.of(CommunicationMedium.TcpIp, CommunicationMedium.AfLocal));
        // Written at offset 160, which the reply then overwrites with the return value.
        _nameserverData.setSystemType();
    }

    private void createRegisterConnectionRequest(ServerConnectionData connection)
    {
        _nameserverData.setRequestType(NameserverRequestType.REGISTER_CONNECTION);
        _nameserverData.setConnectionName(connection.getName());
        _nameserverData.setConnectionType(connection.getConnectionType());
        _nameserverData.setCommunicationMedium(EnumSet.of(CommunicationMedium.TcpIp, CommunicationMedium.AfLocal));
        // 1 for a plain Server and 0 for every other server type, such as MultiServer and
        // MulticastServer.
        _nameserverData.setMaxClient(getMaxClients(connection));
        _nameserverData.setSystemType();
    }

    private void createCloseConnectionRequest(ClientConnectionData connection)
    {
        _nameserverData.setRequestType(NameserverRequestType.CLIENT_DISCONNECTED);
        _nameserverData.setConnectionName(connection.getName());
    }

    private int getMaxClients(ServerConnectionData connection)
    {
        if (connection.getConnectionType() == ConnectionType.Server)
        {
            return 1;
        }
        return 0;
    }

    synchronized void closeClientChannel(ClientConnectionData connection)
    {
        if (connection == null)
        {
            throw new IllegalArgumentException("connection is null");
        }

        checkNameserverConfiguration();

        try
        {
            // Any IllegalStateException from connecting, whether the socket is already open or the
            // connection fails, is only logged, and the request is attempted anyway.
            connectToNameserver();
        }
        catch (IllegalStateException ise)
        {
            LOG.warn("Trying to connect to already connected nameserver", ise);
        }

        try
        {
            synchronized (_nameserverData)
            {
                _nameserverData.resetBuffer();

                createCloseConnectionRequest(connection);
                sendNameserverRequest();
                _nameserverData.failOnError();
            }
        }
        finally
        {
            disconnectFromNameserver();
        }
    }

    /*
     * Sends the buffered request to the nameserver and reads the answer into the same buffer
     */
    private void sendNameserverRequest()
    {
        try
        {
            // Always writes the whole 260-byte buffer, including fields this request type leaves
            // unset.
            _nameserverOutput.write(_nameserverData.getBuffer());
            _nameserverOutput.flush();

            // Reads until 260 bytes have arrived or the stream ends; fewer bytes are rejected.
            byte[] buffer = _nameserverData.getBuffer();
            int length = 0;
            while (length < NameserverData.DATA_LENGTH)
            {
                int read = _nameserverInput.read(buffer, length, NameserverData.DATA_LENGTH - length);
                if (read < 0)
                {
                    break;
                }
                length += read;
            }
            if (length != NameserverData.DATA_LENGTH)
            {
                throw new IllegalStateException("Received invalid answer from nameserver");
            }
        }
        catch (Exception ex)
        {
            // Every failure, including a read timeout after NAMESERVER_SOCKET_TIMEOUT, surfaces as
            // IllegalStateException with the original cause.
            throw new IllegalStateException(ex);
        }
    }

    private void checkNameserverConfiguration()
    {
        if (_nameserverHost == null)
        {
            throw new IllegalStateException("Nameserver is not configured");
        }
    }

    private void connectToNameserver()
    {
        if (_nameserverSocket != null)
        {
            throw new IllegalStateException("Nameserver is already connected or was not disconnected");
        }

        try
        {
            _nameserverSocket = new Socket();
            _nameserverSocket.setReuseAddress(true);
            // Disables batching so the small request goes out at once.
            _nameserverSocket.setTcpNoDelay(true);
            _nameserverSocket.setSoTimeout(NAMESERVER_SOCKET_TIMEOUT);
            // On close, waits up to 5 seconds for unsent data to be delivered.
            _nameserverSocket.setSoLinger(true, 5);
            _nameserverSocket
                    .connect(new InetSocketAddress(_nameserverHost, _nameserverPort), _nameserverSocket.getSoTimeout());

            // Recorded on every successful connect, which is how getLocalIP obtains its value.
            _localIP = _nameserverSocket.getLocalAddress().getHostAddress();

            _nameserverInput = _nameserverSocket.getInputStream();
            _nameserverOutput = _nameserverSocket.getOutputStream();
        }
        catch (Exception ex)
        {
            // Closes any partly opened socket and clears the fields, so the next connect does not
            // find a stale socket.
            safeSocketClose();
            throw new IllegalStateException(
                    String.format("Could not connect to nameserver of host:port %s:%d.", _nameserverHost,
                            _nameserverPort), ex);
        }
    }

    private void disconnectFromNameserver()
    {
        if (_nameserverSocket == null)
        {
            // Signals a disconnect without a matching connect.
            throw new IllegalArgumentException("Nameserver is not connected");
        }

        safeSocketClose();
    }

    private void safeSocketClose()
    {
        CommonUtil.close(_nameserverInput);
        CommonUtil.close(_nameserverOutput);
        CommonUtil.close(_nameserverSocket);

        // Clearing the fields after closing is what allows the next connectToNameserver to
        // proceed.
        _nameserverSocket = null;
        _nameserverInput = null;
        _nameserverOutput = null;
    }

    public synchronized Socket registerServerChannel(ServerConnectionData connection)
    {
        if (connection == null)
        {
            throw new IllegalArgumentException("connection is null");
        }

        checkNameserverConfiguration();

        connectToNameserver();

        try
        {
            synchronized (_nameserverData)
            {
                _nameserverData.resetBuffer();

                createRegisterConnectionRequest(connection);
                sendNameserverRequest();
                _nameserverData.failOnError();
            }
        }
        catch (RuntimeException ex)
        {
            safeSocketClose();
            throw ex;
        }

        // --- return the connected socket
        Socket socket = _nameserverSocket;
        // The fields are cleared without closing, which hands ownership of the open socket to the
        // caller; this proxy can then connect again.
        _nameserverSocket = null;
        _nameserverInput = null;
        _nameserverOutput = null;

        return socket;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return _nameserverHost + ":" + _nameserverPort;
    }

    /**
     * On the first call this opens a connection only to learn the local address, sending a
     * CONTROL_COMMAND whose reply status is never checked.
     */
    public synchronized String getLocalIP()
    {
        if (_localIP == null)
        {
            connectToNameserver();
            try
            {
                synchronized (_nameserverData)
                {
                    _nameserverData.setRequestType(NameserverRequestType.CONTROL_COMMAND);
                    _nameserverData.setReturnValue(NameserverRetVal.NS_INFO_CONNECTION_NOT_REGISTERED.getId());
                    sendNameserverRequest();
                }
            }
            finally
            {
                disconnectFromNameserver();
            }
        }
        // Cached from whichever connection was made last, which may be an earlier lookup or
        // registration.
        return _localIP;
    }

    /**
     * @return the remoteIP
     */
    public String getRemoteIP()
    {
        return _nameserverHost;
    }

    /**
     * @return the port
     */
    public int getRemotePort()
    {
        return _nameserverPort;
    }

    public boolean isReachable()
    {
        try
        {
            // Probes the host with a 2000 ms timeout; any exception, such as an unknown host name,
            // gives false.
            return InetAddress.getByName(this._nameserverHost).isReachable(2000);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Hash and equality use host and port, the same key the registry matches on.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_nameserverHost == null) ? 0 : _nameserverHost.hashCode());
        result = prime * result + _nameserverPort;
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        NameserverProxy other = (NameserverProxy) obj;
        if (_nameserverHost == null)
        {
            if (other._nameserverHost != null)
            {
                return false;
            }
        }
        else if (!_nameserverHost.equals(other._nameserverHost))
        {
            return false;
        }
        if (_nameserverPort != other._nameserverPort)
        {
            return false;
        }
        return true;
    }
}
