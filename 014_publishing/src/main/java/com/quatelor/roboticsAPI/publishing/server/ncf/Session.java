/*
 * Serves one connected client over a socket, exchanging JSON messages after a handshake in which
 * the server sends a random session UUID and the client must echo it back. A daemon worker thread
 * started by startReceiving reads messages in a loop. Processable messages are queued onto a
 * single-thread executor, keep-alives are accepted, and client responses are stored for callers
 * blocked in sendClientRequest. Clients can subscribe to service notifications (forwarded through
 * the hosting engine's services) or to timer-driven polling of method results. Teardown is either
 * self-initiated when the read loop ends on its own (remove) or external (dispose), which
 * unsubscribes everything, stops the reader, joins the worker and closes the socket.
 */
package com.quatelor.roboticsAPI.publishing.server.ncf;

import com.quatelor.common.NamedThreadFactory;
import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.SessionHandshakeException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.MethodContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractServiceMethodMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ExceptionResponseMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.IProcessableMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.KeepAliveMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceClientRequest;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceClientResponseMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodSubscribeCommand;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServicePublishedMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceSubscribeCommand;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.SessionHandshakeMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.AbstractMessageReader;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.AbstractMessageWriter;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.SerializationException;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONMessageReader;
import com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json.JSONMessageWriter;
import com.quatelor.roboticsAPI.publishing.server.AbstractServiceBase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Session implements Runnable, INotificationSession
{
    /**
     * Read timeout for the socket, in milliseconds (two minutes); a client that sends nothing, not
     * even a KeepAliveMessage, for this long makes a blocking read fail.
     */
    private static final int SOCKET_TIMEOUT_MS = 120000;

    private static final Logger LOG = LoggerFactory.getLogger(Session.class);

    private final NCFHostingTechnology _hostingPlugIn;

    private final Socket _socket;
    private AbstractMessageReader _reader;
    private AbstractMessageWriter _writer;
    private Thread _worker;
    private volatile boolean _stopSignaled = false;

    /**
     * Keyed by the subscribe command's unique key, so one client cannot register the same polled
     * method twice; each value is also scheduled on _notificationTimer.
     */
    private Map<String, MethodPoller> _methodPollers = new HashMap<String, MethodPoller>();
    /**
     * One subscribe command per published service name; a second subscribe for the same name
     * replaces the stored command, which is what sendNotification and sendClientRequest read the
     * contract and call data from.
     */
    private Map<String, ServiceSubscribeCommand> _subscriptions = new ConcurrentHashMap<String, ServiceSubscribeCommand>();

    /**
     * Responses that arrived for pending client requests, keyed by service name and then call id;
     * guarded by _syncObjectReceivedClientResponses and emptied by waitForClientResponse.
     */
    private Map<String, Hashtable<Long, ServiceClientResponseMessage>> _clientResponseMsgMap = new Hashtable<String, Hashtable<Long, ServiceClientResponseMessage>>();

    /**
     * Shared by all method pollers of this session; cancelling it in dispose stops every scheduled
     * poll at once.
     */
    private Timer _notificationTimer = new Timer();

    /**
     * A single worker thread, so processable messages are executed one at a time in the order the
     * read loop queued them.
     */
    private ExecutorService _executionEventWorker = Executors.newFixedThreadPool(1,
                    new NamedThreadFactory("SessionWorker", true));
    private UUID _id;

    /**
     * Starts with zero permits and no method of this class releases one, so tryAcquire in
     * waitForClientResponse always waits its full 50 ms and acts as a pause between checks.
     */
    private Semaphore _receiverSemaphore = new Semaphore(0);
    private final Object _syncObjectReceivedClientResponses = new Object();
    private final Object _syncObjectWaitingClientResponses = new Object();
    /**
     * Call ids of requests still awaiting a response, per service name; the read loop stores only
     * responses whose id is listed here, guarded by _syncObjectWaitingClientResponses.
     */
    private final Hashtable<String, HashSet<Long>> _waitingClientResponseMsgMap = new Hashtable<String, HashSet<Long>>();

    protected Session(NCFHostingTechnology hostingPlugIn, Socket socket) throws IOException
    {
        _hostingPlugIn = hostingPlugIn;
        _socket = socket;
        _id = UUID.randomUUID();

        _socket.setSoTimeout(SOCKET_TIMEOUT_MS);
        // Reader and writer must exist before the handshake below, which is the first exchange on
        // the stream.
        _reader = new JSONMessageReader(socket.getInputStream(), true);
        _writer = new JSONMessageWriter(socket.getOutputStream());

        // Runs synchronously on the constructing thread; a failed or mismatched handshake throws
        // out of the constructor, so no worker thread is ever created for such a socket.
        sessionHandshake();

        // The thread is only created here; reading starts when startReceiving is called.
        _worker = new Thread(this);
        _worker.setName("Session WorkerThreadPort Port:" + socket.getPort());
        _worker.setDaemon(true);

        this._stopSignaled = false;
    }

    protected void startReceiving()
    {
        // Guards against starting a thread that is already running; the worker sets _worker to
        // null when run ends.
        if (!_worker.isAlive())
        {
            this._stopSignaled = false;
            _worker.start();
        }
    }

    /**
     * Sends the session id and expects the client to answer with a SessionHandshakeMessage
     * carrying the same UUID. Any failure, including the two mismatch exceptions thrown inside the
     * try, is wrapped into one SessionHandshakeException with the cause attached.
     */
    private void sessionHandshake() throws SessionHandshakeException
    {
        SessionHandshakeMessage message = new SessionHandshakeMessage("ClientSession", _id);
        try
        {
            _writer.write(message, _hostingPlugIn);
            AbstractMessageBase response = _reader.read(_hostingPlugIn);
            if (!(response instanceof SessionHandshakeMessage))
            {
                throw new SessionHandshakeException("Unknown handshake response.");
            }
            else
            {
                SessionHandshakeMessage handshakeMessage = (SessionHandshakeMessage) response;
                if (!this._id.equals(handshakeMessage.getSessionId()))
                    throw new SessionHandshakeException("Confirmed session id does not match!");
            }
        }
        catch (Exception e)
        {
            throw new SessionHandshakeException("Session ID handshake failed!", e);
        }
    }

    public UUID getId()
    {
        return _id;
    }

    /**
     * Read loop of the worker thread: a SerializationException skips just that message and keeps
     * reading; a null message, a handleMessage result of false, or any other exception ends the
     * loop.
     */
    public void run()
    {
        try
        {
            while (!_stopSignaled)
            {
                AbstractMessageBase msg = null;

                // try to read a message
                try
                {
                    msg = _reader.read(_hostingPlugIn);
                }
                catch (SerializationException e)
                {
                    LOG.error("Reading message failed", e);
                    continue;
                }

                // handle message (processable messages are handled in additional threads)
                if (msg == null || !handleMessage(msg))
                {
                    // Break the loop
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            // fatal exception, remove this connection
            LOG.error("Reading message failed", ex);
        }
        LOG.info("Session main thread is stopping");
        // Cleared so dispose, which copies this field first, knows there is no running worker to
        // stop or join.
        _worker = null;

        // if stop was not signaled from outside (= client has disconnected)
        if (!_stopSignaled)
        {
            // remove itself from the plugin
            remove();
        }
    }

    /**
     * Handles a message which was received by the client and decides what to do with it. (Handler for incoming messages,
     * not for replies.)
     * 
     * @param msg
     *            received message
     * @return true if sucessfully handled, otherwise false
     */
    private boolean handleMessage(AbstractMessageBase msg)
    {
        // Processable messages are not run on the reader thread, so reading continues while a
        // command executes; their results are sent by the command itself via this session.
        if (msg instanceof IProcessableMessage)
        {
            try
            {
                // -- QUEUE IT

                // here we need to run the "right" command to execute this message
                final Session session = this;
                // If the executor has been shut down, execute throws, which lands in the catch
                // below: the client gets an exception response and the read loop stops.
                _executionEventWorker.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // Process
                            ((IProcessableMessage) msg).process(session);
                        }
                        catch (Exception e)
                        {
                            // LOG ERROR
                            LOG.error("Processing message in seperate thread failed: " + e.getMessage()
                                    + " sending return message with id " + msg.getCallId(), e);
                            // SEND AS RESPONSE
                            sendMessageResponse(new ExceptionResponseMessage(msg.getCallId(), e));
                        }
                    }
                });
            }
            catch (Exception e)
            {
                // LOG
                LOG.error(e.getMessage(), e);
                // SEND AS RESPONSE
                sendMessageResponse(new ExceptionResponseMessage(msg.getCallId(), e));

                // stop communication; this exception is severe
                return false;
            }
        }
        else

            if (msg instanceof KeepAliveMessage)
            {
                // -- DUMMY KEEP ALIVE; JUST TREAT AS SUCCESS
                return true;
            }
            else
                if (msg instanceof ServiceClientResponseMessage)
                {
                    // store the client response for the waiting method
                    try
                    {
                        ServiceClientResponseMessage rspMsg = (ServiceClientResponseMessage) msg;
                        // A response is kept only if sendClientRequest registered its call id for
                        // that service; otherwise it is dropped and the loop continues. Example:
                        // waiting set {"svc" → {7}}; a response for call 7 is stored under svc →
                        // {7 → msg}, one for call 8 is ignored.
                        if (isWaitingForClientResponse(rspMsg.getPublishedServiceName(), rspMsg.getCallId()))
                        {
                            synchronized (_syncObjectReceivedClientResponses)
                            {
                                // The inner table is created lazily per service, and
                                // waitForClientResponse deletes it again when it becomes empty.
                                if (!_clientResponseMsgMap.containsKey(rspMsg.getPublishedServiceName()))
                                {
                                    _clientResponseMsgMap.put(rspMsg.getPublishedServiceName(),
                                            new Hashtable<Long, ServiceClientResponseMessage>());
                                }
                                Hashtable<Long, ServiceClientResponseMessage> serviceRspMap = _clientResponseMsgMap
                                        .get(rspMsg.getPublishedServiceName());
                                serviceRspMap.put(rspMsg.getCallId(), rspMsg);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LOG.error("Error while handling client response message: " + e.getMessage(), e);
                        return false;
                    }
                }
                else
                {
                    // -- NOT PROCESSABLE
                    Throwable error = new CommandException(String.format(
                            "Inprocessable message of type \"%s\" received!", msg.getClass().getName()));
                    // SEND AS RESPONSE
                    sendMessageResponse(new ExceptionResponseMessage(msg.getCallId(), error));
                    // do not expect any further commands
                    return false;
                }

        return true;
    }

    /**
     * Writes any message to the client, logging the failure and returning false instead of
     * throwing; handleMessage does not check the result.
     */
    public boolean sendMessageResponse(AbstractMessageBase response)
    {
        try
        {
            _writer.write(response, getHostingTechnology());
        }
        catch (Exception e)
        {
            LOG.error("Writing message with ID " + response.getCallId() + " failed", e);
            return false;
        }

        return true;
    }

    // ---------------------------------------
    // Subscriptions for service method result
    // ---------------------------------------

    public void subscribeMethodResult(ServiceMethodSubscribeCommand message, final MethodContract contract)
    {
        // Lookup and insert into the plain HashMap are not atomic as a pair; the duplicate check
        // only rejects a key already present.
        String key = message.getUniqueKey();
        if (_methodPollers.containsKey(key))
        {
            // already subscribed
            throw new IllegalArgumentException("Client is already subscribed for this method");
        }
        else
        {
            // create and register poller
            MethodPoller poller = new MethodPoller(contract, message, this);
            _methodPollers.put(key, poller);
            // First poll runs after 10 ms, then every getUpdateInterval() milliseconds;
            // java.util.Timer throws if the interval is not positive or if the timer was already
            // cancelled by dispose.
            _notificationTimer.scheduleAtFixedRate(poller, 10, message.getUpdateInterval());

            LOG.debug("Polling subscription added for method \"{}\", interval={} [ms], total subscriptions={}",
                    new Object[] { contract.getName(), message.getUpdateInterval(), _methodPollers.size() });
        }
    }

    public void unsubscribeMethodResult(ServiceMethodSubscribeCommand message)
    {
        String key = message.getUniqueKey();
        // Unknown keys throw rather than return false, unlike unsubscribe for notifications below.
        if (!_methodPollers.containsKey(key))
        {
            // not subscribed
            throw new IllegalArgumentException("The specified method is not subscribed");
        }
        else
        {
            // find, stop and remove poller
            MethodPoller poller = _methodPollers.get(key);
            _methodPollers.remove(key);
            // The poller is taken out of the map before disposing it, so it is no longer reachable
            // through this session afterwards.
            poller.dispose();

            LOG.debug("Polling subscription removed, total subscriptions={}", _methodPollers.size());
        }
    }

    // -----------------------------
    // Subscriptions for notifications
    // -----------------------------

    public void subscribe(ServiceSubscribeCommand command)
    {
        // The server-side subscription is made first; if the service is not found the
        // CommandException leaves _subscriptions unchanged.
        changeServerSubscription(command.getPublishedServiceName(), true);
        _subscriptions.put(command.getPublishedServiceName(), command);
    }

    /**
     * Returns false without touching the service when the name was never subscribed. The map entry
     * is removed before the service is told, so an exception from changeServerSubscription still
     * leaves the entry gone.
     */
    public boolean unsubscribe(String publishedServiceName)
    {
        // -- REMOVE
        if (_subscriptions.containsKey(publishedServiceName))
        {
            // remove subscription
            _subscriptions.remove(publishedServiceName);
            // actually change server subscription
            changeServerSubscription(publishedServiceName, false);

            return true;
        }

        return false;
    }

    public int getSubscribedClientsCount()
    {
        return _subscriptions.size();
    }

    @Override
    public void sendNotification(String publishedServiceName, String methodName, Object... parameters)
    {
        // No subscription for the service means the client did not ask for notifications, and the
        // call silently does nothing.
        AbstractServiceMethodMessage subscription = _subscriptions.get(publishedServiceName);

        if (subscription != null)
        {
            ServiceNotification not;
            try
            {
                not = new ServiceNotification(subscription, methodName, parameters);
                // Both failure kinds are logged and rethrown as CommandException, so the notifying
                // service sees the error.
                _writer.write(not, getHostingTechnology());
            }
            catch (SerializationException ex)
            {
                LOG.warn(ex.getMessage(), ex);
                throw new CommandException("Error serializing the notification for service '" + publishedServiceName
                        + "' with method '" + methodName + "'", ex);
            }
            catch (IOException ex)
            {
                LOG.warn(ex.getMessage(), ex);
                throw new CommandException("Error sending the notification for service '" + publishedServiceName
                        + "' with method '" + methodName + "'", ex);
            }
        }
    }

    /**
     * Unlike sendMessageResponse, a write failure here is rethrown as CommandException rather than
     * returned as false.
     */
    public void sendServicePublishedMessage(ServicePublishedMessage msg)
    {
        try
        {
            _writer.write(msg, _hostingPlugIn);
        }
        catch (Exception e)
        {
            LOG.warn(e.getMessage(), e);
            throw new CommandException("Error sending service published message for service '"
                    + msg.getPublishedServiceName() + "' with contract '" + msg.getContractName() + "'", e);
        }
    }

    /**
     * Sends a request to the client and blocks the calling thread until the matching response
     * arrives or timeout milliseconds pass; returns null straight away when the client has no
     * subscription for the service.
     */
    @Override
    public Object sendClientRequest(String publishedServiceName, String methodName, int timeout, Object... parameters)
    {
        AbstractServiceMethodMessage subscription = _subscriptions.get(publishedServiceName);

        if (subscription != null)
        {
            ServiceClientRequest req = null;
            try
            {
                req = new ServiceClientRequest(subscription.getContractName(), publishedServiceName, methodName,
                        parameters);

                // add to waiting list
                addWaitingClientResponse(publishedServiceName, req.getCallId());

                // send request
                _writer.write(req, getHostingTechnology());
            }
            catch (SerializationException ex)
            {
                // The pending entry is withdrawn on a failed write so a late stray response for
                // this id is not stored.
                removeWaitingClientResponse(publishedServiceName, req.getCallId());
                LOG.warn("Error while serializing the client request for service '" + publishedServiceName
                        + "' with method '" + methodName + "': " + ex.getMessage(), ex);
                throw new CommandException("Error while serializing the client request for service '"
                        + publishedServiceName + "' with method '" + methodName + "'", ex);
            }
            catch (IOException ex)
            {
                removeWaitingClientResponse(publishedServiceName, req.getCallId());
                LOG.warn("Error while sending the client request for service '" + publishedServiceName
                        + "' with method '" + methodName + "': " + ex.getMessage(), ex);
                throw new CommandException("Error while sending the client request for service '" + publishedServiceName
                        + "' with method '" + methodName + "'", ex);
            }

            return waitForClientResponse(req.getPublishedServiceName(), req.getCallId(), timeout);
        }

        return null;
    }

    /**
     * Polls for the stored response and then takes it out of the map. The timeout check runs
     * before each pause. Example with receiveTimeout 200: checks near 0, 50, 100, 150 ms pause,
     * and at 200 ms elapsed the CommandException is thrown; with 0 and no response it throws on
     * the first check.
     */
    private Object waitForClientResponse(String publishedServiceName, long requestID, int receiveTimeout)
    {
        try
        {
            long start = System.currentTimeMillis();
            for (boolean hasNoClientResponseReceived = hasNoClientResponseMessage(publishedServiceName,
                    requestID); hasNoClientResponseReceived; hasNoClientResponseReceived = hasNoClientResponseMessage(
                            publishedServiceName, requestID))
            {
                if (System.currentTimeMillis() - start >= receiveTimeout)
                {
                    throw new CommandException("Timeout waiting for client response message with request ID "
                            + requestID + " for service " + publishedServiceName + ".", true);
                }
                _receiverSemaphore.tryAcquire(50, TimeUnit.MILLISECONDS);
            }
        }
        catch (InterruptedException e)
        {
            LOG.warn("Error due to interruption while waiting for client response message with request ID "
                    + requestID + ": " + e.getMessage(), e);
            throw new CommandException(
                    "Error due to interruption while waiting for client response message with request ID " + requestID,
                    e);
        }
        finally
        {
            // Runs on success, timeout and interruption alike, so after a timeout any late
            // response for this id is discarded by handleMessage.
            removeWaitingClientResponse(publishedServiceName, requestID);
        }

        ServiceClientResponseMessage handlesMsg = null;
        synchronized (_syncObjectReceivedClientResponses)
        {
            // Reached only after the loop saw this id in the map, and only this waiter removes its
            // own entry.
            Hashtable<Long, ServiceClientResponseMessage> serviceNotificationList = _clientResponseMsgMap
                    .get(publishedServiceName);
            handlesMsg = serviceNotificationList.remove(Long.valueOf(requestID));
            // Dropping the empty per-service table keeps _clientResponseMsgMap limited to services
            // with unclaimed responses.
            if (serviceNotificationList.keySet().size() == 0)
                _clientResponseMsgMap.remove(publishedServiceName);
        }
        return handlesMsg.getResponse();
    }

    /**
     * True while either the service has no table yet or its table lacks this call id.
     */
    private boolean hasNoClientResponseMessage(String publishedServiceName, long responseId)
    {
        boolean result = false;

        synchronized (_syncObjectReceivedClientResponses)
        {
            result = !_clientResponseMsgMap.containsKey(publishedServiceName)
                    || !_clientResponseMsgMap.get(publishedServiceName).containsKey(responseId);
        }

        return result;
    }

    private void addWaitingClientResponse(String publishedServiceName, long responseID)
    {
        synchronized (_syncObjectWaitingClientResponses)
        {
            // Creates the per-service set on first use; removeWaitingClientResponse deletes it
            // once empty.
            if (!_waitingClientResponseMsgMap.containsKey(publishedServiceName))
                _waitingClientResponseMsgMap.put(publishedServiceName, new HashSet<Long>());
            HashSet<Long> waitingCallList = _waitingClientResponseMsgMap.get(publishedServiceName);
            waitingCallList.add(responseID);
        }
    }

    private void removeWaitingClientResponse(String publishedServiceName, long responseID)
    {
        synchronized (_syncObjectWaitingClientResponses)
        {
            if (_waitingClientResponseMsgMap.containsKey(publishedServiceName))
            {
                HashSet<Long> waitingList = _waitingClientResponseMsgMap.get(publishedServiceName);
                waitingList.remove(responseID);
                // Removing empty sets means a service key is present only while at least one
                // request of that service is pending.
                if (waitingList.isEmpty())
                    _waitingClientResponseMsgMap.remove(publishedServiceName);
            }
        }
    }

    /**
     * Checked by the read loop for every ServiceClientResponseMessage to decide whether to keep
     * it.
     */
    private boolean isWaitingForClientResponse(String publishedServiceName, long messageID)
    {
        boolean isWaiting = false;
        synchronized (_syncObjectWaitingClientResponses)
        {
            if (_waitingClientResponseMsgMap.containsKey(publishedServiceName))
            {
                HashSet<Long> waitingList = _waitingClientResponseMsgMap.get(publishedServiceName);
                if (waitingList.contains(messageID))
                    isWaiting = true;
            }
        }

        return isWaiting;
    }

    public NCFHostingTechnology getHostingTechnology()
    {
        return _hostingPlugIn;
    }

    public OutputStream getSocketOutputStream() throws IOException
    {
        return _socket.getOutputStream();
    }

    // -------------------
    // Management
    // -------------------

    /**
     * Removes the session.
     */
    private void remove()
    {
        LOG.debug("Session.remove() called, Shutting down the execution worker");
        _executionEventWorker.shutdownNow();

        // remove itself from the plugin
        _hostingPlugIn.removeSession(this);
    }

    /**
     * Disposes the session (can not be restarted).
     */
    protected void dispose()
    {
        // cancel all notifications
        _notificationTimer.cancel();

        // cancel all method pollers
        for (String key : _methodPollers.keySet())
        {
            // Each poller is disposed individually even though the timer is already cancelled.
            _methodPollers.get(key).dispose();
        }
        _methodPollers.clear();

        // cancel all subscriptions
        for (String publishedServiceName : _subscriptions.keySet())
        {
            try
            {
                // Failures for one service are logged so the remaining services are still
                // unsubscribed.
                changeServerSubscription(publishedServiceName, false);
            }
            catch (Exception ex)
            {
                LOG.warn(ex.getMessage(), ex);
                // continue to unsubscribe from others...
            }
        }
        _subscriptions.clear();

        // stop the worker; take a local reference since the worker clears the field when it ends
        Thread t = _worker;

        if (t != null)
        {
            // Setting the flag before stopping the reader makes run skip remove(), since dispose
            // already performs the cleanup.
            _stopSignaled = true;
            // Stopping the reader lets a blocked read return so the loop can observe the flag and
            // end before join returns.
            _reader.stop();

            try
            {
                t.join();
            }
            catch (InterruptedException e)
            {
                LOG.debug(e.getMessage(), e);
            }
        }

        _executionEventWorker.shutdownNow();

        // stop the socket on exit
        try
        {
            // Output is shut down before close so the client sees the stream end.
            if (_socket != null && !_socket.isClosed())
            {
                _socket.shutdownOutput();
                _socket.close();
            }
        }
        catch (IOException e)
        {
            LOG.warn(e.getMessage(), e);
        }
    }

    // -------------------
    // Logic
    // -------------------

    /**
     * When changing server subscriptions, the server needs to handle this.
     * 
     * @param publishedServiceName
     *            the name of the service
     * @param subscribe
     *            true for subscription, false for unsubscription
     */
    private void changeServerSubscription(String publishedServiceName, boolean subscribe)
    {
        // find service
        AbstractServiceBase serviceInstance = this.getHostingTechnology().getEngine()
                .getService(publishedServiceName);
        if (serviceInstance != null)
        {
            // manage subscribe/unsubscribe
            if (subscribe)
            {
                serviceInstance.subscribe(this);
            }
            else
            {
                serviceInstance.unsubscribe(this);
            }
        }
        else
        {
            throw new CommandException(String.format("Service instance \"%s\" not found.", publishedServiceName));
        }
    }

    @Override
    public String toString()
    {
        // Shows the client's remote address together with this socket's local port.
        return "NCF Session with Client from IP " + this._socket.getInetAddress().toString() + " Port: "
                + this._socket.getLocalPort();
    }
}
