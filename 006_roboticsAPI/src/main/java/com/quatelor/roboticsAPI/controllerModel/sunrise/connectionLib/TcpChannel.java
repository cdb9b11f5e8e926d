/*
 * Carries length-prefixed messages over one TCP connection, either as a client connecting to the
 * host and port given to setServerAddress, or as a server that binds a listening socket to an
 * OS-chosen port, reports it through getAddress and accepts one peer. In both modes initialize
 * must run once the client socket exists (client: after setServerAddress; server: after
 * openClientPort and acceptClient) to set socket options and obtain the streams. send and
 * tryReceive synchronize on the instance and share a message buffer that only grows, capped at
 * 10485760 bytes. An I/O failure in send, initialize or a non-timeout failure in tryReceive
 * disposes the channel. Optionally one listening socket is shared by every instance and closed by
 * a shutdown hook.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.RoboticsAPIDefaults;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;

/**
 * Communication channel using TCP sockets for transfer.
 */
public class TcpChannel extends Channel {

    /**
     * Default timeout for accepting channel.
     */
    private static final int TCP_SERVER_CHANNEL_ACCEPT_TIMEOUT = (Integer) RoboticsAPIDefaults
            .getOptionalParameter("TCP_SERVER_CHANNEL_ACCEPT_TIMEOUT", 4000);
    /**
     * Read once at class load; when true, createServerSocket returns the same listening socket to
     * every instance and acceptClient leaves it open.
     */
    private static final boolean TCP_SERVER_USE_SHARED_CHANNEL = (Boolean) RoboticsAPIDefaults
            .getOptionalParameter("TCP_SERVER_USE_SHARED_CHANNEL", false);

    /**
     * dispose is not synchronized, so it can run while tryReceive holds the lock and waits on a
     * read; volatile makes the flag visible there, so the read failure caused by the close is
     * treated as deliberate.
     */
    private volatile boolean _disposed;
    /**
     * Host name of channel.
     */
    private String _host;
    /**
     * TCP port.
     */
    private int _port;
    /**
     * Caches the SO_TIMEOUT last set by tryReceive so setSoTimeout is called only when the
     * requested timeout changes; initialize sets 4000 ms without updating it, and the starting -1
     * differs from that.
     */
    private int _currentTimeoutMillis = -1;

    private InputStream _inputStream;
    private OutputStream _outputStream;
    /**
     * Holds the four-byte length prefix for both directions; because send and tryReceive lock the
     * same instance, the two never use this buffer or the message buffer at once.
     */
    private final FastByteBuffer _wrappedLengthBuffer;
    /**
     * Replaced by a buffer of exactly the message length whenever a message is larger than its
     * limit, and never shrunk.
     */
    private FastByteBuffer _wrappedMessageBuffer = FastByteBuffer.allocate(32768);

    /**
     * Socket connected to the peer.
     */
    private Socket _clientSocket;
    /**
     * Server socket accepting the client connection.
     */
    private ServerSocket _serverSocket;

    /**
     * Singleton used if the server channel should be reused.
     */
    private static ServerSocket _sharedServerSocket;

    static {
        // Only in shared mode does a listening socket outlive the channels, so only then is a hook
        // installed to close it when the JVM exits.
        if (TCP_SERVER_USE_SHARED_CHANNEL) {
            LoggerFactory.getLogger(TcpChannel.class).debug("TCP_SERVER_USE_SHARED_CHANNEL : {}",
                    TCP_SERVER_USE_SHARED_CHANNEL);
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                public void run() {
                    closeSharedServerSocket();
                }
            }));

        }

    }

    /**
     * Creates a new uninitialized channel.
     */
    public TcpChannel() {
        // Four bytes fit the int length prefix read back by receiveMessageLengthFromStream.
        _wrappedLengthBuffer = FastByteBuffer.allocate(4);
    }

    @Override
    protected synchronized void send(Message message) {
        // isInitialized turns false after dispose, so sending on a lost or never-initialized
        // channel fails here before touching the stream.
        if (_clientSocket == null) {
            throw new IllegalStateException("channel is not connected");
        }

        int length = message.getMessageLength();
        // 10485760 is 10 × 1024 × 1024; an oversized message is rejected before any byte is
        // written, so the peer never sees a partial frame.
        if (length > 10485760) {
            throw new IllegalArgumentException("Message is too big: " + length + ". Max length is "
                    + 10485760);
        }

        // Example: a 50000-byte message against the initial 32768-byte limit allocates a
        // 50000-byte buffer that later calls reuse.
        if (_wrappedMessageBuffer.getLimit() < length) {
            _wrappedMessageBuffer = FastByteBuffer.allocate(length);
        }

        try {
            MessageUtilities.sendMessageOverStream(_outputStream, message, _wrappedMessageBuffer,
                    _wrappedLengthBuffer, 10485760);
        }
        catch (IOException e) {
            // A write failure is treated as a dead link: dispose nulls the socket first, so
            // further calls fail fast with IllegalStateException.
            onConnectionLost();
            throw new ConnectionLostException(this, e);
        }
    }

    @Override
    protected synchronized Message tryReceive(int timeout, TimeUnit timeUnit) {
        if (_clientSocket == null) {
            throw new IllegalStateException("channel is not connected");
        }

        if (timeUnit == null) {
            throw new IllegalArgumentException("timeUnit is null");
        }

        try {
            // Example: 2 SECONDS becomes 2000 ms; 0 disables the socket timeout, so the read then
            // waits until data arrives or the socket closes.
            int timeoutMillis = (int) timeUnit.toMillis(timeout);
            if (timeoutMillis != _currentTimeoutMillis) {
                _clientSocket.setSoTimeout(timeoutMillis);
                _currentTimeoutMillis = timeoutMillis;
            }

            int messageLength = MessageUtilities.receiveMessageLengthFromStream(_inputStream, _wrappedLengthBuffer);
            // An oversized length goes through the generic catch below, so it disposes the channel
            // like any other stream failure.
            if (messageLength > 10485760) {
                throw new IOException("Message is too big: " + messageLength + ". Max length is "
                        + 10485760);
            }
            if (_wrappedMessageBuffer.getLimit() < messageLength) {
                _wrappedMessageBuffer = FastByteBuffer.allocate(messageLength);
            }

            return MessageUtilities.receiveMessageFromStream(_inputStream, messageLength, _wrappedMessageBuffer);
        }
        catch (SocketTimeoutException e) {
            // A timeout is the normal no-message result; the channel stays open.
            return null;
        }
        catch (Exception e) {
            // Once dispose has closed the socket, the resulting read failure yields null instead
            // of a ConnectionLostException.
            if (_disposed) {
                return null;
            }

            onConnectionLost();
            throw new ConnectionLostException(this, e);
        }
    }

    /**
     * Notifies this channel that the connection is lost.
     */
    private void onConnectionLost() {
        dispose();
    }

    @Override
    protected void dispose() {
        // The flag is set before the socket is closed, so a read failing because of the close
        // already sees it.
        _disposed = true;
        CommonUtil.close(_inputStream);
        CommonUtil.close(_outputStream);
        CommonUtil.close(_clientSocket);

        _clientSocket = null;
        _inputStream = null;
        _outputStream = null;

        // Every dispose, including those on the failure paths of send, tryReceive and initialize,
        // ends with this 50 ms pause.
        ThreadUtil.milliSleep(50);
    }

    @Override
    protected void initialize() {
        try {
            // A null socket means client mode; a socket stored by acceptClient means server mode,
            // which only needs options and streams.
            boolean isClient = _clientSocket == null;

            if (isClient) {
                if (_host == null) {
                    throw new IllegalStateException("Cannot create the channel in client mode "
                            + "because the host is not set (setServerAddress was not called)");
                }

                _clientSocket = new Socket();
            }

            _clientSocket.setTcpNoDelay(true);
            // 4000 ms is also the connect timeout in client mode, read back through getSoTimeout
            // below.
            _clientSocket.setSoTimeout(4000);
            // 10485764 is the 10485760-byte message cap plus the four-byte length prefix.
            _clientSocket.setReceiveBufferSize(10485764);
            _clientSocket.setSendBufferSize(10485764);
            // With linger on, close waits up to 2 seconds for unsent data before the socket is
            // released.
            _clientSocket.setSoLinger(true, 2);

            if (isClient) {
                _clientSocket.connect(new InetSocketAddress(_host, _port), _clientSocket.getSoTimeout());
            }

            _inputStream = _clientSocket.getInputStream();
            _outputStream = _clientSocket.getOutputStream();
        }
        catch (IOException e) {
            // Disposing nulls a half-configured socket, so a later initialize in client mode
            // starts over with a new socket.
            onConnectionLost();
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected boolean isInitialized() {
        // In server mode this is true right after acceptClient, before initialize has fetched the
        // streams.
        return _clientSocket != null;
    }

    @Override
    protected void setServerAddress(String address) {
        // Expects "host@port"; for example "myhost @ 30000" gives host "myhost" and port 30000.
        // Without '@' parts[1] throws ArrayIndexOutOfBoundsException, and a non-numeric port
        // throws NumberFormatException.
        String[] parts = address.split("@");
        _host = parts[0].trim();
        _port = Integer.valueOf(parts[1].trim());
    }

    @Override
    protected void openClientPort() {
        // Each channel owns at most one listening socket until acceptClient or closeServerSocket
        // clears it.
        if (_serverSocket != null) {
            throw new IllegalStateException("Already opened a client port");
        }

        _serverSocket = createServerSocket();
    }

    /**
     * Opens server socket used for connecting with client.
     *
     * @return server socket.
     */
    protected ServerSocket createServerSocket() {
        // Locking on the class keeps two channels from each creating a shared socket at the same
        // time.
        synchronized (TcpChannel.class) {
            try {
                if (TCP_SERVER_USE_SHARED_CHANNEL && _sharedServerSocket != null) {
                    return _sharedServerSocket;
                }

                ServerSocket serverSocket = new ServerSocket();
                // accept then waits at most this long, 4000 ms unless configured otherwise.
                serverSocket.setSoTimeout(TCP_SERVER_CHANNEL_ACCEPT_TIMEOUT);
                serverSocket.setReuseAddress(true);
                // Port 0 lets the OS choose a free port, which getAddress then reports to the
                // peer.
                serverSocket
                        .bind(new InetSocketAddress(InetAddress.getByName(getNameserverProxy().getLocalIP()), 0));

                if (TCP_SERVER_USE_SHARED_CHANNEL) {
                    _sharedServerSocket = serverSocket;
                }

                return serverSocket;
            }
            catch (IOException ex) {
                throw new IllegalStateException("Could not spawn accept socket for TCP socket", ex);
            }
        }
    }

    @Override
    protected String getAddress() {
        // Returns the literal text "null" when neither socket exists.
        if (_clientSocket == null && _serverSocket == null) {
            return "null";
        }

        if (_clientSocket == null) {
            String addressString = _serverSocket.getInetAddress().toString();
            addressString = addressString.substring(addressString.indexOf('/') + 1);
            return String.format("%s@%d", addressString, _serverSocket.getLocalPort());
        }
        else {
            // Once connected, the local end of the connection is reported.
            String addressString = _clientSocket.getLocalAddress().toString();
            addressString = addressString.substring(addressString.indexOf('/') + 1);
            return String.format("%s@%d", addressString, _clientSocket.getLocalPort());
        }
    }

    @Override
    protected void acceptClient() {
        // openClientPort must run first.
        if (_serverSocket == null) {
            throw new IllegalStateException("No client port is opened.");
        }

        try {
            _clientSocket = acceptClientSocket();
        }
        finally {
            // Outside shared mode the listening socket is closed after accept succeeds or fails,
            // so this channel cannot accept again without a new openClientPort.
            if (!TCP_SERVER_USE_SHARED_CHANNEL) {
               closeServerSocket();
            }
        }
    }

    /**
     * Closes the shared server socket for listening on client connections.
     */
    protected static void closeSharedServerSocket() {
        // Reached from the shutdown hook; nulling the field makes a later createServerSocket bind
        // a new shared socket.
        CommonUtil.close(_sharedServerSocket);
        _sharedServerSocket = null;
    }

    /**
     * Closes already spawned server socket for listening on client connections.
     */
    protected void closeServerSocket() {
        // Nulling the field is what lets openClientPort open another listening socket on this
        // instance.
        CommonUtil.close(_serverSocket);
        _serverSocket = null;
    }

    /**
     * Blocks until the connection to a client is established.
     *
     * @return client socket.
     */
    protected Socket acceptClientSocket() {
        try {
            // Blocks for at most the accept timeout set in createServerSocket.
            return _serverSocket.accept();
        }
        catch (SocketTimeoutException ex) {
            // A timeout and any other accept failure both become IllegalStateException, differing
            // only in message.
            throw new IllegalStateException("Client did not connect in expected time", ex);
        }
        catch (Exception ex) {
            throw new IllegalStateException("Could not accept client socket", ex);
        }
    }

    @Override
    protected CommunicationMedium getMedium() {
        return CommunicationMedium.TcpIp;
    }
}
