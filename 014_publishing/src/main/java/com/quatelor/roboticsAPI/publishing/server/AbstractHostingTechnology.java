package com.quatelor.roboticsAPI.publishing.server;

/**
 * Base class for implementations of concrete hosting technology servers.
 * 
 */
public abstract class AbstractHostingTechnology {

	private IPublishingEngine _engine;
	private String _name;

	/**
	 * Initializes a new instance of the AbstractHostingTechnology class with
	 * the specified parameters.<br>
	 * The implementation must call this constructor with exactly the arguments
	 * passed to the implementation constructor.
	 * 
	 * @param engine
	 *            The engine that creates this implementation (must not be null)
	 * @param name
	 *            The name of the implementation, equal to the configured
	 *            HostingTechnology/Name (must not be null)
	 */
	protected AbstractHostingTechnology(final IPublishingEngine engine,
			final String name) {
		_engine = engine;
		_name = name;
	}

	/**
	 * Gets the engine of this hosting technology server.
	 * 
	 * @return the engine
	 */
	public IPublishingEngine getEngine() {
		return _engine;
	}

	/**
	 * Gets the name of the implementation of this hosting technology server.
	 * 
	 * @return the name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Publishes the specified service.
	 * 
	 * @param service
	 *            the service to publish (must not be null)
	 */
	protected abstract void publish(final AbstractServiceBase service);

	/**
	 * Removes the publishment of the specified service.
	 * 
	 * @param service
	 *            the service to remove (must not be null)
	 */
	protected abstract void unpublish(final AbstractServiceBase service);

	/**
	 * Stops the service and frees all resources which have been acquired during
	 * publishing. (Removal is done by unpublish().)
	 */
	protected abstract void dispose();
}
