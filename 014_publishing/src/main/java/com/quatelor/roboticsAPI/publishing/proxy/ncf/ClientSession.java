/*
 * Maintains one client connection to a server that exchanges JSON messages. connect opens the
 * socket, answers the server's session handshake, starts a daemon receiver thread and arms a
 * keep-alive timer. The receiver thread routes what it reads: service notifications and client
 * requests go to the registered proxy clients, and everything else is stored by call id for
 * sendMessageSync waiters and announced to event listeners such as CommandContainer. Every write
 * goes through sendMessage, whose in-use counter pauses the keep-alive during the write and
 * re-arms it afterwards. An explicit disconnect, a lost connection and the end of the receiver
 * thread all lead to disconnectInternal, which tears down the socket, fails pending listeners and
 * tells the clients.
 */
package com.quatelor.roboticsAPI.publishing.proxy.ncf;

import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.SessionHandshakeException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.IContractProvider;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractServiceNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.KeepAliveMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceClientRequest;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.SessionHandshakeMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.AbstractMessageReader;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.AbstractMessageWriter;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.SerializationException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONMessageReader;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONMessageWriter;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientSession implements Runnable, IContractProvider, IClientSession
{
    /**
     * Number of writes currently in progress; the keep-alive is cancelled while it is above zero
     * and re-armed when it falls back to zero.
     */
    private final AtomicInteger _connectionInUseCounter = new AtomicInteger();
    private Socket _socket;
    private AbstractMessageWriter _writer;
    private AbstractMessageReader _reader;
    /**
     * Milliseconds sendMessageSync waits for a response by default (30000 from the no-argument
     * constructor); this is separate from the 1000 ms socket read timeout set in connect.
     */
    private final int _receiveTimeout;
    /**
     * Volatile because disconnect sets it on the caller's thread while the receiver thread polls
     * it between reads.
     */
    private volatile boolean _stopReceiving;
    private Thread _receiverThread;
    /**
     * Created anew on each connect and disposed and nulled by disconnectInternal, so it exists
     * only while connected.
     */
    private EventProvider<ISessionEvents> _eventProvider = null;
    private String _connectedHost;
    private int _connectedPort;

    private static final Logger LOG = LoggerFactory.getLogger(ClientSession.class);

    /**
     * Notified only through onConnectionLost (keep-alive send failure, socket error or a null
     * read), not by an explicit disconnect.
     */
    private CopyOnWriteArrayList<IClientSessionNotifications> _observers = new CopyOnWriteArrayList<IClientSessionNotifications>();
    /**
     * Proxy clients that receive notifications and requests and are asked for service contracts;
     * copy-on-write so the receiver thread can iterate while clients are added or removed.
     */
    private List<AbstractProxyBase> _clients = new CopyOnWriteArrayList<AbstractProxyBase>();

    /**
     * Responses keyed by call id; this map is also the monitor on which waitForResponse waits and
     * on which the receiver thread calls notifyAll.
     */
    private final Map<Long, AbstractMessageBase> _receivedMessages = new ConcurrentHashMap<Long, AbstractMessageBase>();
    /**
     * Notifications no client accepted yet, keyed by call id; they are retried at the top of every
     * receiver loop pass, so at least once per socket read timeout.
     */
    private final Map<Long, AbstractServiceNotification> _unhandledNotifications = new ConcurrentHashMap<Long, AbstractServiceNotification>();
    private final Map<Long, ServiceClientRequest> _unhandledRequests = new ConcurrentHashMap<Long, ServiceClientRequest>();

    private UUID _id;

    /**
     * Lets connect wait until the receiver thread has actually started running.
     */
    private CountDownLatch _clientStartedCountDownLatch;

    /**
     * Idle time in milliseconds before a keep-alive is sent. The task is one-shot, but its own
     * send re-arms it, so an idle session sends one about every 4 s.
     */
    private static final int keepAliveInterval = 4000;
    private volatile ScheduledExecutorService _keepAliveExecutorService;
    private volatile ScheduledFuture<?> _keepAliveTask;

    /**
     * One-shot keep-alive job. Sending through sendMessage cancels this task's handle, and when
     * the write completes with no other write in progress, the next one is scheduled.
     */
    private final class KeepAliveRunnable implements Runnable
    {

        @Override
        public void run()
        {
            try
            {
                sendMessage(new KeepAliveMessage());
            }
            catch (IOException e)
            {
                // A failed write means the connection is treated as lost, and it is torn down from
                // the keep-alive thread.
                LOG.error("Failed sending keep-alive to server. Assuming a broken connection.", e);
                onConnectionLost();
            }
        }
    }

    public ClientSession()
    {
        this(30000);
    }

    /**
     * A receiveTimeout of 0 is accepted and makes waitForResponse time out at once unless the
     * response is already stored.
     */
    public ClientSession(final int receiveTimeout)
    {
        if (receiveTimeout < 0)
        {
            throw new IllegalArgumentException("receiveTimeout is lower null");
        }

        this._receiveTimeout = receiveTimeout;
    }

    /**
     * Creates the single-thread scheduler lazily on first use. disconnectInternal shuts it down
     * and nulls it, so a reconnect creates a new one.
     */
    private void enableKeepAliveExecutor()
    {
        if (_keepAliveExecutorService == null)
        {
            _keepAliveExecutorService = new ScheduledThreadPoolExecutor(1, new ThreadFactory()
            {
                @Override
                public Thread newThread(Runnable runnable)
                {
                    // Named with the session id, which is already set because the first task is
                    // scheduled after the handshake.
                    Thread pingThread = new Thread(runnable, String.format("Session %s keep-alive", getId()));
                    pingThread.setDaemon(true);
                    return pingThread;
                }
            });
        }
    }

    /**
     * Synchronized with stopKeepAliveTask so cancelling the old task and storing the new one
     * cannot interleave across threads; any pending task is replaced rather than added to.
     */
    private synchronized void scheduleKeepAliveTask()
    {
        enableKeepAliveExecutor();

        stopKeepAliveTask();
        _keepAliveTask = _keepAliveExecutorService.schedule(new KeepAliveRunnable(), keepAliveInterval,
                TimeUnit.MILLISECONDS);
    }

    private synchronized void stopKeepAliveTask()
    {
        if (_keepAliveTask != null)
        {
            // cancel(false) does not interrupt a running task, which matters because the
            // keep-alive task itself reaches here through sendMessage.
            _keepAliveTask.cancel(false);
            _keepAliveTask = null;
        }
    }

    @Override
    public int getReadTimeout()
    {
        return this._receiveTimeout;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.quatelor.roboticsAPI.publishing.proxy.ncf.IClientSession#isConnected()
     */
    @Override
    public boolean isConnected()
    {
        // Relies on the field being nulled in disconnectInternal, since a java.net.Socket keeps
        // reporting isConnected true after it has been closed.
        return _socket != null && _socket.isConnected();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.quatelor.roboticsAPI.publishing.proxy.ncf.IClientSession#connect(java
     * .lang.String, int)
     */
    @Override
    public void connect(final String host,
            final int port) throws IOException
    {
        // An empty host is rejected like null; port 0 passes this check.
        if (host == null || host.length() == 0)
        {
            throw new IllegalArgumentException("host is null");
        }
        if (port < 0)
        {
            throw new IllegalArgumentException("port is lower zero");
        }
        if (isConnected())
        {
            throw new IllegalStateException("Session is already connected.");
        }

        // A fresh provider per connection, because disconnectInternal disposes the previous one.
        _eventProvider = new EventProvider<ISessionEvents>("ClientSessionEvents");

        try
        {
            _socket = new Socket(host, port);
            // Reads block for at most 1 s, so the receiver loop regularly gets to check the stop
            // flag and retry buffered notifications.
            _socket.setSoTimeout(1000);
            _writer = new JSONMessageWriter(_socket.getOutputStream());
            _reader = new JSONMessageReader(_socket.getInputStream(), true);
            _connectedHost = host;
            _connectedPort = port;
            // The handshake runs on the caller's thread before the receiver thread exists, so its
            // read does not compete with the receiver loop.
            sessionHandshake();
        }
        catch (IOException e)
        {
            // On an IOException during setup, the half-opened socket is closed and cleared so
            // isConnected stays false and connect can be tried again.
            if (_socket != null)
            {
                _socket.close();
                _socket = null;
            }

            throw e;
        }

        _stopReceiving = false;
        _receiverThread = new Thread(this);
        _receiverThread.setName(String.format("Session %s receiver", getId()));
        _receiverThread.setDaemon(true);

        // The latch is created before start so run finds it. connect then waits at most one second
        // for the signal and continues either way; only an interrupt is logged.
        _clientStartedCountDownLatch = new CountDownLatch(1);
        _receiverThread.start();

        try
        {
            _clientStartedCountDownLatch.await(1, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            LOG.warn("Could not initialize Client within a second");
        }

        // Arms the first keep-alive, due 4 s after connecting if nothing is sent meanwhile.
        scheduleKeepAliveTask();
    }

    /**
     * The server speaks first: it sends a SessionHandshakeMessage carrying the session id, which
     * this session adopts and echoes back in its own handshake message. Any failure, including a
     * first message of another type, is wrapped in SessionHandshakeException.
     */
    private void sessionHandshake() throws SessionHandshakeException
    {
        try
        {
            AbstractMessageBase request = _reader.read(this);
            if (!(request instanceof SessionHandshakeMessage))
            {
                throw new SessionHandshakeException("Unknown handshake request received.");
            }

            SessionHandshakeMessage handshakeMessage = (SessionHandshakeMessage)request;
            this._id = handshakeMessage.getSessionId();

            handshakeMessage = new SessionHandshakeMessage("Session", this._id);

            this._writer.write(handshakeMessage, this);
        }
        catch (Exception e)
        {
            throw new SessionHandshakeException("Session handshake failed!", e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.quatelor.roboticsAPI.publishing.proxy.ncf.IClientSession#disconnect()
     */
    @Override
    public void disconnect() throws IOException
    {
        // The order is flag, then reader stop, then join. The receiver thread runs
        // disconnectInternal on its way out, so after join the socket has normally been torn down
        // already.
        this._stopReceiving = true;

        Thread t = this._receiverThread;
        if (t != null)
        {
            if (this._reader != null)
            {
                this._reader.stop();
            }
            this._stopReceiving = true;

            try
            {
                t.join();
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt status instead of swallowing it; the teardown below still
                // runs.
                Thread.currentThread().interrupt();
            }
        }
        // Runs even when no receiver thread was started. Its executor and isConnected checks skip
        // parts the receiver already tore down, while the client loop runs again.
        disconnectInternal();
    }

    /**
     * Reached from disconnect, the receiver thread's exit, onConnectionLost and finalize, possibly
     * more than once; synchronized so these callers tear down one at a time.
     */
    private synchronized void disconnectInternal() throws IOException
    {
        synchronized (this)
        {
            if (_keepAliveExecutorService != null)
            {
                // shutdownNow also drops a pending keep-alive task.
                _keepAliveExecutorService.shutdownNow();
                _keepAliveExecutorService = null;
            }
        }

        if (isConnected())
        {
            this._reader.stop();

            try
            {
                // Half-closes the output before the full close, signalling end of stream to the
                // server.
                this._socket.shutdownOutput();
            }
            catch (SocketException e)
            {
                // ignored, the socket is closed below anyway
            }

            try
            {
                this._socket.close();
                this._connectedHost = null;
                this._connectedPort = 0;
            }
            catch (SocketException e)
            {
                // ignored, the socket is dropped below anyway
            }

            // These fields are cleared only when the socket was connected; afterwards isConnected
            // is false and getId returns null.
            this._id = null;
            this._socket = null;
            this._writer = null;
            this._reader = null;

            if (_eventProvider != null)
            {
                // Every registered ISessionEvents listener, such as a pending CommandContainer,
                // gets an IllegalStateException synchronously before the provider is disposed, so
                // callers blocked in CommandContainer.await are released with an error instead of
                // waiting out their timeout.
                _eventProvider.callListenersSync(new IEventCaller<ISessionEvents>()
                {
                    @Override
                    public void callFor(ISessionEvents listener)
                    {
                        listener.onExceptionOccured(new IllegalStateException("Client Session disconnected."));
                    }
                });
                _eventProvider.dispose();
                _eventProvider = null;
            }
        }

        // Clients are told on every call, whether or not a socket was open.
        for (AbstractProxyBase client : _clients)
        {
            client.serverConnectionLost();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.roboticsAPI.publishing.proxy.ncf.IClientSession#
     * addObserver
     * (com.quatelor.roboticsAPI.publishing.proxy.ncf.IClientSessionNotifications)
     */
    @Override
    public void addObserver(final IClientSessionNotifications notifier)
    {
        this._observers.add(notifier);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.roboticsAPI.publishing.proxy.ncf.IClientSession#
     * removeObserver
     * (com.quatelor.roboticsAPI.publishing.proxy.ncf.IClientSessionNotifications)
     */
    @Override
    public void removeObserver(final IClientSessionNotifications notifier)
    {
        this._observers.remove(notifier);
    }

    /**
     * Called from the keep-alive and receiver threads. Observers are notified only when the
     * teardown did not throw.
     */
    private void onConnectionLost()
    {
        try
        {
            disconnectInternal();

            for (IClientSessionNotifications observer : _observers)
            {
                observer.connectionLost();
            }
        }
        catch (IOException e)
        {
            LOG.warn(e.getMessage(), e);
        }
    }

    /**
     * Add a Client
     * 
     * @param client
     *            the client to add to the session
     */
    protected void addClient(AbstractProxyBase client)
    {
        this._clients.add(client);
    }

    /**
     * Remove a Client
     * 
     * @param client
     *            the client to remove from the session
     */
    protected void removeClient(AbstractProxyBase client)
    {
        this._clients.remove(client);
    }

    /**
     * Sends a message and waits for its response using the default receive
     * timeout
     * 
     * @param msg
     *            the message to send
     * @return the response message
     */
    protected AbstractMessageBase sendMessageSync(AbstractMessageBase msg) throws IOException
    {
        return sendMessageSync(msg, _receiveTimeout);
    }

    /**
     * Sends a message and waits for its response
     * 
     * @param msg
     *            the message to send
     * @param timeout
     *            the timeout to wait for receiving a result
     * @return the response message
     */
    protected AbstractMessageBase sendMessageSync(AbstractMessageBase msg,
            int timeout) throws IOException
    {
        // The call id of the sent message is the key under which the receiver thread stores the
        // matching response.
        sendMessage(msg);
        return waitForResponse(msg.getCallId(), timeout);
    }

    protected <T> CommandContainer<T> sendMessageASync(
            AbstractMessageBase msg) throws IOException
    {
        // The container registers itself as a message listener in its constructor, before the
        // send, so a response arriving immediately is still seen.
        CommandContainer<T> container = new CommandContainer<T>(this, msg);
        sendMessage(msg);
        return container;
    }

    /**
     * All writes funnel through here. The in-use counter brackets the write, so the keep-alive is
     * paused during it and re-armed in finally whether the write succeeds or fails.
     * SerializationException is logged and wrapped, while other IOExceptions from the writer reach
     * the caller unchanged.
     */
    private void sendMessage(AbstractMessageBase msg) throws IOException
    {
        if (!isConnected())
        {
            throw new CommandException("Socket is not connected!");
        }

        try
        {
            incrementConnectionInUseCounter();
            _writer.write(msg, this);
        }
        catch (SerializationException e)
        {
            LOG.warn(e.getMessage(), e);
            throw new CommandException("Sending Message failed", e);
        }
        finally
        {
            decrementConnectionInUseCounter();
        }
    }

    private void incrementConnectionInUseCounter()
    {
        stopKeepAliveTask();

        _connectionInUseCounter.incrementAndGet();
    }

    private void decrementConnectionInUseCounter()
    {
        // If the counter is already 0, it is first set to 1, so the decrement below lands on 0
        // rather than -1 and the keep-alive is still rescheduled.
        if (_connectionInUseCounter.compareAndSet(0, 1))
        {
            LOG.error("connectionInUseCounter was already '0' while trying to decrement it!");
        }

        // Only the last write to finish re-arms the keep-alive. With two overlapping writes the
        // count goes 1, 2, 1, 0, and scheduling happens once.
        if (_connectionInUseCounter.decrementAndGet() == 0)
        {
            scheduleKeepAliveTask();
        }
    }

    /**
     * Waits for the response to the given callID, at most the given timeout in
     * milliseconds
     * 
     * @param callID
     *            the Identifier of the call
     * @param receiveTimeout
     *            the timeout to wait for receiving a result
     * @return AbstractMessageBase the result message
     */
    private AbstractMessageBase waitForResponse(final long callID,
            final int receiveTimeout)
    {
        try
        {
            long start = System.currentTimeMillis();
            synchronized (_receivedMessages)
            {
                // The loop re-checks after every wake-up because notifyAll fires for any stored
                // response, and the remaining time is recomputed each pass. For example, with
                // 30000 ms and a wake-up after 12000 ms, it waits another 18000 ms.
                while (!_receivedMessages.containsKey(callID))
                {
                    long remaining = receiveTimeout - (System.currentTimeMillis() - start);
                    if (remaining <= 0)
                    {
                        throw new CommandException("Timeout waiting for response message with ID " + callID + ".", true);
                    }

                    _receivedMessages.wait(remaining);
                }
            }
        }
        catch (InterruptedException e)
        {
            LOG.warn(e.getMessage(), e);
            throw new CommandException("Error due to interruption while waiting... " + callID, e);
        }

        // Read and removed after leaving the monitor, so the response for this call id is consumed
        // and not left in the map.
        AbstractMessageBase retVal = this._receivedMessages.get(callID);
        this._receivedMessages.remove(callID);
        return retVal;
    }

    /**
     * Removes the received message for the given callID
     * 
     * @param callID
     *            the Identifier of the call
     */
    protected void removeReceivedMessage(final long callID)
    {
        // Used by CommandContainer, which gets its response through the event rather than
        // waitForResponse, so the stored copy is dropped here.
        if (this._receivedMessages.containsKey(callID))
        {
            this._receivedMessages.remove(callID);
        }
    }

    @Override
    public void run()
    {
        // Releases connect, which waits up to one second for this signal.
        if (this._clientStartedCountDownLatch != null)
        {
            this._clientStartedCountDownLatch.countDown();
        }
        // Scratch lists reused on every pass to collect the ids of delivered entries.
        List<Long> unhandledNotificationsToDelete = new ArrayList<Long>();
        List<Long> unhandledRequestsToDelete = new ArrayList<Long>();

        while (!this._stopReceiving)
        {
            // Buffered notifications are retried before each read, so a client added after a
            // notification arrived can still receive it.
            handleNotifications(unhandledNotificationsToDelete);
            handleRequests(unhandledRequestsToDelete);

            if (!isConnected())
            {
                // we were disconnected locally (Timeout) or remotely
                // (SocketException)
                break;
            }

            AbstractMessageBase result = null;
            // Copied to a local because disconnectInternal may null the field from another thread.
            AbstractMessageReader reader = this._reader;

            try
            {
                if (reader == null)
                {
                    // no reader assigned. This is an unexpected situation, but
                    // does not need an exception...
                    LOG.warn("No Reader defined");
                    break;
                }

                result = reader.read(this);
            }
            catch (SocketTimeoutException e)
            {
                // ignore timeout
                continue;
            }
            catch (SocketException e)
            {
                // A SocketException means the connection is gone: tear down, notify observers and
                // leave the loop.
                onConnectionLost();
                break;
            }
            catch (Exception e)
            {
                // undefined situation...
                LOG.error("Error reading the message", e);
                // Any other read error skips that message and keeps the session running.
                continue;
            }

            if (result == null)
            {
                // null result...
                onConnectionLost();
                break;
            }

            // A notification that no client accepts is kept by call id for retry, replacing any
            // earlier buffered one with the same id.
            if (result instanceof AbstractServiceNotification)
            {
                if (!sendClientNotification((AbstractServiceNotification)result))
                {
                    this._unhandledNotifications.put(result.getCallId(), (AbstractServiceNotification)result);
                }
            }
            else if (result instanceof ServiceClientRequest)
            {
                if (!sendClientRequest((ServiceClientRequest)result))
                {
                    this._unhandledRequests.put(result.getCallId(), (ServiceClientRequest)result);
                }
            }
            else
            {
                // Any other message is a response. It is stored and waiters are woken under the
                // same monitor waitForResponse uses, and then it is announced to event listeners
                // such as CommandContainer.
                synchronized (_receivedMessages)
                {
                    _receivedMessages.put(result.getCallId(), result);
                    _receivedMessages.notifyAll();
                }

                fireMessageReceivedNotification(result);
            }
        }

        LOG.debug("Exiting Session receiver thread");
        // Set again so the flag reads as stopped whichever way the loop ended.
        this._stopReceiving = true;
        
        try
        {
            // The receiver thread tears the session down on every exit path, including a remote
            // close.
            disconnectInternal();
        }
        catch (IOException e)
        {
            LOG.warn(e.getMessage(), e);
        }
    }

    /**
     * Delivers buffered notifications that now find a client, and removes those entries after the
     * iteration; the scratch list is cleared for the next pass.
     */
    private void handleNotifications(List<Long> unhandledNotificationsToDelete)
    {
        // handle unhandled Notifications
        if (this._unhandledNotifications.size() > 0)
        {
            for (AbstractServiceNotification not : this._unhandledNotifications.values())
            {
                boolean sent = sendClientNotification(not);

                if (sent)
                {
                    unhandledNotificationsToDelete.add(not.getCallId());
                }
            }

            for (Long id : unhandledNotificationsToDelete)
            {
                this._unhandledNotifications.remove(id);
            }

            unhandledNotificationsToDelete.clear();
        }
    }

    /**
     * Same retry scheme as handleNotifications, applied to client requests.
     */
    private void handleRequests(List<Long> unhandledRequestsToDelete)
    {
        if (this._unhandledRequests.size() > 0)
        {
            for (ServiceClientRequest req : this._unhandledRequests.values())
            {
                boolean sent = sendClientRequest(req);

                if (sent)
                {
                    unhandledRequestsToDelete.add(req.getCallId());
                }
            }

            for (Long id : unhandledRequestsToDelete)
            {
                this._unhandledRequests.remove(id);
            }

            unhandledRequestsToDelete.clear();
        }
    }

    private void fireMessageReceivedNotification(final AbstractMessageBase message)
    {
        _eventProvider.callListenersAsync(new IEventCaller<ISessionEvents>()
        {
            @Override
            public void callFor(ISessionEvents listener)
            {
                listener.onMessageReceived(message.getCallId(), message);
            }
        });
    }

    /**
     * Valid only while connected: the provider is created in connect and nulled by
     * disconnectInternal.
     */
    protected void addMessageReceivedListener(ISessionEvents listener)
    {
        this._eventProvider.addListener(listener);
    }

    protected void removeMessageReceivedListener(ISessionEvents listener)
    {
        // The local copy means a concurrent disconnect that nulls the field between the check and
        // the call cannot cause a null dereference here.
        EventProvider<ISessionEvents> eventProvider = this._eventProvider;
        if (eventProvider != null)
        {
            eventProvider.removeListener(listener);
        }
    }

    /**
     * A ServiceNotification is broadcast to every client with the same published service name and
     * counts as handled even when none matches. Other notifications go to clients that recognise
     * the call id, and the method returns false when none does, so the caller buffers them.
     */
    private boolean sendClientNotification(AbstractServiceNotification not)
    {
        if (not instanceof ServiceNotification)
        {
            for (AbstractProxyBase client : _clients)
            {
                if (client.getPublishedServiceName().equals(not.getPublishedServiceName()))
                {
                    client.handleNotification(not);
                }
            }

            return true;
        }
        else
        {
            boolean notificationHandled = false;
            for (AbstractProxyBase client : _clients)
            {
                if (client.canHandleNotification(not.getCallId()))
                {
                    client.handleNotification(not);
                    notificationHandled = true;
                }
            }

            return notificationHandled;
        }
    }

    private boolean sendClientRequest(ServiceClientRequest request)
    {
        // Delivers to every client whose published service name matches; several clients may
        // receive the same request.
        for (AbstractProxyBase client : _clients)
        {
            if (client.getPublishedServiceName().equals(request.getPublishedServiceName()))
            {
                client.handleRequest(request);
            }
        }

        return true;
    }

    @Override
    public ServiceContract getServiceContract(String contractName) throws ContractException
    {
        // Clients are asked in order. A client that throws is logged and skipped, the first
        // non-null contract wins, and finding none ends in CommandException.
        for (AbstractProxyBase client : _clients)
        {
            ServiceContract retVal;

            try
            {
                retVal = client.getServiceContract(contractName);
            }
            catch (Exception ex)
            {
                LOG.warn(ex.getMessage(), ex);
                continue;
            }

            if (retVal != null)
            {
                return retVal;
            }
        }

        throw new CommandException("Unable to find contract \"" + contractName + "\"");
    }

    public String getId()
    {
        // Null before the handshake and after disconnectInternal.
        return this._id != null ? this._id.toString() : null;
    }

    @Override
    protected void finalize() throws Throwable
    {
        disconnectInternal();
        super.finalize();
    }

    public String getHost()
    {
        // Host and port are reported only while connected; otherwise IllegalStateException is
        // thrown.
        if (isConnected())
        {
            return this._connectedHost;
        }
        else
        {
            throw new IllegalStateException("Session is not connnected. No Host is available.");
        }
    }

    public int getPort()
    {
        if (isConnected())
        {
            return this._connectedPort;
        }
        else
        {
            throw new IllegalStateException("Session is not connnected. No Port is available.");
        }
    }
}
