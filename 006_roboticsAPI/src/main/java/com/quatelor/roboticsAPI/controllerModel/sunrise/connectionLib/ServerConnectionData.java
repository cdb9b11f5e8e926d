/*
 * Keeps a server-side connection registered with a nameserver and collects the client channels the
 * nameserver asks it to open. initialize registers over a dedicated socket and starts a daemon
 * thread running run. That thread reads 260-byte requests into a shared NameserverData buffer, and
 * for each address request it opens a channel, reports the channel's address and waits for the
 * client. One fair lock guards the channel list shared between that thread and the send and
 * receive callers, and send and tryReceive use only the first channel.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.UnhandledExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Server side of a connection: clients connect to the channels that are opened on request of the nameserver.
 * <p/>
 * <b>Anyhow</b> for now we support only one client per each socket.
 * <p/>
 * If you use the {@link #send(Message)} method, the Message is sent to the <b>first connected client</b> only.
 */
class ServerConnectionData extends ConnectionData implements Runnable {
    /**
     * Read timeout in milliseconds on the nameserver socket. It bounds how long run waits before
     * rechecking the stop flag, and dispose waits twice this, 2000 ms, for the thread.
     */
    private static final int SOCKET_TIMEOUT = 1000;

    private final NameserverData _nameserverData;
    private final List<Channel> _innerChannels;
    private final NameserverProxy _nameserver;
    private Thread _acceptingThread;
    private volatile boolean _stop;

    private Socket _nameserverSocket;
    private InputStream _nameserverInput;
    private OutputStream _nameserverOutput;

    private final Lock _lock;

    /**
     * Create a new ServerConnectionData with the specified nameserver and name. The accepting thread is started by
     * {@link #initialize()}.
     *
     * @param nameserver
     * @param name
     */
    public ServerConnectionData(NameserverProxy nameserver, String name) {
        super(name);
        _nameserverData = new NameserverData();
        _innerChannels = new ArrayList<Channel>();
        _lock = new ReentrantLock(true);
        if (nameserver == null)
            throw new IllegalArgumentException("nameserver is null");
        _nameserver = nameserver;
    }

    /**
     * Stops the accepting thread, closes the socket and disposes all clients.
     */
    @Override
    protected void dispose() {
        if (_acceptingThread == null)
            return;
        // The flag is set before the socket is closed, so the thread leaves its loop either at the
        // next timeout or when its read fails on the closed stream.
        _stop = true;
        tryCleanDisconnectFromNameserver();
        try {
            _acceptingThread.join(2 * SOCKET_TIMEOUT);
        }
        catch (@SuppressWarnings("unused") InterruptedException etIgnored) {
            // Restore the interrupted flag.
            Thread.currentThread().interrupt();
        }
        // If the thread is still running after the wait, the channels are left untouched and the
        // thread reference is kept.
        if (_acceptingThread.isAlive())
            throw new IllegalStateException("Thread didn't react to stop request");
        _acceptingThread = null;
        // Channels are disposed from a copy, so the loop does not iterate the list itself while
        // each channel is disposed.
        Channel[] channels = _innerChannels.toArray(new Channel[_innerChannels.size()]);
        for (Channel c : channels) {
            c.dispose();
        }
        _innerChannels.clear();
    }

    @Override
    protected ConnectionType getConnectionType() {
        return ConnectionType.Server;
    }

    @Override
    protected void initialize() throws IOException {
        if (_acceptingThread != null)
            return;

        boolean success = false;

        try {
            _nameserverSocket = _nameserver.registerServerChannel(this);
            _nameserverSocket.setSoTimeout(SOCKET_TIMEOUT);
            _nameserverInput = _nameserverSocket.getInputStream();
            _nameserverOutput = _nameserverSocket.getOutputStream();

            _stop = false;
            _acceptingThread = new Thread(this);
            _acceptingThread.setDaemon(true);
            _acceptingThread.setUncaughtExceptionHandler(new UnhandledExceptionHandler());
            _acceptingThread.setName("Accepting thread");
            _acceptingThread.start();
            success = true;
        }
        finally {
            // On any failure, the unregister attempt and stream cleanup run before the exception
            // propagates; errors from the unregister step itself are swallowed.
            if (!success)
                tryCleanDisconnectFromNameserver();
        }
    }

    @Override
    protected boolean isInitialized() {
        return _acceptingThread != null && _acceptingThread.isAlive();
    }

    /**
     * The whole shared buffer is written, so the request type and name set just before it go out
     * as one record.
     */
    private void sendDataToNameserver() {
        try {
            _nameserverOutput.write(_nameserverData.getBuffer());
        }
        catch (Exception ex) {
            throw new IllegalStateException("Could not send data to nameserver", ex);
        }
    }

    private void closeResources() {
        CommonUtil.close(_nameserverInput);
        CommonUtil.close(_nameserverOutput);
        CommonUtil.close(_nameserverSocket);
        _nameserverSocket = null;
        _nameserverInput = null;
        _nameserverOutput = null;
    }

    private void unregisterFromNameserver() {
        _nameserverData.setRequestType(NameserverRequestType.UNREGISTER_CONNECTION);
        _nameserverData.setConnectionName(getName());
        sendDataToNameserver();
    }

    /**
     * Unregistering is best effort: any failure is ignored so that closing the socket and streams
     * still runs.
     */
    private void tryCleanDisconnectFromNameserver() {
        try {
            unregisterFromNameserver();
        }
        catch (@SuppressWarnings("unused") Exception ignore) {
            // Do nothing
        }
        closeResources();
    }

    private void handleCurrentNameserverRequest() {
        // The buffer is checked for an error before its request type is acted on.
        _nameserverData.failOnError();

        NameserverRequestType type = _nameserverData.getRequestType();
        // This exception leaves run, which then unregisters, and the thread's uncaught-exception
        // handler receives it.
        if (type == NameserverRequestType.CLOSE_ACCEPT_TASK)
            throw new IllegalStateException("Server was forced by nameserver to close accept task");

        if (type == NameserverRequestType.SET_SERVER_ADDRESS) {
            Channel c = null;
            CommunicationMedium medium = _nameserverData.getChosenCommunicationMedium();
            c = medium.createChannel(_nameserver);
            // The address is sent to the nameserver before acceptClient, which waits for the
            // client; the channel joins the list only after it has been accepted and initialized.
            c.openClientPort();
            _nameserverData.setAddress(c.getAddress());
            sendDataToNameserver();
            c.acceptClient();
            c.initialize();
            _lock.lock();
            try {
                _innerChannels.add(c);
            }
            finally {
                _lock.unlock();
            }
        }
    }

    @Override
    public void run() {
        try {
            // offset counts the bytes of the current 260-byte request. A read may return fewer
            // bytes, for example 100 then 160, and the request is handled only when the total
            // reaches 260.
            int offset = 0;
            while (!_stop) {
                try {
                    int length = _nameserverInput.read(_nameserverData.getBuffer(), offset, 260 - offset);
                    // End of stream from the nameserver ends the loop without handling a partial
                    // request.
                    if (length == -1) {
                        break;
                    }
                    offset += length;
                    if (offset == 260) {
                        offset = 0;
                        handleCurrentNameserverRequest();
                    }
                }
                catch (SocketTimeoutException ignore) {}
            }
        }
        catch (@SuppressWarnings("unused") IOException ex) {
            // The connection is cleaned up below.
        }
        finally {
            // Runs on every exit path, including stop, end of stream, IOException and exceptions
            // from request handling.
            tryCleanDisconnectFromNameserver();
        }
    }

    @Override
    protected void send(Message message) {
        if (message == null)
            throw new IllegalArgumentException("message is null");
        _lock.lock();
        try {
            // With no client connected yet, the message is dropped without error.
            if (!_innerChannels.isEmpty())
                _innerChannels.get(0).send(message);
        }
        finally {
            _lock.unlock();
        }
    }

    protected boolean removeClient(Channel client) {
        _lock.lock();
        try {
            return _innerChannels.remove(client);
        }
        finally {
            _lock.unlock();
        }
    }

    @Override
    protected Message tryReceive(int timeout, TimeUnit timeUnit) {
        try {
            _lock.lock();
            // With no channel, the call still waits for the timeout, at least 1 ms, while holding
            // the lock, and then returns null.
            if (_innerChannels.isEmpty()) {
                try {
                    Thread.sleep(Math.max(1, timeUnit.toMillis(timeout)));
                }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
            return _innerChannels.get(0).tryReceive(timeout, timeUnit);
        }
        catch (RuntimeException ex) {
            // A runtime failure from the first channel removes that channel, so the next call uses
            // the following client; the exception is then rethrown.
            _innerChannels.remove(0);
            throw ex;
        }
        finally {
            _lock.unlock();
        }
    }

    protected Channel[] getCurrentClients() {
        _lock.lock();
        try {
            Channel[] currentClients = new Channel[_innerChannels.size()];
            _innerChannels.toArray(currentClients);
            return currentClients;
        }
        finally {
            _lock.unlock();
        }
    }
}
