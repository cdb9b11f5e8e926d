package com.quatelor.roboticsAPI.publishing.server;

import com.quatelor.roboticsAPI.AbstractEngine;
import com.quatelor.roboticsAPI.IEngine;
import com.quatelor.roboticsAPI.RoboticsAPIContext;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An engine that can provide Java objects as services that can be accessed by
 * multiple clients.
 * 
 */
public class PublishingEngine extends AbstractEngine implements
		IPublishingEngine {
	private ServicesConfiguration _servicesConfiguration;

	private HostingTechnologyConfiguration _technologyConfiguration;

	private ConcurrentHashMap<String, AbstractServiceBase> _serviceImplementationsByName = new ConcurrentHashMap<String, AbstractServiceBase>();

	private static final Logger LOG = LoggerFactory
			.getLogger(PublishingEngine.class);

	/**
	 * Initializes a new instance of the Engine class with the specified
	 * parameters.
	 * 
	 * @param context
	 *            The context of the application for which the engine will work
	 *            (must not be null)
	 */
	public PublishingEngine(final RoboticsAPIContext context) {
		super(context);
	}

	@Override
	public Class<? extends IEngine> getEngineType() {
		return IPublishingEngine.class;
	}

	/**
	 * Initializes and loads the internal services and hosting technology
	 * configurations.
	 */
	@Override
	public void initialize() {
		super.initialize();

		assert _technologyConfiguration == null;
		_technologyConfiguration = new HostingTechnologyConfiguration(this);
		try {
			_technologyConfiguration.load();
		} catch (Exception ex) {
			LOG.warn(ex.getMessage(), ex);
			throw new IllegalStateException(
					"Could not load technology configuration", ex);
		}

		assert _servicesConfiguration == null;
		_servicesConfiguration = new ServicesConfiguration(this);
		try {
			_servicesConfiguration.load();
		} catch (Exception ex) {
			LOG.warn(ex.getMessage(), ex);
			throw new IllegalStateException(
					"Could not load services configuration", ex);
		}

		// Check the used hosting technologies
		for (ServiceType serviceType : _servicesConfiguration
				.getAllServiceTypes()) {
			String techName = serviceType.getHostingTechnologyName();
			if (_technologyConfiguration.getHostingTechnology(techName) == null) {
				throw new IllegalStateException(String.format(
						"The technology \"%s\" for ServiceType \"%s\" is not known.",
						techName, serviceType.getServiceTypeName()));
			}
		}
	}

	/**
	 * Turns off all hosting technologies and removes the services.
	 */
	@Override
	public void dispose() {
		super.dispose();

		for (AbstractServiceBase service : _serviceImplementationsByName
				.values()) {
			unpublishAndDispose(service);
		}
		_serviceImplementationsByName.clear();
		_servicesConfiguration.dispose();
		_technologyConfiguration.dispose();
	}

	@Override
	public Iterable<String> getAllHostingTechnologyNames() {
		return _technologyConfiguration.getAllHostingTechnologyNames();
	}

	@Override
	public Iterable<ServiceType> getAllServiceTypes() {
		return _servicesConfiguration.getAllServiceTypes();
	}

	@Override
	public ServiceType getServiceType(final String serviceTypeName) {
		return _servicesConfiguration.getServiceType(serviceTypeName);
	}

	/**
	 * Publishes an Object with the specified service type and publishedName.
	 * 
	 * @param publishedObject
	 *            the object to publish
	 * @param serviceTypeName
	 *            the name of the service type to apply
	 * @param publishedName
	 *            the name of the service
	 * @return The created service.
	 */
	@Override
	public synchronized AbstractServiceBase publish(final Object publishedObject,
			final String serviceTypeName, final String publishedName) {
		if (publishedObject == null) {
			throw new IllegalArgumentException("publishedObject is null");
		}
		if (serviceTypeName == null) {
			throw new IllegalArgumentException("serviceType is null");
		}
		if (publishedName == null) {
			throw new IllegalArgumentException("publishedName is null");
		}

		ServiceType typeInfo = _servicesConfiguration
				.getServiceType(serviceTypeName);
		if (typeInfo == null) {
			throw new IllegalArgumentException(String.format(
					"ServiceType \"%s\" is not known.", serviceTypeName));
		}

		if (_serviceImplementationsByName.containsKey(publishedName)) {
			throw new IllegalArgumentException(String.format(
					"A service with the name \"%s\" is already published.",
					publishedName));
		}

		AbstractHostingTechnology technology = _technologyConfiguration
				.getHostingTechnology(typeInfo.getHostingTechnologyName());
		assert technology != null;

		AbstractServiceBase implementation = typeInfo.createService(
				publishedObject, publishedName);

		technology.publish(implementation);

		_serviceImplementationsByName.put(publishedName, implementation);
		LOG.debug("Service \"{}\" published by hosting technology \"{}\"",
				publishedName, technology.getName());
		return implementation;
	}

	/**
	 * Removes a service.
	 * 
	 * @param publishedName
	 *            The name of the service which was published.
	 */
	@Override
	public void removeService(final String publishedName) {
		AbstractServiceBase service = getService(publishedName);
		if (service != null) {
			unpublishAndDispose(service);
			_serviceImplementationsByName.remove(publishedName);
		}
	}

	/**
	 * Gets the service with the specified publishedName. Returns null, if such
	 * a service does not exist.
	 * 
	 * @param publishedName
	 *            The name for a published service (must not be null)
	 * @return Implementation that implements the service.
	 */
	@Override
	public AbstractServiceBase getService(final String publishedName) {
		if (publishedName == null) {
			throw new IllegalArgumentException("publishedName is null");
		}
		return _serviceImplementationsByName.get(publishedName);
	}

	/**
	 * Gets all services implementations of this engine.
	 * 
	 * @return The available service implementations.
	 */
	@Override
	public Iterable<AbstractServiceBase> getAllServices() {
		return _serviceImplementationsByName.values();
	}

	/**
	 * Removes the specified service from the hosting technology, and disposes
	 * it.
	 * 
	 * @param service
	 *            the service implementation (must not be null)
	 */
	private void unpublishAndDispose(final AbstractServiceBase service) {
		String techName = service.getServiceType()
				.getHostingTechnologyName();
		AbstractHostingTechnology technology = _technologyConfiguration
				.getHostingTechnology(techName);
		assert technology != null;
		LOG.debug("Unpublishing service \"{}\"", service.getPublishedName());
		technology.unpublish(service);
		service.dispose();
	}
}
