package com.quatelor.roboticsAPI.publishing.server;

import com.quatelor.common.ParameterSet;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects and offers various information about a single implemented service
 * type for internal usage. Performs the instantiation of services.
 */
public class ServiceType {
	/** Logging */
	private static final Logger LOG = LoggerFactory.getLogger(ServiceType.class);

	/** The related publishing engine */
	private PublishingEngine _engine;

	/** The name identifying the service type */
	private String _serviceTypeName;
	/** The name identifying the hosting technology */
	private String _hostingTechnologyName;
	/** The service type attributes */
	private ParameterSet _serviceAttributes;

	/**
	 * The service implementation class. Loaded by the class name given in the
	 * configuration.
	 */
	private Class<? extends AbstractServiceBase> _serviceClass;
	/** The class of the object that is published by service instances */
	private Class<?> _publishedObjectClass;
	/**
	 * The constructor of the service implementation class to create a service
	 * instance
	 */
	private Constructor<?> _serviceConstructor;

	/**
	 * Constructs the service type info.
	 * 
	 * @param engine
	 *            The related publishing engine
	 * @param description
	 *            The service type description from the configuration
	 */
	protected ServiceType(PublishingEngine engine, ParameterSet description) {
		assert engine != null;
		assert description != null;

		this._engine = engine;
		this._serviceAttributes = description;
		this._serviceTypeName = (String) description.requiredParameter("Type");
		this._hostingTechnologyName = (String) description.requiredParameter("Technology");

		String className = (String) description.requiredParameter("Class");
		try {
			this._serviceClass = Class.forName(className).asSubclass(AbstractServiceBase.class);
			Constructor<?> constructors[] = this._serviceClass.getConstructors();
			for (Constructor<?> constructor : constructors) {
				// Skip constructors with in-compatible signatures
				Class<?> parameters[] = constructor.getParameterTypes();
				if ((parameters.length != 3) || !ServiceType.class.isAssignableFrom(parameters[0])
						|| !String.class.isAssignableFrom(parameters[2])) {
					// Incompatible signature
					continue;
				}

				this._serviceConstructor = constructor;
				this._publishedObjectClass = parameters[1];
				break;
			}
			if (this._publishedObjectClass == null) {
				throw new IllegalStateException(String.format("No suitable constructor found in \"%s\"!", className));
			}
		} catch (ClassCastException e) {
			LOG.warn(e.getMessage(), e);
			throw new IllegalStateException(String.format(
					"Service implementation \"%s\" for service type \"%s\" has an invalid base class!", className,
					this._serviceTypeName), e);
		} catch (ClassNotFoundException e) {
			LOG.warn(e.getMessage(), e);
			throw new IllegalStateException(String.format(
					"Could not load service implementation \"%s\" for service type \"%s\"!", className,
					this._serviceTypeName), e);
		}
	}

	/**
	 * Get the related publishing engine.
	 * 
	 * @return The publishing engine
	 */
	public IPublishingEngine getEngine() {
		return this._engine;
	}

	/**
	 * Get the name of the related hosting technology.
	 * 
	 * @return The hosting technology name
	 */
	public String getHostingTechnologyName() {
		return this._hostingTechnologyName;
	}
	
	/**
	 * Get the service attributes.
	 * 
	 * @return All service attributes
	 */
	public ParameterSet getServiceAttributes(){
		return this._serviceAttributes;
	}
	

	/**
	 * Get the name of the managed service type.
	 * 
	 * @return The service type name
	 */
	public String getServiceTypeName() {
		return this._serviceTypeName;
	}

	/**
	 * get the class of the service implementation for this service type.
	 * 
	 * @return The service class, never null
	 */
	public Class<? extends AbstractServiceBase> getServiceClass() {
		return this._serviceClass;
	}
	

	/**
	 * Get the class of the object that is published by service instances using this type.
	 * 
	 * @return The published object class
	 */
	public Class<?> getPublishedObjectClass() {
		return this._publishedObjectClass;
	}

	/**
	 * Performs the instantiation of an ServiceBase using the service type that
	 * is constructed for the given argument.
	 * 
	 * @param publishedObject
	 *            The object that is published by the service
	 * @param publishedName
	 *            The unique name that is used to publish the service
	 * @returns a new ServiceBase instance
	 */
	protected AbstractServiceBase createService(Object publishedObject, String publishedName) {
		assert this._publishedObjectClass != null;
		assert this._serviceConstructor != null;
		assert publishedObject != null;

		Class<?> publishedClass = publishedObject.getClass();
		if (!this._publishedObjectClass.isAssignableFrom(publishedClass)) {
			throw new IllegalArgumentException("The type of the publishedObject is not suitable");
		}
		assert publishedName != null;

		Throwable cause = null;
		try {
			// This cast is safe since ServiceType class ensures this
			return (AbstractServiceBase) this._serviceConstructor.newInstance(this, publishedObject, publishedName);
		} catch (InvocationTargetException invEx) {
			LOG.warn(invEx.getMessage(), invEx);
			cause = invEx.getTargetException();
		} catch (Exception ex) {
			LOG.warn(ex.getMessage(), ex);
			cause = ex;
		}
		throw new IllegalStateException("Could not create service implementation for service type "
				+ this._serviceTypeName, cause);
	}
}
