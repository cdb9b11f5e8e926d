package com.quatelor.roboticsAPI.publishing.server;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.TagBasedConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container for service type configuration descriptions for the same
 * configuration file. The configuration is processed on-the-fly and creates the
 * ServiceType instances for all defined services.
 * 
 * This class manages the service types that are offered by the server.
 */
public class ServicesConfiguration extends TagBasedConfiguration {
	/** The related publishing engine */
	private PublishingEngine _engine;
	/** Available service type information */
	private Map<String, ServiceType> _infosByName = new ConcurrentHashMap<String, ServiceType>();
	/** Logging */
	private static final Logger LOG = LoggerFactory.getLogger(ServicesConfiguration.class);

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param engine
	 *            The publishing engine this class belongs to
	 */
	protected ServicesConfiguration(PublishingEngine engine) {
		super(engine.getContext(), "Service");
		this._engine = engine;
	}

	/**
	 * Loads all available service types from the configuration.
	 */
	protected void load() {
		this.loadFromURL(this.getContext().getConfigurationFile());

		for (ParameterSet description : this.getConfigurationItems()) {
			ServiceType info = new ServiceType(this._engine, description);
			String serviceTypeName = info.getServiceTypeName();
			if (this._infosByName.containsKey(serviceTypeName)) {
				throw new IllegalStateException("Duplicate configuration for service type " + serviceTypeName);
			}
			this._infosByName.put(serviceTypeName, info);
			LOG.debug("Service type \"{}\" registered using hosting technology \"{}\".", serviceTypeName, info.getHostingTechnologyName());
		}
	}

	/**
	 * Get all service type descriptions.
	 * 
	 * @return An iterable object with all ServiceType objects
	 */
	protected Iterable<ServiceType> getAllServiceTypes() {
		return this._infosByName.values();
	}

	/**
	 * Obtain the information for the requested services type.
	 * 
	 * @param serviceTypeName
	 *            The name of the requested service type, must not be null
	 * 
	 * @return The requested service type or null if there is no service type
	 *         with the given name
	 */
	protected ServiceType getServiceType(String serviceTypeName) {
		assert serviceTypeName != null;

		return this._infosByName.get(serviceTypeName);
	}

	/**
	 * Unregisters all service types.
	 */
	protected void dispose() {
		this._infosByName.clear();
		LOG.debug("All service types unregistered.");
	}
}
