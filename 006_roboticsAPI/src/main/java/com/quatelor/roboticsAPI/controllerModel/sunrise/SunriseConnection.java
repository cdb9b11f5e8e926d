/*
 * Keeps one shared, keep-alive-monitored message link per nameserver and keep-alive setting pair,
 * and passes incoming messages to every registered handler. The static factory runs on a
 * single-thread executor. It either reuses a connection from the process-wide AllConnections list
 * or builds a new one. A new connection registers over a temporary channel, reads the remote
 * version, the instance id and two channel names from the reply, and then opens an outgoing
 * channel and an incoming listener whose messages arrive in handleMessage. Each send restarts the
 * periodic keep-alive sender and each received message restarts the one-shot receive timer. If
 * that timer expires, connectionLost notifies the handlers, clears them and disposes the
 * connection. Message ids pack the instance id, a type code and a counter into one long.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.NamedThreadFactory;
import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.controllerModel.ControllerBootErrorReason;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SegmentedMessageSerializer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Connection;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ConnectionListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ConnectionType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.IMessageHandler;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.NameserverProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connection to the Sunrise-Controller
 * 
 */
public class SunriseConnection implements IMessageHandler
{
    private static final Logger LOG = LoggerFactory.getLogger(SunriseConnection.class);

    /**
     * Access to {@link SunriseConnection}
     */
    private static final ExecutorService SunriseConnectionAccessExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(
            "SunriseConnectionAccess", true, Thread.NORM_PRIORITY, null, ThreadUtil.getMainThreadGroup()));
    /**
     * Runs both keep-alive timers on one thread. It also serves as the lock guarding the two
     * futures below. After dispose shuts it down, the reset methods see isShutdown and schedule
     * nothing more.
     */
    private final ScheduledExecutorService _keepAliveExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(
            "SunriseConnection", true));

    /**
     * The current version of sunrise.os.
     */
    public static final String CURRENT_SUNRISE_VERSION = "2.0.0";
    /**
     * Sent as the third field of the register request segment.
     */
    private static final String SUNRISE_API_REGISTER_SEGMENT_VERSION = "1.2";
    /**
     * Seconds that register() waits for the reply on the registration channel. The default of 5
     * can be overridden through the optional parameter of the same name.
     */
    private static final int REGISTER_TIMEOUT_SECONDS = (Integer) RoboticsAPIDefaults.getOptionalParameter(
            "REGISTER_TIMEOUT_SECONDS", 5);

    /**
     * An id has three parts: bits 48-63 hold the instance id, bits 32-47 the type and bits 0-31 a
     * counter. This mask keeps only the counter.
     */
    private static final long COMMAND_COUNTER_MASK = 0x00000000FFFFFFFFL;
    private static final long INSTANCE_ID_MASK = 0xFFFF000000000000L;
    private static final long TYPE_MASK = 0x0000FFFF00000000L;
    /**
     * Type codes sit in bits 32-47, so SPR is 1, SSR is 2 and SPR stack is 3 once shifted down.
     */
    private static final long SPR_TYPE = 0x0000000100000000L;
    private static final long SSR_TYPE = 0x0000000200000000L;
    private static final long SPR_STACK_TYPE = 0x0000000300000000L;
    /**
     * Stored already shifted into bits 48-63. For example, an instance id of 3 received at
     * registration becomes 0x0003000000000000.
     */
    private long _instanceId;

    /**
     * One counter per id type. Each starts at 0 and createNew*Id uses incrementAndGet, so the
     * first id of each type carries counter 1.
     */
    private final AtomicLong _sprCounter = new AtomicLong();
    private final AtomicLong _sprStackCounter = new AtomicLong();
    private final AtomicLong _ssrCounter = new AtomicLong();

    /**
     * Non-null only between a successful connect and dispose, and isConnected depends on it.
     */
    private ConnectionListener _incomingListener;
    /**
     * Copy-on-write, so the loops in handleMessage and connectionLost keep working while handlers
     * are added or removed from other threads.
     */
    private final List<IMessageHandler> _handlers = new CopyOnWriteArrayList<IMessageHandler>();

    /**
     * Set to null by dispose. After that, send throws IllegalStateException.
     */
    private Connection _outChannel;
    private final NameserverProxy _nameserver;
    /**
     * Keeps "Unknown" until registration supplies the value from reply parameter 4.
     */
    private String _remoteSystemVersion = "Unknown";

    private final KeepAliveReceiver _keepAliveReceiver;
    private final KeepAliveSender _keepAliveSender;
    /**
     * Both futures are read and replaced only while holding the _keepAliveExecutor lock.
     */
    private ScheduledFuture<?> _keepAliveSendFuture;
    private ScheduledFuture<?> _keepAliveReceiveFuture;
    /**
     * Milliseconds. A value of zero or less disables the send timer, and the same holds for the
     * receive timeout below.
     */
    private final int _keepAliveSendInterval;
    private final int _keepAliveReceiveTimeout;

    /**
     * Runs on SunriseConnectionAccessExecutor, so all lookups and creations happen one at a time
     * on a single thread.
     */
    private static final class GetSunriseConnectionCallable implements Callable<SunriseConnection>
    {

        private final IMessageHandler _handler;
        private final NameserverProxy _nameserver;
        private final int _keepAliveReceiveTimeout;
        private final int _keepAliveSendInterval;

        private GetSunriseConnectionCallable(IMessageHandler handler, NameserverProxy nameserver,
                int keepAliveReceiveTimeout, int keepAliveSendInterval)
        {
            this._handler = handler;
            this._nameserver = nameserver;
            this._keepAliveReceiveTimeout = keepAliveReceiveTimeout;
            this._keepAliveSendInterval = keepAliveSendInterval;
        }

        @Override
        public SunriseConnection call() throws Exception
        {
            LOG.debug("Requested sunrise connection for nameserver {} with keep alive timeoutes {}/{}.", new Object[] {
                    _nameserver, _keepAliveReceiveTimeout, _keepAliveSendInterval });
            // Also locks AllConnections, because removeHandler and dispose change the list from
            // other threads.
            synchronized (AllConnections)
            {
                for (SunriseConnection connection : AllConnections)
                {
                    // A connection is reused only when the nameserver is equal and both keep-alive
                    // values match. The same nameserver with other timeouts gets its own
                    // connection.
                    if (connection._nameserver.equals(_nameserver)
                            && connection._keepAliveSendInterval == _keepAliveSendInterval
                            && connection._keepAliveReceiveTimeout == _keepAliveReceiveTimeout)
                    {
                        connection.addHandler(_handler);
                        LOG.debug("Found existing sunrise connection for nameserver {} with keep alive timeoutes {}/{}.",
                                new Object[] { _nameserver, _keepAliveReceiveTimeout, _keepAliveSendInterval });
                        return connection;
                    }
                }
                // The constructor blocks until registration completes or throws. It does this
                // while holding the lock, so every other request and removeHandler waits
                // meanwhile.
                SunriseConnection newConnection = new SunriseConnection(_nameserver, _keepAliveSendInterval,
                        _keepAliveReceiveTimeout);
                // Added before any handler is registered. If the constructor throws, nothing is
                // added to the list.
                AllConnections.add(newConnection);
                newConnection.addHandler(_handler);
                return newConnection;
            }
        }
    }

    private final class KeepAliveSender implements Runnable
    {

        @Override
        public void run()
        {
            sendKeepAlive();
        }

    }

    private final class KeepAliveReceiver implements Runnable
    {

        @Override
        public void run()
        {
            connectionLost();
        }
    }

    /**
     * Search for an existing SunriseConnection to given nameserver with given timeouts or otherwise creates a new one.
     * 
     * @param nameserver
     *            the address of the nameserver to connect.
     * @param handler
     *            {@link IMessageHandler} for handling messages after successful creation of {@link SunriseConnection}.
     * @param keepAliveSendInterval
     *            how often to send keep alive messages in ms.
     * @param keepAliveReceiveTimeout
     *            how long to wait for a received message before dropping connection in ms.
     * @return the newly created or an existing {@link SunriseConnection}.
     */
    public static SunriseConnection getSunriseConnectionAndRegisterAsHandler(NameserverProxy nameserver,
            IMessageHandler handler, int keepAliveSendInterval, int keepAliveReceiveTimeout)
    {
        // Both checks run on the caller's thread, before any work is queued on the access
        // executor.
        if (nameserver == null)
        {
            throw new IllegalArgumentException("nameserver is null");
        }
        if (handler == null)
        {
            throw new IllegalArgumentException("handler is null");
        }

        SunriseConnection result;
        Future<SunriseConnection> future = null;
        try
        {
            // The callable takes the receive timeout before the send interval, the reverse of this
            // method's parameter order.
            future = SunriseConnectionAccessExecutor.submit(new GetSunriseConnectionCallable(handler, nameserver,
                    keepAliveReceiveTimeout, keepAliveSendInterval));
            // Blocks until the callable finishes. An exception thrown inside it, such as from the
            // constructor, arrives wrapped in ExecutionException.
            result = future.get();
        }
        catch (InterruptedException e)
        {
            // Interrupts the access thread as well, which may still be inside the constructor's
            // connect loop or its sleep.
            future.cancel(true);
            ThreadInterruptedException.interruptAndThrow(e);
            return null;
        }
        catch (ExecutionException e)
        {
            throw new SunriseConnectionException("Could not create sunrise connection to '" + nameserver + "'.", e);
        }
        return result;
    }

    /**
     * This method disposes all sunrise connections for all controllers in this application.
     */
    public static void disposeAllSunriseConnections()
    {
        // Copies the list while holding the lock and then disposes outside it. dispose removes
        // each connection from AllConnections, so iterating the live list would collide with those
        // removals.
        final SunriseConnection[] connarray;
        synchronized (AllConnections)
        {
            connarray = new SunriseConnection[AllConnections.size()];
            AllConnections.toArray(connarray);
        }

        for (SunriseConnection connection : connarray)
        {
            connection.dispose();
        }
    }

    /**
     * create a new sunrise connection using given nameserver proxy. This method should not be called directly. Instead
     * please use {@link #getSunriseConnectionAndRegisterAsHandler(NameserverProxy, IMessageHandler, int, int)}.
     * 
     * @param nameserver
     *            the name server to use.
     * @param keepAliveSendInterval
     *            how often to send keep alive messages in ms
     * @param keepAliveReceiveTimeout
     *            how long to wait for a received message before dropping connection in ms
     */
    protected SunriseConnection(final NameserverProxy nameserver, final int keepAliveSendInterval,
            int keepAliveReceiveTimeout)
    {
        // Both runnables are created before the null check so that the final fields are always
        // assigned.
        this._keepAliveReceiver = new KeepAliveReceiver();
        this._keepAliveSender = new KeepAliveSender();
        if (nameserver == null)
        {
            throw new IllegalArgumentException("nameserver is null");
        }
        this._nameserver = nameserver;
        this._keepAliveSendInterval = keepAliveSendInterval;
        this._keepAliveReceiveTimeout = keepAliveReceiveTimeout;
        boolean connected = false;
        // connect() as shown either returns true or throws. A failure in registration or channel
        // setup therefore leaves the constructor as an exception.
        while (!connected)
        {
            connected = connect();
            if (!connected)
            {
                LOG.info("Could not connect to '" + nameserver + "'! Retrying in 10 seconds...");
                try
                {
                    // Any exception during this wait, an interrupt included, ends construction
                    // with a SunriseConnectionException.
                    Thread.sleep(10 * 1000);
                }
                catch (Exception e)
                {
                    throw new SunriseConnectionException("Could not connect to '" + _nameserver + "'.", e);
                }
            }
        }
        LOG.debug("Created sunrise connection for nameserver {} with keep alive timeoutes {}/{}.", new Object[] {
                _nameserver, _keepAliveReceiveTimeout, _keepAliveSendInterval });
    }

    /**
     * Adds a new handler if not already exists a handler with same reference.
     * 
     * @param handler
     */
    private void addHandler(IMessageHandler handler)
    {
        // contains compares with equals. The check and the add are not atomic on their own; the
        // only caller runs inside the AllConnections lock.
        if (!_handlers.contains(handler))
        {
            _handlers.add(handler);
        }
    }

    /**
     * Removes an added listener from handlers having same reference. Disposes connection if there are no more handlers.
     * 
     * @param handler
     */
    public void removeHandler(IMessageHandler handler)
    {
        // Locks AllConnections so that removing the last handler and disposing cannot interleave
        // with the factory handing this connection to a new caller.
        synchronized (AllConnections)
        {
            _handlers.remove(handler);
            if (_handlers.isEmpty())
            {
                // After the last handler is removed, the connection disposes itself and leaves
                // AllConnections, so the next request for the same endpoint builds a fresh
                // connection.
                dispose();
            }
        }
    }

    /**
     * connect to name server
     * 
     * @return if the connection suceeds
     */
    private boolean connect()
    {
        try
        {
            // register() returns only a reply that has already been checked as an acknowledgement
            // with nine parameters.
            Message registerResponse = register();

            _remoteSystemVersion = registerResponse.getParamString(4);
            // The reply's integer parameter 5 is moved into bits 48-63 so that createNewId can OR
            // it with a type and a counter.
            _instanceId = ((long) registerResponse.getParamInt(5)) << 48;
            // Parameter 6 names the channel opened here for sending and parameter 7 the one for
            // receiving.
            String inName = registerResponse.getParamString(6);
            String outName = registerResponse.getParamString(7);
            _outChannel = new Connection(ConnectionType.MultiClient, inName, _nameserver);
            try
            {
                _outChannel.initialize();
                Connection inChannel = new Connection(ConnectionType.Client, outName, _nameserver);
                inChannel.initialize();
                // Passes this object as the handler, so incoming messages reach handleMessage and
                // loss of the link reaches connectionLost.
                _incomingListener = new ConnectionListener(inChannel, this, 1);
            }
            catch (RuntimeException ex)
            {
                // Closes the already opened outgoing channel, so a failure while opening the
                // incoming side leaves no half-built connection behind.
                _outChannel.dispose();
                _outChannel = null;
                throw ex;
            }
            // The timers start only after both channels exist, so neither a keep-alive send nor a
            // receive timeout can run before the connection is usable.
            resetKeepAliveSendTimer();
            resetKeepAliveReceiveTimer();
            return true;
        }
        catch (SunriseConnectionException ex)
        {
            // The outer exception takes its boot error reason and state-change flag from the
            // wrapped SunriseConnectionException.
            throw new SunriseConnectionException("Could not connect to '" + _nameserver + "'.", ex);
        }
    }

    private Message register()
    {
        // A temporary channel used for a single request and reply. The finally block disposes it
        // even when initialize, send or the wait fails.
        Connection registrationChannel = new Connection(ConnectionType.MultiClient, getRegisterChannelName(),
                _nameserver);
        Message registerResponse = null;
        try
        {
            registrationChannel.initialize();
            // The id is 0 because no instance id exists before registration completes.
            Message registerMessage = new Message(0, MessageType.Register.getId());
            // Builds one segment: a begin marker, the request kind, the segment version, a fixed
            // integer, the local version, the client name, both keep-alive values and an end
            // marker.
            registerMessage.addParam("SEG_BEGIN");
            registerMessage.addParam("REGISTER_REQUEST");
            registerMessage.addParam(SUNRISE_API_REGISTER_SEGMENT_VERSION);
            registerMessage.addParam(3);
            registerMessage.addParam(getLocalSystemVersion());
            registerMessage.addParam("RoboticsAPI");
            registerMessage.addParam(_keepAliveSendInterval);
            registerMessage.addParam(_keepAliveReceiveTimeout);
            registerMessage.addParam("SEG_END");

            registrationChannel.send(registerMessage);
            // Returns null if no reply arrives within the timeout, and the null check below turns
            // that into an exception.
            registerResponse = registrationChannel.tryReceive(REGISTER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
        finally
        {
            registrationChannel.dispose();
        }

        if (registerResponse == null)
        {
            throw new SunriseConnectionException("No response to registration message within "
                    + REGISTER_TIMEOUT_SECONDS + " seconds.");
        }

        // An Error-type reply carries its text in parameter 0 and is reported as a refused
        // connection.
        if (registerResponse.getType() == MessageType.Error.getId())
        {
            throw new SunriseConnectionException(registerResponse.getParamString(0),
                    ControllerBootErrorReason.SunriseConnectionRefused);
        }

        checkRegisterAcknowledge(registerResponse);
        return registerResponse;
    }

    /**
     * Send the terminate messages to Sunrise.
     */
    private void sendTerminateMessages()
    {
        // Sends nothing when the link is already gone. Errors are only logged, so dispose goes on
        // to close the channels.
        if (isConnected())
        {
            try
            {
                // Sends two commands in order, CloseAPI and then CloseConnections, both tagged
                // with this connection's instance id.
                Message close1Message = new Message(getInstanceId(), MessageType.Command.getId());
                close1Message.addParam(SunriseCommandType.CloseAPI.getId());
                send(close1Message);
                Message close2Message = new Message(getInstanceId(), MessageType.Command.getId());
                close2Message.addParam(SunriseCommandType.CloseConnections.getId());
                this.send(close2Message);
            }
            catch (Exception ex)
            {
                LOG.warn("Error sending one of the terminate messages.", ex);
            }
        }
    }

    private void resetKeepAliveSendTimer()
    {
        synchronized (_keepAliveExecutor)
        {
            if (_keepAliveSendFuture != null)
            {
                // cancel(false) lets a keep-alive that is already running finish before the timer
                // is rescheduled.
                _keepAliveSendFuture.cancel(false);
                _keepAliveSendFuture = null;
            }
            if (_keepAliveSendInterval > 0 && !_keepAliveExecutor.isShutdown())
            {
                // Fires at half the configured interval. For example, 1000 ms sends the first
                // keep-alive after 500 ms and then one every 500 ms, until the next real send
                // restarts the timer.
                _keepAliveSendFuture = _keepAliveExecutor.scheduleAtFixedRate(this._keepAliveSender,
                        _keepAliveSendInterval / 2, _keepAliveSendInterval / 2, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }
    }

    private void resetKeepAliveReceiveTimer()
    {
        synchronized (_keepAliveExecutor)
        {
            if (_keepAliveReceiveFuture != null)
            {
                _keepAliveReceiveFuture.cancel(false);
                _keepAliveReceiveFuture = null;
            }
            if (_keepAliveReceiveTimeout > 0 && !_keepAliveExecutor.isShutdown())
            {
                // A one-shot timer. If it is not reset by a received message within the timeout,
                // KeepAliveReceiver calls connectionLost.
                _keepAliveReceiveFuture = _keepAliveExecutor.schedule(this._keepAliveReceiver,
                        _keepAliveReceiveTimeout, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Does nothing if no connection to remote system exists.
     */
    private void sendKeepAlive()
    {
        try
        {
            if (isConnected())
            {
                // Passes false so that the keep-alive does not cancel and reschedule the
                // fixed-rate timer that is running it.
                send(new Message(getInstanceId(), MessageType.KeepAlive.getId()), false);
            }
        }
        catch (IllegalStateException ex)
        {
            // errors while sending keep alives are ignored
        }
    }

    private void checkRegisterAcknowledge(Message message)
    {
        // Rejection is checked before the parameter count, so a reject reply of any length gives
        // its specific error.
        if ("REGISTER_REJECT".equalsIgnoreCase(message.getParamString(1)))
        {
            String remoteSystemVersion = message.getParamString(4);
            String errorMessage = message.getParamString(5);
            String exceptionMessage = "Register request was rejected from remote system [" + remoteSystemVersion
                    + "]: " + errorMessage;
            if (errorMessage.equals("Startup in progress"))
            {
                // Uses an empty message and the None reason. This constructor still marks the
                // exception as one that should change the controller state.
                throw new SunriseConnectionException("", ControllerBootErrorReason.None);
            }
            else if (errorMessage.equals("Startup failed"))
            {
                throw new SunriseConnectionException(exceptionMessage,
                        ControllerBootErrorReason.SunriseConnectionRefused);

            }
            else
            {
                throw new SunriseConnectionException(exceptionMessage);
            }
        }
        // Only a reply with exactly nine parameters is accepted. connect reads parameters 4 to 7
        // from it.
        if (message.getParamCount() != 9)
        {
            throw new SunriseConnectionException("Expected nine parameters in Register-response but was "
                    + message.getParamCount(), ControllerBootErrorReason.SunriseCommunicationFormatError);
        }

        if (!message.getParamString(1).equalsIgnoreCase("REGISTER_ACKNOWLEDGE"))
        {
            // Reads the error code from parameter 5, the same position that carries the instance
            // id in an acknowledgement.
            int errorCode = message.getParamInt(5);
            throw new SunriseConnectionException("Did not get a register acknowledge. Errorcode is " + errorCode,
                    ControllerBootErrorReason.SunriseConnectionRefused);
        }
    }

    /**
     * 
     * Determines if this connection is connected
     * 
     * @return is this connection connected
     */
    public boolean isConnected()
    {
        // Becomes false as soon as dispose clears the listener, and also when the listener itself
        // reports that it is disconnected.
        return _incomingListener != null && _incomingListener.isConnected();
    }

    /**
     * Returns the instance ID
     * 
     * @return instance id
     */
    public long getInstanceId()
    {
        return _instanceId;
    }

    public String getRemoteSystemVersion()
    {
        return _remoteSystemVersion;
    }

    /**
     * disposes the current connection
     */
    public void dispose()
    {
        synchronized (_keepAliveExecutor)
        {
            if (_keepAliveSendFuture != null)
            {
                // The timers are cancelled with interruption and the executor is shut down under
                // the same lock, so a later reset call schedules nothing.
                _keepAliveSendFuture.cancel(true);
                _keepAliveSendFuture = null;
            }
            if (_keepAliveReceiveFuture != null)
            {
                _keepAliveReceiveFuture.cancel(true);
                _keepAliveReceiveFuture = null;
            }
            _keepAliveExecutor.shutdownNow();
        }
        // Runs after the timers stop and before the channels close, because sending needs both the
        // listener and _outChannel to be present.
        sendTerminateMessages();

        // Clearing the fields makes a repeated dispose skip the terminate messages and the channel
        // disposal.
        if (_incomingListener != null)
        {
            _incomingListener.dispose();
            _incomingListener = null;
        }
        if (_outChannel != null)
        {
            _outChannel.dispose();
            _outChannel = null;
        }

        AllConnections.remove(this);
        LOG.debug("Sunrise connection to '{}' disposed. (keepAliveSendInterval={},keepAliveReceiveTimeout={})",
                new Object[] { _nameserver, _keepAliveSendInterval, _keepAliveReceiveTimeout });
    }

    @Override
    public String toString()
    {
        return "Connection with '" + _nameserver.toString() + "'";
    }

    /**
     * @return the version of the target system that this connection is able to communicate with
     */
    protected String getLocalSystemVersion()
    {
        return CURRENT_SUNRISE_VERSION;
    }

    /**
     * @return the name of the channel to register at nameserver
     */
    protected String getRegisterChannelName()
    {
        return "CM_REGISTER_CHANNEL";
    }

    /**
     * send message
     * 
     * @param message
     *            message to send
     */
    protected void send(Message message)
    {
        send(message, true);
    }

    private void send(Message message, boolean resetKeepAliveTimer)
    {
        // Reads the field once, so a concurrent dispose that sets it to null cannot cause a
        // failure between the check and the send.
        final Connection outChannel = _outChannel;
        if (outChannel == null)
        {
            // A send on a closed connection first notifies all handlers and disposes, then throws.
            connectionLost();
            throw new IllegalStateException("Connection already closed");
        }

        synchronized (_keepAliveExecutor)
        {
            // Removes the pending keep-alive before the real message goes out. That message counts
            // as activity, and the timer restarts after it is sent.
            if (resetKeepAliveTimer && _keepAliveSendFuture != null)
            {
                _keepAliveSendFuture.cancel(false);
                _keepAliveSendFuture = null;
            }
        }

        outChannel.send(message);

        if (resetKeepAliveTimer)
        {
            resetKeepAliveSendTimer();
        }
    }

    /**
     * Creates a new Id for ssr or spr. the id consists of 16bit instance id, 16bit ssr or spr type id and 32bit
     * counter
     * 
     * @param type
     *            ssr or spr type
     * @param counter
     *            counter value
     * @return message id
     */
    protected long createNewId(long type, long counter)
    {
        // Each part is masked into its own bits. For example, instance 0x0002000000000000,
        // SPR_TYPE and counter 5 give 0x0002000100000005. A counter above 32 bits keeps only its
        // low 32 bits, so 0x100000001 becomes 1.
        return (_instanceId & ~COMMAND_COUNTER_MASK & ~TYPE_MASK)
                | (type & TYPE_MASK & ~COMMAND_COUNTER_MASK & ~INSTANCE_ID_MASK) | (counter & COMMAND_COUNTER_MASK);
    }

    protected long createNewSPRId()
    {
        // incrementAndGet makes each id unique across threads until the counter passes 32 bits.
        return createNewId(SPR_TYPE, _sprCounter.incrementAndGet());
    }

    protected long createNewSPRStackId()
    {
        return createNewId(SPR_STACK_TYPE, _sprStackCounter.incrementAndGet());
    }

    public long createNewSSRId()
    {
        return createNewId(SSR_TYPE, _ssrCounter.incrementAndGet());
    }

    /**
     * Sends an ssr
     * 
     * @param ssr
     *            ssr to send
     */
    protected void sendSSR(SSR ssr)
    {
        if (ssr == null)
        {
            throw new IllegalArgumentException("ssr is null");
        }
        // The SSR is sent as one segmented message, and like every send it restarts the keep-alive
        // timer.
        final Message message = SegmentedMessageSerializer.serialize(ssr);
        send(message);
    }

    /**
     * Sends spr.
     * 
     * @param spr
     *            spr to send
     */
    protected void sendSPR(SPR spr)
    {
        if (spr == null)
        {
            throw new IllegalArgumentException("spr is null");
        }
        final Message message = SegmentedMessageSerializer.serialize(spr);
        send(message);
    }

    /**
     * Sends an update command for the given spr
     * 
     * @param spr
     */
    protected void updateSPR(SPR spr)
    {
        if (spr == null)
        {
            throw new IllegalArgumentException("spr is null");
        }
        // Addresses the command by the runtime's id instead of creating a new id.
        final Message message = new Message(spr.getRuntime().getId(), MessageType.Command.getId());
        message.addParam(SunriseCommandType.Update.getId());
        send(message);
    }

    /**
     * Sends a cancel command for the given spr runtime
     * 
     * @param sprRuntime
     */
    protected void cancelSPR(SPRRuntime sprRuntime)
    {
        if (sprRuntime == null)
        {
            throw new IllegalArgumentException("spr is null");
        }
        // The cancel command is addressed by the runtime id, the same way as updateSPR.
        final Message message = new Message(sprRuntime.getId(), MessageType.Command.getId());
        message.addParam(SunriseCommandType.Cancel.getId());
        send(message);
    }

    /**
     * Determines ssr
     * 
     * @param message
     * @return is ssr
     */
    public static boolean isSSR(Message message)
    {
        // Compares only the type bits. An id with the SPR stack type counts as neither SSR nor
        // SPR.
        long type = message.getId() & TYPE_MASK;
        return type == SSR_TYPE;
    }

    /**
     * Determines spr
     * 
     * @param message
     * @return is spr
     */
    public static boolean isSPR(Message message)
    {
        long type = message.getId() & TYPE_MASK;
        return type == SPR_TYPE;
    }

    protected NameserverProxy getNameserver()
    {
        return _nameserver;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Any received message, keep-alives included, restarts the receive timeout before the
        // handlers run.
        resetKeepAliveReceiveTimer();
        for (IMessageHandler handler : _handlers)
        {
            handler.handleMessage(message);
        }
    }

    @Override
    public void connectionLost()
    {
        // Handlers are notified first and then cleared, so dispose runs with an empty handler list
        // and none of them is called again.
        for (IMessageHandler handler : _handlers)
        {
            handler.connectionLost();
        }
        _handlers.clear();
        dispose();
    }

    /**
     * In normal cases there is only one connection for each endpoint.
     * 
     * @return the number of the active sunrise connections for all controllers in given Java process or test class
     */
    static public int getSunriseConnectionCount()
    {
        // Counts the connections that are created and not yet disposed.
        return AllConnections.size();
    }

    /**
     * All connections in application.
     */
    private static final List<SunriseConnection> AllConnections = Collections
            .synchronizedList(new ArrayList<SunriseConnection>());

}
