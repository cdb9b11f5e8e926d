package com.quatelor.roboticsAPI.capabilities.ledStrip.internal;

import com.quatelor.roboticsAPI.capabilities.ledStrip.IDMXController;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DMX Controller implementation of the IDMXController interface.
 */
public class DMXControllerImpl implements IDMXController
{
    private static final Logger LOG = LoggerFactory.getLogger(DMXControllerImpl.class);

    private static final int SOCKET_TIMEOUT_IN_MILLISECONDS = 250;

    // Instance attributes
    private final String _hostName;
    private final int _portNumber;

    /**
     * Socket and stream are volatile and are also guarded by the synchronized methods; they are
     * null whenever the controller is not connected.
     */
    private volatile Socket _socket;
    private volatile ObjectOutputStream _outputStream;

    private volatile boolean _isConnected;

    // Enables warning being printed only once when after disconnecting attempts
    // to connect fail.
    private boolean _warnShown;

    /**
     * Creates a DMXControllerImpl instance with supplied host name and port
     * number.
     * 
     * @param hostName where the DMX controller is running
     * @param portNumber where the DMX controller is listening
     */
    public DMXControllerImpl(final String hostName, final int portNumber)
    {
        _hostName = hostName;
        _portNumber = portNumber;
        _isConnected = false;
    }

    /*
     * (non-Javadoc)
     * @name connect
     *
     * @see
     * com.quatelor.roboticsAPI.capabilities.ledStrip.IDMXController#connect()
     */
    @Override
    public synchronized boolean connect()
    {
        try
        {
            // State handling
            if (_isConnected)
            {
                // A connected instance is closed first, so calling connect again always replaces
                // the old socket instead of leaking it.
                disconnect();
            }

            // Create new socket with set specifications
            _socket = new Socket();
            final InetSocketAddress hostAdress = new InetSocketAddress(_hostName, _portNumber);
            // Connect to the socket using a 250 ms timeout
            _socket.connect(hostAdress, SOCKET_TIMEOUT_IN_MILLISECONDS);
            // The ObjectOutputStream writes its stream header here, and flush sends that header
            // right away so the peer can open its matching input stream.
            _outputStream = new ObjectOutputStream(_socket.getOutputStream());
            _outputStream.flush();

            _isConnected = true;
            // Resetting the flag after a success lets the next run of failures log one warning
            // again.
            _warnShown = false;
            return true;
        }
        catch (final Exception e)
        {
            // Reconnect attempts may repeat often; only the first failure after a success is
            // logged, to avoid flooding the log.
            if (!_warnShown)
            {
                LOG.warn(String.format("Exception connecting to host %s:%d.", _hostName, _portNumber));
                _warnShown = true;
            }
            // On any failure the references are dropped, so a half-opened socket is never reused
            // by write.
            if (_socket != null)
            {
                try
                {
                    _socket.close();
                }
                catch (final IOException closeEx)
                {
                    // Nothing more can be done when closing fails; the reference is dropped anyway.
                }
            }
            _socket = null;
            _outputStream = null;
            _isConnected = false;
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * @name isConnected
     *
     * @see
     * com.quatelor.roboticsAPI.capabilities.ledStrip.IDMXController#isConnected()
     */
    @Override
    public synchronized boolean isConnected()
    {
        return _isConnected;
    }

    /*
     * (non-Javadoc)
     *
     * @name write
     * @see com.quatelor.roboticsAPI.capabilities.ledStrip.IDMXController#write(byte[])
     */
    @Override
    public synchronized boolean write(final byte[] buffer)
    {
        if (!_isConnected)
        {
            // Callers must check isConnected or call connect first; writing while disconnected is
            // treated as misuse, not as an I/O failure.
            throw new IllegalStateException("Attempt to write in disconnected state.");
        }
        if (buffer == null)
        {
            throw new IllegalArgumentException("Attempt to write a null array.");
        }
        try
        {
            _outputStream.write(buffer);
            _outputStream.flush();
            return true;
        }
        catch (final IOException ex)
        {
            LOG.error("IOException occured while writing commands to DMX controller.", ex);
            // An I/O failure leaves the connected flag set, so the caller decides whether to
            // disconnect and reconnect.
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * @name disconnect
     *
     * @see
     * com.quatelor.roboticsAPI.capabilities.ledStrip.IDMXController#disconnect()
     */
    @Override
    public synchronized void disconnect()
    {
        if (!_isConnected)
        {
            return;
        }

        try
        {
            // The stream is closed before the socket so any buffered bytes are flushed through the
            // still-open socket.
            if (_outputStream != null)
            {
                _outputStream.close();
                _outputStream = null;
            }
            if (_socket != null)
            {
                _socket.close();
                _socket = null;
            }
        }
        catch (final Exception ex)
        {
            LOG.error("Exception during disconnection.", ex);
        }
        finally
        {
            // Even if closing throws, the state becomes disconnected so a later connect starts
            // fresh.
            _isConnected = false;
        }
    }

    public String getHostName()
    {
        return _hostName;
    }

    public int getPortNumber()
    {
        return _portNumber;
    }

}
