package com.quatelor.roboticsAPI;

import com.quatelor.common.ParameterSet;
import com.quatelor.common.ResolveUtil;
import com.quatelor.roboticsAPI.controllerModel.Controller;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link RoboticsAPILazyDeviceContext} is the root class to load all resources
 * required to run an application based on the Kuka RoboticsAPI.
 * <p>
 * A context can be created out of an XML configuration file.
 * <p>
 * In contrast to the standard context the {@link RoboticsAPILazyDeviceContext} does not initialize
 * its controllers during the initialization, instead they are initialized on
 * {@link #initializeControllers()}.
 */
public class RoboticsAPILazyDeviceContext extends RoboticsAPIContext
{
    private static final Logger LOG = LoggerFactory.getLogger(RoboticsAPILazyDeviceContext.class);

	private boolean _controllersInitialized = false;
	private final Map<Controller, ParameterSet> _uninitializedControllers = new LinkedHashMap<Controller, ParameterSet>();
	private BootStateControllerInitializationBehaviour _initializeBehavior;

	protected RoboticsAPILazyDeviceContext(Class<?> applicationContext, URL configFile)
	{
		super(applicationContext, configFile);
	}

	/**
	 * Initializes all controllers loaded from the configuration.
	 */
	public synchronized void initializeControllers()
	{
		if (!_controllersInitialized)
		{
			Controller firstController = null;
			for (Controller controller : _uninitializedControllers.keySet())
			{
				ParameterSet description = _uninitializedControllers.get(controller);
				try
				{
					controller.initialize();
					if (firstController == null)
					{
						firstController = controller;
					}
				}
				catch (Exception ex)
				{
					throw new IllegalStateException("Could not create controller '"
							+ description.requiredParameter("Name") + "'", ex);
				}
			}
			_controllersInitialized = true;
			setFirstController(firstController);
		}
	}
	
	/**
	 * @return true when {@link #initializeControllers()} is already called
	 */
	public synchronized boolean controllersInitialized()
	{
		return _controllersInitialized;
	}

	private static RoboticsAPILazyDeviceContext internalCreateContext(Class<?> applicationContext,
			URL configFile)
	{
		RoboticsAPILazyDeviceContext context = new RoboticsAPILazyDeviceContext(
				applicationContext, configFile);
		context.initialize();
		return context;
	}

	@Override
	protected Controller loadControllers(
			Iterable<ParameterSet> descriptions,
			Map<String, Controller> controllers,
			Map<String, ParameterSet> invalidControllers)
	{
		Controller firstController = null;
		for (ParameterSet description : descriptions)
		{
			try
			{
				Controller controller = (Controller) createInstance((String) description.requiredParameter("Class"),
						CONTROLLER_CONSTRUCTOR_TYPES, this, description.requiredParameter("Name"));
				controller.setParameters(description);
				_uninitializedControllers.put(controller, description);
				Controller replaced = controllers.put(controller.getName(), controller);
				if (replaced != null)
				{
					_uninitializedControllers.remove(replaced);
					LOG.info(
							"Replacing controller with name '{}' ({} -> {})",
							controller.getName(), replaced.getClass(), controller.getClass());
				}
			}
			catch (Exception ex)
			{
				throw new IllegalStateException("Could not create controller '"
						+ description.requiredParameter("Name") + "'", ex);
			}
		}
		return firstController;
	}

	public synchronized static RoboticsAPILazyDeviceContext create()
	{
		return createFromResource(DEFAULT_FILE_NAME);
	}

	public synchronized static RoboticsAPILazyDeviceContext create(Class<?> applicationContext)
	{
		return createFromResource(applicationContext, DEFAULT_FILE_NAME);
	}

	public synchronized static RoboticsAPILazyDeviceContext createFromResource(String resourceName)
	{
		return createFromResource(RoboticsAPIContext.class, resourceName);
	}

	public synchronized static RoboticsAPILazyDeviceContext createFromResource(Class<?> applicationContext,
			String resourceName)
	{
		return createFromURL(applicationContext, ResolveUtil.resolve(applicationContext, resourceName));
	}

	/**
	 * Creates a context using the given configuration file.
	 *
	 * @param configFile
	 *            a File instance pointing to the file system
	 * @return the constructed context
	 *
	 */
	public synchronized static RoboticsAPILazyDeviceContext createFromFile(File configFile)
	{
		return createFromFile(RoboticsAPIContext.class, configFile);
	}

	/**
	 * Creates a context using the given configuration file.<br>
	 * The <code>applicationContext</code> is less important, if you use an
	 * absolute path to reference to application files (e.g locations of CAD
	 * files)
	 *
	 * @param applicationContext
	 *            the application context class to use for resolving files
	 * @param configFile
	 *            a File instance pointing to the file system
	 * @return the constructed context
	 *
	 * @throws IllegalArgumentException
	 *             if <code>configFile</code> is <code>null</code>
	 */
	public synchronized static RoboticsAPILazyDeviceContext createFromFile(Class<?> applicationContext, File configFile)
	{
		if (configFile == null)
		{
			throw new IllegalArgumentException("configFile is null");
		}
		try
		{
			return createFromURL(applicationContext, configFile.toURI().toURL());
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException("Invalid configFile given", e);
		}
	}

	/**
	 * Creates a context using the given URL.<br>
	 * Using this method allows file sources beyond the file system.
	 *
	 * @param applicationContext
	 *            the application context class to use for resolving files
	 * @param configURL
	 *            a URL pointing to a context file
	 * @return the constructed context
	 */
	public synchronized static RoboticsAPILazyDeviceContext createFromURL(Class<?> applicationContext,
			URL configURL)
	{
		if (applicationContext == null)
		{
			throw new IllegalArgumentException("applicationContext is null");
		}
		if (configURL == null)
		{
			throw new IllegalArgumentException("configURL is null");
		}
		return internalCreateContext(applicationContext, configURL);
	}

	@Override
	public synchronized void dispose()
	{
		super.dispose();
		_initializeBehavior = null;
	}

	@Override
	public BootStateControllerInitializationBehaviour getControllerInitializeBehavior()
	{
		if (_initializeBehavior == null)
		{
			_initializeBehavior = new BootStateControllerInitializationBehaviour();
		}
		return _initializeBehavior;
	}
}
