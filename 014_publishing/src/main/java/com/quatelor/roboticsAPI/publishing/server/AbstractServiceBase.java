package com.quatelor.roboticsAPI.publishing.server;

import com.quatelor.roboticsAPI.publishing.common.ncf.CommandException;
import com.quatelor.roboticsAPI.publishing.server.ncf.INotificationSession;
import com.quatelor.roboticsAPI.publishing.server.ncf.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.jws.WebMethod;

/**
 * Base class all service descriptors.
 * 
 */
public abstract class AbstractServiceBase {
	/**
	 * The object that is published by this service.
	 */
	private final Object _publishedObject;

	/**
	 * The name of the service.
	 */
	private final String _publishedName;

	/**
	 * The description of the service.
	 */
	private final ServiceType _serviceType;

	/**
	 * Sessions of the clients which are subscribed to.
	 */
	private Set<INotificationSession> _subscribedSessions = new CopyOnWriteArraySet<INotificationSession>();

	/**
	 * Initializes a new instance of the ServiceBase class with the specified
	 * parameters.<br>
	 * The constructor is protected so that only specific subclasses can be
	 * instantiated.
	 * 
	 * @param serviceType
	 *            The associated service type (must not be <code>null</code>).
	 * @param publishedObject
	 *            The object that is published with the service name (must not
	 *            be <code>null</code>).
	 * @param publishedName
	 *            The name of the service (must not be <code>null</code>).
	 */
	protected AbstractServiceBase(final ServiceType serviceType,
			final Object publishedObject, final String publishedName) {
		_serviceType = serviceType;
		_publishedObject = publishedObject;
		_publishedName = publishedName;
	}

	/**
	 * Stops the service and frees all resources that have been acquired during
	 * publishing.<br>
	 * Subclasses can override this method.
	 */
	protected void dispose() {
	}

	/**
	 * Callback method for clients sessions on new connections of a client.
	 * 
	 * @param session
	 *            The identification of the client.
	 */
	public void clientSessionConnected(Session session) {

	}

	/**
	 * Callback method for clients sessions on disconnects of a client.
	 * 
	 * @param session
	 *            The identification of the client.
	 */
	public void clientSessionDisconnected(Session session) {

	}

	/**
	 * Gets the published object of this service. 
	 * 
	 * @return The published object of the hosting technology service.
	 */
	@WebMethod(exclude = true)
	public Object getPublishedObject() {
		return _publishedObject;
	}

	/**
	 * Gets the name by which this service is published.
	 * 
	 * @return the name of the hosting technology service.
	 */
	@WebMethod(exclude = true)
	public String getPublishedName() {
		return _publishedName;
	}

	/**
	 * Gets the service type of this service.
	 * 
	 * @return The service with which this instance was created.
	 */
	@WebMethod(exclude = true)
	public ServiceType getServiceType() {
		return _serviceType;
	}

	/**
	 * Removes the service (unpublishes the object) and disposes this instance.
	 */
	@WebMethod(exclude = true)
	public final void remove() {
		_serviceType.getEngine().removeService(_publishedName);
	}

	/**
	 * Subscribes to the publishment of the specified service.
	 * 
	 * @param session
	 *            The client session that wants to subscribe.
	 */
	public void subscribe(final INotificationSession session) {
		_subscribedSessions.add(session);
	}

	/**
	 * Unsubscribes from the publishment of the specified service.
	 * 
	 * @param session
	 *            The client section that wants to unsubscribe.
	 */
	public void unsubscribe(final INotificationSession session) {
		_subscribedSessions.remove(session);
	}

	/***
	 * Sends a notification to all subscribed clients.
	 * 
	 * @param methodName
	 *            the name of the method of the published interface of the
	 *            service (must not be null)
	 * @param parameters
	 *            the parameters to send
	 */
	protected void fireNotification(final String methodName,
			final Object... parameters) {
		for (INotificationSession subscriber : _subscribedSessions) {
			subscriber.sendNotification(_publishedName, methodName, parameters);
		}
	}

	/**
	 * Sends a request for a method response of a subscribed client.
	 * 
	 * @param methodName
	 *            the name of the method of the published interface of the
	 *            service (must not be null)
	 * @param timeout
	 *            the timeout in msec to wait for a return value
	 * @param parameters
	 *            the parameters to send
	 * @return Map with the response values of the clients. The values are null,
	 *         the client does not response.
	 */
	protected Map<INotificationSession, Object> sendClientRequestWithReturnValue(
			final String methodName, final int timeout,
			final Object... parameters) {
		FutureTask<Map<INotificationSession, Object>> futureReq = new FutureTask<Map<INotificationSession, Object>>(
				new Callable<Map<INotificationSession, Object>>() {
					@Override
					public Map<INotificationSession, Object> call()
							throws Exception {
						Map<INotificationSession, Object> clientResponseValues = new HashMap<INotificationSession, Object>();

						for (INotificationSession subscribers : _subscribedSessions) {
							Object clientRequestResult = subscribers
									.sendClientRequest(_publishedName,
											methodName, timeout, parameters);
							clientResponseValues.put(subscribers,
									clientRequestResult);
						}
						return clientResponseValues;
					}
				});

		ExecutorService executor = Executors.newFixedThreadPool(1);
		Map<INotificationSession, Object> reqResponses = null;

		try {
			executor.execute(futureReq);
			long overallTimeout = (long) timeout
					* (_subscribedSessions.size() + 1);
			reqResponses = futureReq.get(overallTimeout, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			throw new CommandException("Timeout waiting for responses of method '"
					+ methodName + "' of service '" + _publishedName
					+ "'.",
					true);
		} catch (Exception e) {
			throw new CommandException("Error while waiting for client responses of method '"
					+ methodName
					+ "' of service '"
					+ _publishedName
					+ "'.",
					false);
		} finally {
			executor.shutdown();
		}
		return reqResponses;
	}
}
