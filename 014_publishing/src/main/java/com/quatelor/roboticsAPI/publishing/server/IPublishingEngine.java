package com.quatelor.roboticsAPI.publishing.server;

import com.quatelor.roboticsAPI.IEngine;

/**
 * Defines an API for classes that know the available service types and hosting
 * technologies.<br>
 * 
 */
public interface IPublishingEngine extends IEngine {
	/**
	 * Gets names of the hosting technologies which are configured and available
	 * on this engine. More specifically those hosting technologies whose
	 * implementation classes could be found and successfully instantiated.
	 * 
	 * @return The available hosting technology names.
	 */
	Iterable<String> getAllHostingTechnologyNames();

	/**
	 * Gets all configured services types.
	 * 
	 * @return The available service type names.
	 */
	Iterable<ServiceType> getAllServiceTypes();

	/**
	 * Gets the service type assigned with this serviceTypeName.
	 * 
	 * @param serviceTypeName
	 *            the name of the service type to return (must not be null)
	 * @return the service type, or null, if not known
	 */
	ServiceType getServiceType(final String serviceTypeName);

	/**
	 * Publishes an object as service.
	 * 
	 * @param publishedObject
	 *            the object to publish (must not be null)
	 * @param serviceTypeName
	 *            the name of the service type to apply (must not be null)
	 * @param publishedName
	 *            the name for the created service (must not be null)
	 * @return the service descriptor (not null)
	 */
	AbstractServiceBase publish(final Object publishedObject,
			final String serviceTypeName, final String publishedName);

	/**
	 * Removes the specified service.
	 * 
	 * @param publishedName
	 *            the name of the service (must not be null)
	 */
	void removeService(final String publishedName);

	/**
	 * Returns the specified service.
	 * 
	 * @param publishedName
	 *            the name of the service (must not be null)
	 * @return the service descriptor or null, if not existing
	 */
	AbstractServiceBase getService(final String publishedName);

	/**
	 * Gets an enumeration of all the available services.
	 * 
	 * @return the service descriptors
	 */
	Iterable<AbstractServiceBase> getAllServices();
}
