package com.quatelor.roboticsAPI.publishing.proxy.ncf;

import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.common.ncf.IServiceNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.IServiceProxy;
import com.quatelor.roboticsAPI.publishing.common.ncf.NCFServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ContractException;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.MethodContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ServiceContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractMessageBase;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractServiceMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractServiceMethodMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.AbstractServiceNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ExceptionResponseMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceAvailabilityCheckCommand;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceAvailabilityCheckResponse;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceClientRequest;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceClientResponseMessage;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodCallCommand;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodCallResponse;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodExceptionNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceMethodSubscribeCommand;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceNotification;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceSubscribeCommand;
import com.quatelor.roboticsAPI.publishing.common.ncf.messages.ServiceSubscribeResponse;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractProxyBase implements Runnable, Closeable, IServiceProxy
{
    private static final Logger LOG = LoggerFactory.getLogger(AbstractProxyBase.class);

    private final int                                                notificationThreadTimeout = 1000;

    private final ClientSession                                      _session;
    private final String                                             _publishedServiceName;
    private IServiceNotification                                     _notificationInterface;
    private Thread                                                   _notificationThread;
    private volatile boolean                                         _stopSending              = false;
    private ServiceContract                                          _contract;
    private final Map<Long, SubscriptionDetails>                     _subscriptionDetails      = new ConcurrentHashMap<>();
    private BlockingQueue<AbstractServiceMethodMessage>              _receivedNotifications    = new LinkedBlockingQueue<>();
    private CountDownLatch                                           _waitForThreadStartCountDownLatch;

    /**
     * Constructs the service proxy
     * 
     * @param session
     *            The connection session to talk to.
     * @param publishedServiceName
     *            The name of the published service.
     * 
     * @throws ContractException
     *             Thrown when the service contract name is missing
     */
    public AbstractProxyBase(ClientSession session, String publishedServiceName) throws ContractException
    {
        if (session == null)
        {
            throw new IllegalArgumentException("Parameter session must not be null");
        }
        else if (publishedServiceName == null || publishedServiceName.length() == 0)
        {
            throw new IllegalArgumentException("Parameter publishedServiceName must contain a value");
        }
        _session = session;
        _publishedServiceName = publishedServiceName;
        _session.addClient(this);

        parseInterfaces();

        // register notification sender thread
        _stopSending = false;
        _notificationThread = new Thread(this);
        _notificationThread.setName("Notification invoker thread");
        _notificationThread.setDaemon(true);
        _waitForThreadStartCountDownLatch = new CountDownLatch(1);
        _notificationThread.start();
        try
        {
            _waitForThreadStartCountDownLatch.await(1, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            LOG.warn("Did not start thread within a secound. Continue...");
        }
    }

    @Override
    public boolean isServicePublished() throws IOException
    {
        ServiceAvailabilityCheckCommand cmd = new ServiceAvailabilityCheckCommand(_contract.getContractName(), _contract.getContractVersion(),
                _publishedServiceName);
        AbstractMessageBase result = _session.sendMessageSync(cmd);
        if (result instanceof ServiceAvailabilityCheckResponse)
        {
            return ((ServiceAvailabilityCheckResponse) result).isPublished();
        }
        return false;
    }

    /**
     * Returns the session
     * 
     * @return Returns the session
     */
    protected ClientSession getSession()
    {
        return _session;
    }

    /**
     * Subscribes for a dedicated method result notification. The
     * notifyMethodInterface will be invoked as soon as the result has been
     * changed.
     * 
     * @param methodName
     *            The notifying method name.
     * @param interval
     *            The notifying interval
     * @param notifyMethod
     *            Must point to a method interface, where changes should be
     *            notified
     * @param arguments
     *            The arguments for the method to be notified
     * @return the ID of this subscription required to unsubscribe
     * @throws IOException
     *             If an error occurs while sending the subscription request
     */
    protected long subscribeForMethodResultChanges(String methodName, int interval, INotificationProxy notifyMethod, Object... arguments)
            throws IOException
    {
        ServiceMethodSubscribeCommand cmd = createSubscribeCommand(methodName, interval, true, arguments);
        long id = cmd.getCallId();

        AbstractMessageBase result = _session.sendMessageSync(cmd);

        // Subscription sucessfully performed?
        if (result instanceof ServiceSubscribeResponse)
        { // yes
            _subscriptionDetails.put(id, new SubscriptionDetails(notifyMethod, cmd));
            return id;
        }
        else if (result instanceof ExceptionResponseMessage)
        {
            throw new CommandException(((ExceptionResponseMessage) result).getExceptionMessage());
        }
        else
        {
            throw new CommandException("Received unexpected message of type " + result.getClass().toString());
        }
    }

    /**
     * Subscribes for a notification. The notification interface supplied will
     * be invoked as soon as a event occurs.
     * 
     * @param notificationInterface
     *            The interface to be notified
     * @throws IOException
     *             If an error occurs while sending the subscription request
     */
    protected void subscribeForEvent(IServiceNotification notificationInterface) throws IOException
    {
        checkNotificationInterface(notificationInterface);

        if (_notificationInterface != null)
        {
            throw new IllegalStateException("Service is already subscribed, please unsubscribe before.");
        }

        AbstractServiceMessage cmd = new ServiceSubscribeCommand(_contract.getContractName(), _publishedServiceName, true);
        AbstractMessageBase result = _session.sendMessageSync(cmd);

        // Subscription sucessfully performed?
        if (result instanceof ServiceSubscribeResponse)
        { // yes
            _notificationInterface = notificationInterface;
            return;
        }
        else if (result instanceof ExceptionResponseMessage)
        {
            throw new CommandException(((ExceptionResponseMessage) result).getExceptionMessage());
        }
        else
        {
            throw new CommandException("Received unexpected message of type " + result.getClass().toString());
        }
    }

    private boolean checkNotificationInterface(IServiceNotification notificationInterface)
    {
        if (_contract.getNotificationInterface().equals(IServiceNotification.class))
        {
            throw new IllegalStateException("Subscription is not supported by the server!");
        }
        for (Class<?> interface1 : notificationInterface.getClass().getInterfaces())
        {
            if (interface1.getName().equals(_contract.getNotificationInterface().getName()))
            {
                return true;
            }
        }
        throw new IllegalArgumentException("The supplied notification interface is not supported by the service. "
                + "Please implement the " + _contract.getNotificationInterface().getName() + " interface!");
    }

    /**
     * Unsubscribes the notification.
     * 
     * @throws IOException
     *             If an error occurs while sending the subscription request
     */
    protected void unsubscribe() throws IOException
    {
        AbstractServiceMessage cmd = new ServiceSubscribeCommand(_contract.getContractName(), _publishedServiceName, false);
        AbstractMessageBase result = _session.sendMessageSync(cmd);

        // Unsubscription sucessfully performed?
        if (result instanceof ServiceSubscribeResponse)
        { // yes
            _notificationInterface = null;
            return;
        }
        else if (result instanceof ExceptionResponseMessage)
        {
            throw new CommandException(((ExceptionResponseMessage) result).getExceptionMessage());
        }
        else
        {
            throw new CommandException("Received unexpected message of type " + result.getClass().toString());
        }
    }

    /**
     * Unsubscribes a method from being notified
     * 
     * @param id
     *            The subscription ID. Must be provided to subscribe for method
     *            result changes
     * @throws IOException
     *             If an error occurs while sending the subscription request
     */
    public void unsubscribeForMethodResultChanges(long id) throws IOException
    {
        SubscriptionDetails details = _subscriptionDetails.get(id);
        if (details == null)
        {
            throw new CommandException("No subscription with ID " + id + " available.");
        }
        ServiceMethodSubscribeCommand cmd = details.subscribeRequest;
        ServiceMethodSubscribeCommand subscribe = createSubscribeCommand(cmd.getMethodName(), cmd.getUpdateInterval(), false, cmd.getArguments());
        AbstractMessageBase result = _session.sendMessageSync(subscribe);

        // Unsubscribe sucessfully performed?
        if (result instanceof ServiceSubscribeResponse)
        { // yes
            _subscriptionDetails.remove(id);
            return;
        }
        else if (result instanceof ExceptionResponseMessage)
        {
            throw new CommandException(((ExceptionResponseMessage) result).getExceptionMessage());
        }
        else
        {
            throw new CommandException("Received unexpected message of type " + result.getClass().toString());
        }
    }

    private ServiceMethodCallCommand createCallCommand(String methodName, Object... arguments)
    {
        // check input parameters
        if (methodName == null)
        {
            throw new IllegalArgumentException("methodName is null");
        }

        // run command and handle response
        assert _contract != null;
        return new ServiceMethodCallCommand(_contract.getContractName(), _publishedServiceName, methodName, arguments);
    }

    private Object handleResponse(AbstractMessageBase result)
    {
        if (result instanceof ServiceMethodCallResponse)
        {
            ServiceMethodCallResponse response = (ServiceMethodCallResponse) result;
            return response.getResult();
        }
        else if (result instanceof ExceptionResponseMessage)
        {
            ExceptionResponseMessage response = (ExceptionResponseMessage) result;
            throw new CommandException(response.getExceptionMessage(), response.getException());
        }
        else
        {
            throw new CommandException("Received unexpected message of type " + result.getClass().toString());
        }
    }

    protected Object sendSyncCommand(String methodName, Object... arguments) throws IOException
    {
        AbstractMessageBase result = _session.sendMessageSync(createCallCommand(methodName, arguments));
        return handleResponse(result);
    }

    protected Object sendSyncCommandWithTimeout(String methodName, int timeout, Object... arguments) throws IOException
    {
        if (timeout <= 0)
        {
            throw new IllegalArgumentException("timeout must be greater than zero");
        }

        AbstractMessageBase result = _session.sendMessageSync(createCallCommand(methodName, arguments), timeout);
        return handleResponse(result);
    }

    /**
     * Sends an asynchronous service command
     * 
     * @param methodName
     *            The method name to call
     * @param arguments
     *            list of method arguments
     * @throws IOException
     */
    protected <T> CommandContainer<T> sendAsyncCommand(String methodName, Object... arguments) throws IOException
    {
        // check input parameters
        if (methodName == null)
        {
            throw new IllegalArgumentException("methodName is null");
        }

        // run command and handle response
        assert _contract != null;
        ServiceMethodCallCommand cmd = new ServiceMethodCallCommand(_contract.getContractName(), _publishedServiceName, methodName, arguments);
        CommandContainer<T> returnValue = _session.sendMessageASync(cmd);
        return returnValue;
    }

    /**
     * Returns the service contract if its name matches the given name
     * 
     * @return ServiceContract, or null if the name does not match
     */
    public ServiceContract getServiceContract(String contractName)
    {
        assert _contract != null;
        if (contractName == null || contractName.length() == 0)
        {
            throw new IllegalArgumentException("contractName is null or empty");
        }
        else if (!_contract.getContractName().equals(contractName))
        {
            return null;
        }
        return _contract;
    }

    /**
     * Activates the notifications for a dedicated subscription Might be useful
     * when parameters passed to the notification method must be initialized
     * prior to notification.
     * 
     * @param id
     *            the id as returned by subscribe
     */
    public void activateNotifications(long id)
    {
        activateNotifications(id, true);
    }

    /**
     * Activates/Deactivates the notifications This might be useful when
     * parameters passed to the notification method must be initialized prior to
     * notification.
     * 
     * @param id
     *            the id as returned by subscribe
     * @param activate
     *            true to activate notifications, false for deactivate
     */
    public void activateNotifications(long id, boolean activate)
    {
        SubscriptionDetails details = _subscriptionDetails.get(id);
        if (details != null)
        {
            details.activated = activate;
        }
        else
        {
            throw new CommandException("No subscription for id " + id + " available");
        }
    }

    /**
     * Checks if a notification for the subscription associated with id can be
     * handled
     * 
     * @param id
     *            The subscription id
     * @return true indicates that a notification for the method associated to
     *         the subscription ID can be handled
     */
    protected boolean canHandleNotification(long id)
    {
        SubscriptionDetails details = _subscriptionDetails.get(id);
        if (details != null)
        {
            return details.activated;
        }
        else
        {
            return false;
        }
    }

    /**
     * Must be called from the connection to handle the notification
     * 
     * @param notification
     *            The notification message
     */
    protected void handleNotification(AbstractServiceNotification notification)
    {
        if (!_receivedNotifications.add(notification))
            LOG.warn("Unable to add received notification with ID {} to notification queue", notification.getCallId());
    }
    
    protected void handleRequest(ServiceClientRequest request)
    {
        if (!_receivedNotifications.add(request))
            LOG.warn("Unable to add received client request with ID {} to notification queue", request.getCallId());
    }

    /**
     * To be called when the server connection is lost so that the client can
     * notify the subscribed methods and reset the subscriptions.
     */
    protected void serverConnectionLost()
    {
        for (SubscriptionDetails details : _subscriptionDetails.values())
        {
            if (details.activated)
            {
                details.subscribedMethod.methodExceptionNotify(details.subscribeRequest.getCallId(), "Connection to server lost");
            }
        }

        _notificationInterface = null;
        _subscriptionDetails.clear();
    }

    private ServiceMethodSubscribeCommand createSubscribeCommand(String methodName, int interval, boolean subscribe, Object... arguments)
    {
        // check input parameters
        if (methodName == null)
        {
            throw new IllegalArgumentException("methodName is null");
        }
        if (interval <= 0)
        {
            throw new IllegalArgumentException("Parameter interval must be greater zero");
        }

        ServiceMethodSubscribeCommand cmd;
        assert _contract != null;
        cmd = new ServiceMethodSubscribeCommand(_contract.getContractName(), _publishedServiceName, methodName, interval, subscribe, arguments);
        return cmd;
    }

    /**
     * Parses the interfaces of this instance and creates the service contract
     * from the NCF annotated interface.
     * 
     * @throws ContractException
     */
    private void parseInterfaces() throws ContractException
    {
        Class<?>[] allInterfaces = this.getClass().getInterfaces();
        boolean ncfInterfaceFound = false;
        for (Class<?> serviceInterface : allInterfaces)
        {
            NCFServiceContract annotation = serviceInterface.getAnnotation(NCFServiceContract.class);
            if (annotation != null)
            {
                if (ncfInterfaceFound)
                {
                    throw new IllegalStateException("One client cannot implement multiple NCF interfaces");
                }
                String contractName = annotation.name();
                if (contractName == null || contractName.length() == 0)
                {
                    throw new ContractException(String.format("ServiceContract name is null in interface " + "\"%s\".", serviceInterface.getName()));
                }
                _contract = new ServiceContract(serviceInterface);
                ncfInterfaceFound = true;
            }
        }
        if (!ncfInterfaceFound)
        {
            throw new IllegalStateException("The client does not implement a NCF interface");
        }
    }

    @Override
    public void close()
    {
        _session.removeClient(this);
        _subscriptionDetails.clear();

        Thread t = _notificationThread;
        if (t != null)
        {
            _stopSending = true;
            try
            {
                t.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Returns the published service name.
     * 
     * @return the published service name.
     */
    protected final String getPublishedServiceName()
    {
        return _publishedServiceName;
    }
    
    /**
     * Copies the source file on the server side to the destination in the local file system,
     * like the copy command on linux machines
     * @param sourceFileLocation The location of the source file (on the server side)
     * @param destinationDirectory The desired target location (on the local machine)
     * @return the newly copied file
     * @throws IOException 
     */
    public File copyFileToLocalSystem(String sourceFileLocation, String destinationDirectory) throws IOException
    {
        File destinationFile = new File(destinationDirectory);
        // If the destination is a directory to copy the file to, determine the new file name and move it to a new location (like the copy command in linux machines)
        if (destinationFile.isDirectory())
        {
            destinationFile = new File(destinationFile, new File(sourceFileLocation).getName());
        }

        if (!_session.isConnected())
        {
            throw new IllegalStateException("Session is not connected");
        }

        FileReceiverSession session = new FileReceiverSession(_session.getHost(), _session.getPort());
        try
        {
            session.copyServerFile(sourceFileLocation, destinationFile, _contract, _publishedServiceName);
        }
        finally
        {
            session.dispose();
        }
        
        return destinationFile;
    }

    @Override
    public void run()
    {
        if (_waitForThreadStartCountDownLatch != null)
        {
            _waitForThreadStartCountDownLatch.countDown();
        }

        while (!_stopSending)
        {
            AbstractMessageBase notification = null;
            try
            {
                notification = _receivedNotifications.poll(1000, TimeUnit.MILLISECONDS);
            }
            catch (InterruptedException e)
            {
                LOG.warn("Received Exception while waiting on notification queue", e);
            }

            if (notification == null)
            {
                continue;
            }

            long id = notification.getCallId();
            if (notification instanceof ServiceNotification)
            {
                ServiceNotification not = (ServiceNotification) notification;
                // Check whether the client is subscribed.
                if (_notificationInterface == null)
                {
                    LOG.warn("Received notification for method {}.{}.{} while client is not subscribed!", new Object[] {
                            not.getPublishedServiceName(), not.getContractName(), not.getMethodName() });
                    continue;
                }

                try
                {
                    MethodContract method = _contract.getNotificationMethodContract(not.getMethodName());
                    method.invoke(_notificationInterface, not.getParameters());
                }
                catch (Exception ex)
                {
                    LOG.warn("Client notification interface threw exception", ex);
                }
            }
            else if (notification instanceof ServiceClientRequest)
            {
                ServiceClientRequest req = (ServiceClientRequest) notification;
                // Check whether the client is subscribed.
                if (_notificationInterface == null)
                {
                    LOG.warn("Received client request for method {}.{}.{} while client is not subscribed!", new Object[] {
                            req.getPublishedServiceName(), req.getContractName(), req.getMethodName() });
                    continue;
                }

                try
                {
                    MethodContract method = _contract.getNotificationMethodContract(req.getMethodName());
                    // Call interface method and send response to server
                    Object invokationResult = method.invoke(_notificationInterface, req.getParameters());
                    _session.sendMessageASync(new ServiceClientResponseMessage(req.getCallId(), req.getContractName(), req.getPublishedServiceName(), method.getName(), invokationResult));
                }
                catch (Exception ex)
                {
                    LOG.warn("Client request interface threw exception", ex);
                }
            }
            else
            {
                SubscriptionDetails detail = _subscriptionDetails.get(id);

                if (detail == null)
                {
                    LOG.warn("Received notification with ID {} but no method subscription found for this ID", id);
                    continue;
                }

                // Method notification received?
                if (notification instanceof ServiceMethodNotification)
                {
                    ServiceMethodNotification not = (ServiceMethodNotification) notification;
                    // Invoke notification method
                    INotificationProxy method = detail.subscribedMethod;
                    try
                    {
                        method.methodNotify(id, not.getResult());
                    }
                    catch (Exception ex)
                    {
                        LOG.info("Client notification interface threw exception", ex);
                    }
                }
                // Method exception notification received?
                else if (notification instanceof ServiceMethodExceptionNotification)
                {
                    ServiceMethodExceptionNotification not = (ServiceMethodExceptionNotification) notification;
                    // Invoke notification method
                    INotificationProxy method = detail.subscribedMethod;
                    // Remove associated subscription
                    _subscriptionDetails.remove(id);
                    try
                    {
                        method.methodExceptionNotify(id, not.getExceptionMessage());
                    }
                    catch (Exception ex)
                    {
                        LOG.warn("Client notification exception interface threw exception", ex);
                    }
                }
            }
        }
        LOG.debug("Exiting client notification sender thread");
    }

    private class SubscriptionDetails
    {
        protected INotificationProxy             subscribedMethod;
        protected boolean                        activated;
        protected ServiceMethodSubscribeCommand  subscribeRequest;

        public SubscriptionDetails(INotificationProxy method, ServiceMethodSubscribeCommand request)
        {
            this.subscribedMethod = method;
            this.subscribeRequest = request;
            this.activated = false;
        }
    }
}
