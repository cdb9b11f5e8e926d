package com.quatelor.roboticsAPI.publishing.server;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.TagBasedConfiguration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Containts the available hosting technology configurations and their
 * implementation objects.
 * 
 */
public class HostingTechnologyConfiguration extends TagBasedConfiguration {
	private PublishingEngine _engine;

	private HashMap<String, AbstractHostingTechnology> _technologiesByName = new HashMap<String, AbstractHostingTechnology>();

	private static final Logger LOG = LoggerFactory
			.getLogger(HostingTechnologyConfiguration.class);

	/**
	 * Initializes a new instance of the HostingTechnologyImplementations class
	 * with the specified parameters.
	 * 
	 * @param engine
	 *            the engine to which this instance belongs
	 */
	protected HostingTechnologyConfiguration(final PublishingEngine engine) {
		super(engine.getContext(), "HostingTechnology");

		_engine = engine;
	}

	/**
	 * Loads the hosting technology configurations and creates the
	 * implementation objects.
	 */
	protected void load() {
		loadFromURL(getContext().getConfigurationFile());

		for (ParameterSet description : getConfigurationItems()) {
			String techName = (String) description.requiredParameter("Name");
			if (_technologiesByName.containsKey(techName)) {
				throw new IllegalStateException(
						"Duplicate configuration for hosting technology "
								+ techName);
			}
			AbstractHostingTechnology technology = createInstance(techName,
					description);
			assert technology.getName() == techName;
			_technologiesByName.put(techName, technology);
			LOG.debug("Hosting technology \"{}\" created.", techName);
		}
	}

	/**
	 * Disposes all created hosting technology instances.
	 */
	protected void dispose() {
		for (AbstractHostingTechnology technology : _technologiesByName
				.values()) {
			technology.dispose();
		}
		_technologiesByName.clear();
		LOG.debug("All hosting technologies removed.");
	}

	/**
	 * Gets the names of all hosted technologies.
	 * 
	 * @return the names
	 */
	protected Iterable<String> getAllHostingTechnologyNames() {
		return _technologiesByName.keySet();
	}

	/**
	 * Gets the hosting technology for the specified hosting technology name.
	 * 
	 * @param name
	 *            the name of the hosting technology (must not be null)
	 * @return The hosting technology, or null, if not known.
	 */
	protected AbstractHostingTechnology getHostingTechnology(
			final String name) {
		assert name != null;
		return _technologiesByName.get(name);
	}

	/**
	 * Creates an instance from the configuration description
	 * 
	 * @param techName
	 *            Name of the hosting technology.
	 * @param description
	 *            A ParameterSet containing the configuration.
	 * @return A created hosting technology instance.
	 */
	private AbstractHostingTechnology createInstance(final String techName,
			final ParameterSet description) {
		assert description != null;
		String className = (String) description.requiredParameter("Class");

		Throwable cause = null;

		try {
			Class<? extends AbstractHostingTechnology> techClass = Class
					.forName(className).asSubclass(
							AbstractHostingTechnology.class);
			Constructor<?>[] allConstructors = techClass.getConstructors();
			Constructor<?> constructor = null;
			for (Constructor<?> checkConstructor : allConstructors) {
				Class<?>[] parameters = checkConstructor.getParameterTypes();
				boolean match = (parameters.length == 3)
						&& IPublishingEngine.class.isAssignableFrom(parameters[0])
						&& String.class.isAssignableFrom(parameters[1])
						&& ParameterSet.class.isAssignableFrom(parameters[2]);
				if (match) {
					constructor = checkConstructor;
					break;
				}
			}
			if (constructor == null) {
				throw new IllegalStateException(String.format("No suitable constructor found in \"%s\"!", className));
			}
			return (AbstractHostingTechnology) constructor.newInstance(_engine,
					techName, description);
		} catch (InvocationTargetException invEx) {
			LOG.warn(invEx.getMessage(), invEx);
			cause = invEx.getTargetException();
		} catch (Exception ex) {
			LOG.warn(ex.getMessage(), ex);
			cause = ex;
		}
		throw new IllegalStateException(
				"Could not create hosting technology implementation for "
						+ techName, cause);
	}
}
