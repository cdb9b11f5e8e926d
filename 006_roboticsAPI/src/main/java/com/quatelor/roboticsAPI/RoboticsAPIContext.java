package com.quatelor.roboticsAPI;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.ParameterSet;
import com.quatelor.common.ResolveUtil;
import com.quatelor.common.XmlUtil;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.applicationModel.tasks.ITaskEngine;
import com.quatelor.roboticsAPI.applicationModel.tasks.RoboticsAPITaskEngine;
import com.quatelor.roboticsAPI.concurrencyModel.ISyncManager;
import com.quatelor.roboticsAPI.concurrencyModel.SyncManager;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.IControllerInitializeBehaviour;
import com.quatelor.roboticsAPI.controllerModel.IPausableExecutionService;
import com.quatelor.roboticsAPI.controllerModel.recovery.RecoveryEngine;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.DeviceFactory;
import com.quatelor.roboticsAPI.deviceModel.IDeviceFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * The {@link RoboticsAPIContext} is the root class to load all resources
 * required to run an application based on the Kuka RoboticsAPI.
 * <p>
 * A context can be created out of an XML configuration file.
 * <p>
 * A context can be created as follows:
 * </p>
 * <p>
 * <li>The context to toplevel package (the root) in the source folder. The name
 * of the context is "RoboticsAPI.config.xml". This is the easiest way to create
 * a context</li>
 * <li>The context is located in another package in the source folder. The name
 * of the context is the default context name. The call to create the context
 * looks as follows: <br /> <code>RoboticsAPIContext context = RoboticsAPIContext.create(MyApplication.class);</code>
 * </li>
 * <li>The context path has some location in the source folder path, so that the
 * context can only be referenced using a qualified resource path. The call to create the context
 * looks as follows: <br /> <code>RoboticsAPIContext.createFromResource(MyApplication.class, "/my/path/RoboticsAPI.config.xml")</code>
 * </li>
 * </p>
 *
 */
public class RoboticsAPIContext implements IFinalizableObject {
	private static final Logger LOG = LoggerFactory
			.getLogger(RoboticsAPIContext.class);
	/**
	 * the default filename, if you use {@link #create(Class)} or
	 * {@link #create()}
	 */
	public static final String DEFAULT_FILE_NAME = "RoboticsAPI.config.xml";

	static final Class<?>[] ENGINE_CONSTRUCTOR_TYPES = new Class<?>[] { RoboticsAPIContext.class };
	static final Class<?>[] CONTROLLER_CONSTRUCTOR_TYPES = new Class<?>[] {
			RoboticsAPIContext.class, String.class };

	/**
	 * whether failing controllers and engines are collected instead of
	 * aborting the initialization
	 */
	private static boolean _gracefulInitialization;

	/**
	 * <b>This method should not be implemented in a normal robot applicaion,
	 * and for expert use only.</b>
	 * <p>
	 * If set to <code>true</code>, the context, which will be created after
	 * enabling, tries to initialize every controller contained in context's
	 * configuration files.<br>
	 * If one controller has a general problem to be initialized, the attribute
	 * <code>Error</code> will be added to this controller and an instance of
	 * {@link Controller} will not be created.<br>
	 * The same behavior program will be done with engines in the context's
	 * configuration files.
	 * <p>
	 * This method should be implemented in the <code>static</code> block in
	 * <code>Application</code> class exclusive and
	 * {@link RoboticsAPIContext#create(Class)} method
	 *
	 * @param value
	 *            enable or disable the graceful controller initializing behavior
	 */
	public static void useGracefulInitialization(boolean value) {
		_gracefulInitialization = value;
	}

	/**
	 * <b>This method should not be called by normal robot application, and for
	 * expert use only.</b>
	 * <p>
	 * Determines if the actual context or for creation of the next context the
	 * graceful initialization of controllers is enabled or not.
	 *
	 * @return <code>True</code> if the graceful controller initializing is
	 *         enabled
	 */
	public static boolean usingGracefulInitialization() {
		return _gracefulInitialization;
	}

	/**
	 * Adds a listener which gets notified when contexts are created or disposed
	 *
	 * @param listener
	 *            the listener to add
	 */
	public synchronized static void addContextListener(
			final IContextListener listener) {
		EventCaller.addListener(listener);
	}

	/**
	 * Removes a listener which gets notified when contexts are created or
	 * disposed
	 *
	 * @param listener
	 *            the listener to remove
	 */
	public synchronized static void removeContextListener(
			final IContextListener listener) {
		EventCaller.removeListener(listener);
	}

	private static void onContextCreated(final RoboticsAPIContext context) {
		EventCaller.callListenersSync(new IEventCaller<IContextListener>() {
			@Override
			public void callFor(IContextListener listener) {
				listener.contextCreated(context);
			}
		});
	}

	private static void onContextDisposed(final RoboticsAPIContext context) {
		EventCaller.callListenersSync(new IEventCaller<IContextListener>() {
			@Override
			public void callFor(IContextListener listener) {
				listener.contextDisposed(context);
			}
		});
	}

	/**
	 * event engine to fire events for context listener events
	 */
	private static final EventProvider<IContextListener> EventCaller = new EventProvider<IContextListener>(
			(ExecutorService) null);

	/**
	 * global shutdown worker instance, to add shutdown hooks
	 */
	private static final ShutdownWorker VMShutdownWorker = new ShutdownWorker();

	private final Map<Class<? extends IEngine>, IEngine> _engines = new IdentityHashMap<Class<? extends IEngine>, IEngine>(
			10);
	protected final Map<String, Controller> _controllers = new ConcurrentHashMap<String, Controller>();
	private Map<String, ParameterSet> _invalidControllers;
	private List<ParameterSet> _invalidEngines;
	private Controller _firstController;
	private final URL _configURL;
	private final Class<?> _applicationContext;
	private boolean _isInitialized;

	/**
	 * Constructs a new RoboticsAPIContext object. Use {@link #create(Class)}
	 * instead.
	 *
	 * @param applicationContext
	 *            the context package of the application
	 * @param configFile
	 *            the URL of the configfile to read
	 */
	protected RoboticsAPIContext(Class<?> applicationContext,
			URL configFile) {
		_applicationContext = applicationContext;
		_configURL = configFile;
	}

	private void disposeControllers() {
		for (Controller controller : _controllers.values()) {
			try {
				controller.dispose();
			} catch (Exception ex) {
				LOG.warn("Could not dispose controller '"
						+ controller.getName(), ex);
			}
		}
		_controllers.clear();
		_firstController = null;
		_invalidControllers = null;
	}

	private void disposeEngines() {
		for (IEngine engine : _engines.values()) {
			try {
				engine.dispose();
			} catch (RuntimeException ex) {
				LOG.warn("Could not dispose engine " + engine, ex);
			}
		}
		_engines.clear();
		_invalidEngines = null;
	}

	private Document loadConfigurationFile() {
		InputStream in = null;
		try {
			if (_configURL != null) {
				in = _configURL.openStream();
				return XmlUtil.getXmlDocument(in);
			}
		} catch (Exception ex) {
			throw new IllegalStateException(
					"Could not load configuration file!", ex);
		} finally {
			if (in != null) {
				CommonUtil.close(in);
			}
		}
		return null;
	}

	private void loadControllers(Document configFile) {
		TagBasedConfiguration config = new TagBasedConfiguration(this,
				Controller.class.getSimpleName());

		if (configFile != null) {
			config.loadFromDocument(configFile);
		}
		Map<String, ParameterSet> invalidControllers = new HashMap<String, ParameterSet>();
		_firstController = loadControllers(config, _controllers,
				invalidControllers);
		_invalidControllers = Collections.unmodifiableMap(invalidControllers);
	}

	protected void setFirstController(Controller controller) {
		_firstController = controller;
	}

	protected Controller loadControllers(Iterable<ParameterSet> descriptions,
			Map<String, Controller> controllers,
			Map<String, ParameterSet> invalidControllers) {
		Controller firstController = null;

		for (ParameterSet description : descriptions) {
			try {
				Controller controller = (Controller) createInstance(
						(String) description.requiredParameter("Class"),
						CONTROLLER_CONSTRUCTOR_TYPES, this,
						description.requiredParameter("Name"));
				controller.setParameters(description);
				controller.initialize();
				Controller replaced = controllers.put(controller.getName(),
						controller);
				if (replaced != null) {
					LOG.info(
							"Replacing controller with name '{}' ({} -> {})",
							controller.getName(), replaced.getClass(),
							controller.getClass());
					try {
						replaced.dispose();
					} catch (Exception disposeEx) {
						LOG.warn("Could not dispose controller '"
								+ replaced.getName(), disposeEx);
					}
				}
				if (firstController == null || firstController == replaced) {
					firstController = controller;
				}
			} catch (Exception ex) {
				if (_gracefulInitialization) {
					description.put("Error", ex);
					invalidControllers.put(
							(String) description.requiredParameter("Name"),
							description);
				} else {
					LOG.debug(ex.getMessage(), ex);
					throw new IllegalStateException(
							"Could not create controller '"
									+ description.requiredParameter("Name")
									+ "'", ex);
				}
			}
		}
		return firstController;
	}

	private void loadEngines(Document configFile) {
		loadDefaultEngines();
		List<ParameterSet> invaliEngines = new ArrayList<ParameterSet>();

		TagBasedConfiguration config = new TagBasedConfiguration(this,
				"Engine");

		if (configFile != null) {
			config.loadFromDocument(configFile);
			for (ParameterSet description : config.getConfigurationItems()) {
				try {
					IEngine engine = (IEngine) createInstance(
							(String) description.requiredParameter("Class"),
							ENGINE_CONSTRUCTOR_TYPES, this);
					engine.setParameters(description);
					engine.initialize();
					IEngine replaced = _engines.put(engine.getEngineType(),
							engine);
					if (replaced != null) {
						LOG.info(
								"Replacing engine of type '{}' ({} -> {})",
								engine.getEngineType(), replaced.getClass(),
								engine.getClass());
						try {
							replaced.dispose();
						} catch (RuntimeException disposeEx) {
							LOG.warn("Could not dispose engine " + replaced,
									disposeEx);
						}
					}
				} catch (Exception ex) {
					if (_gracefulInitialization) {
						description.put("ErrorMessage", ex.getMessage());
						invaliEngines.add(description);
					} else {
						throw new IllegalStateException(
								"Could not create engine '"
										+ description
												.requiredParameter("Class")
										+ "'", ex);
					}
				}
			}
		}
		_invalidEngines = Collections.unmodifiableList(invaliEngines);
	}

	private void loadDefaultEngines() {
		// adding default engines.
		_engines.put(ISyncManager.class, new SyncManager(this));
		_engines.put(IDeviceFactory.class, new DeviceFactory(this));
		_engines.put(ITaskEngine.class, new RoboticsAPITaskEngine(this));

		// initialize all loaded engines

		for (IEngine engine : _engines.values()) {
			engine.setParameters(new ParameterSet());
			engine.initialize();
		}
	}

	/**
	 * Registers the given {@link IEngine} in the context and initializes it.
	 *
	 * @param engine
	 *            the engine to register in the context
	 */
	public void registerEngine(IEngine engine) {
		if (engine == null) {
			throw new IllegalArgumentException("engine is null");
		}
		IEngine replaced = _engines.put(engine.getEngineType(), engine);
		if (replaced != null && replaced != engine) {
			try {
				replaced.dispose();
			} catch (RuntimeException ex) {
				LOG.warn("Could not dispose engine " + replaced, ex);
			}
		}

		// initialize registered engine
		engine.setParameters(new ParameterSet());
		engine.initialize();
	}

	/**
	 * @return the URL to the configuration file, from which the context is
	 *         constructed. If the context is constructed from the default
	 *         context, the result is <code>null</code>
	 */
	public URL getConfigurationFile() {
		return _configURL;
	}

	@Override
	public String toString() {
		if (_configURL == null) {
			return "RoboticsAPIContext [DefaultContext]";
		}
		return "RoboticsAPIContext [" + _configURL.toString() + "]";
	}

	/**
	 * Retrieves the {@link Device} of the given <code>controllerName</code> by
	 * the given <code>deviceName</code>. If <code>controllerName</code> is
	 * <code>null</code>, search the default controller.
	 *
	 * @param controllerName
	 *            the name of the controller the device is associated with, or
	 *            <code>null</code> if you want to find the device at the default
	 *            controller
	 * @param deviceName
	 *            the name of the device to retrieve
	 * @return the devices instance
	 * @throws IllegalArgumentException
	 *             if the given device could not be found
	 */
	public Device getDeviceFromName(String controllerName, String deviceName) {
		if (controllerName != null) {
			return getController(controllerName).getDevice(deviceName);
		}
		try {
			return getDefaultController().getDevice(deviceName);
		} catch (Exception ex) {
			// iterate through all additional controllers:
			for (Controller c : _controllers.values()) {
				if (c != _firstController) {
					try {
						return c.getDevice(deviceName);
					} catch (Exception ex2) {
					}
				}
			}
			throw new IllegalArgumentException(String.format(
					"The device '%s' does not exist.", deviceName));
		}
	}

	/**
	 * Retrieves the {@link Device} of the given device name.
	 *
	 * @param deviceName
	 *            the name of the device to retrieve
	 * @return the devices instance
	 * @throws IllegalArgumentException
	 *             if the given device could not be found
	 */
	public Device getDeviceFromName(String deviceName) {
		return getDeviceFromName(null, deviceName);
	}

	/**
	 * Retrieves the {@link Device} of the given <code>deviceClass</code>.
	 *
	 * @param deviceClass
	 *            the class of the device
	 * @return the devices instance
	 * @throws IllegalArgumentException
	 *             if the given device could not be found
	 */
	@SuppressWarnings("unchecked")
	public <T extends Device> T getDeviceFromType(Class<T> deviceClass) {
		try {
			return getDefaultController().getDevice(deviceClass);
		} catch (Exception ex) {
			LOG.warn("{}", ex);

			// iterate through all additional controllers:
			for (Controller c : _controllers.values()) {
				if (c != _firstController) {
					try {
						return c.getDevice(deviceClass);
					} catch (Exception ex2) {
						LOG.info("{}", ex2);
					}
				}
			}
			LOG.warn(String.format(
					"The device with type '%s' does not exist.", deviceClass));
			throw new IllegalArgumentException(String.format(
					"The device with type '%s' does not exist.", deviceClass));
		}
	}

	/**
	 * @return all controllers in the context
	 */
	public Collection<Controller> getControllers() {
		return new ArrayList<Controller>(_controllers.values());
	}

	/**
	 * @param name
	 *            the name of the controller to return
	 * @return the controller with the given name
	 * @throws IllegalArgumentException
	 *             if a controller with the given name does not exist
	 */
	public Controller getController(String name) {
		Controller controller = _controllers.get(name);
		if (controller == null) {
			throw new IllegalArgumentException(String.format(
					"No controller with given name '%s' known!", name));
		}
		return controller;
	}

	/**
	 * returns <code>true</code> when the context contains a controller with the
	 * given <code>name</code>
	 */
	public boolean containsController(String name) {
		return name != null ? _controllers.containsKey(name) : false;
	}

	/**
	 * @return the first controller of the given context
	 */
	public Controller getDefaultController() {
		if (_firstController == null) {
			throw new IllegalArgumentException("No controller available!");
		}
		return _firstController;
	}

	/**
	 * @return the application context class
	 */
	public Class<?> getApplicationClass() {
		return _applicationContext;
	}

	/**
	 * @return the controllers which could not be initialized, keyed by their
	 *         name, or <code>null</code> if the context is not initialized
	 */
	public Map<String, ParameterSet> getInvalidControllers() {
		return _invalidControllers;
	}

	/**
	 * @return the list of engines which could not initialized in the order they
	 *         appear in the configuration file
	 */
	public Iterable<ParameterSet> getInvalidEngines() {
		return _invalidEngines;
	}

	/**
	 * This is a helper method to easily access the synchronization manager
	 * engine.
	 *
	 * @return the synchronization manager instance of this context
	 */
	public ISyncManager getSyncManager() {
		return getEngine(ISyncManager.class);
	}

	/**
	 * This helper method returns the {@link IDeviceFactory} which can be used
	 * to create new devices from a xml-description at runtime.
	 *
	 * @return the device factory
	 */
	public IDeviceFactory getDeviceFactory() {
		return getEngine(IDeviceFactory.class);
	}

	/**
	 * Returns <code>true</code> if the context contains an engine for the given
	 * engine type, otherwise <code>false</code>
	 *
	 * @param clazz
	 * @return <code>true</code> when an engine with the given type exists
	 * @throws IllegalArgumentException
	 *             when <code>clazz</code> is <code>null</code>
	 */
	public <T extends IEngine> boolean containsEngine(Class<T> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("clazz is null");
		}
		return _engines.get(clazz) != null;
	}

	/**
	 * returns the registered engine instance for the given engine type
	 * <code>clazz</code>.
	 *
	 * @param clazz
	 *            engine type
	 * @return registered engine instance for <code>clazz</code>
	 * @throws IllegalArgumentException
	 *             when <code>clazz</code> is null or when no engine for the
	 *             given <code>clazz</code> exits
	 */
	@SuppressWarnings("unchecked")
	public <T extends IEngine> T getEngine(Class<T> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("clazz is null");
		}
		IEngine engine = _engines.get(clazz);
		if (engine == null) {
			throw new IllegalArgumentException("no engine for type " + clazz
					+ " found.");
		}
		return (T) engine;
	}

	public boolean isInitialized() {
		return _isInitialized;
	}

	/**
	 * Initializes the context by creating all provided engines and controllers.
	 */
	public void initialize() {
		if (isInitialized()) {
			dispose();
		}
		try {
			Document configFile = loadConfigurationFile();
			loadEngines(configFile);
			loadControllers(configFile);
			if (_firstController != null && _firstController.getExecutionService() instanceof IPausableExecutionService) {
				registerEngine(new RecoveryEngine(this, ((IPausableExecutionService) _firstController.getExecutionService()).getRecovery()));
			}
			// now everything was loaded...

			VMShutdownWorker.add(this);
		} catch (RuntimeException ex) {
			disposeControllers();
			disposeEngines();
			throw ex;
		}
		_isInitialized = true;
		onContextCreated(this);
	}

	/**
	 * Loads the class with the given fully qualified <code>className</code>.
	 *
	 * @param className
	 *            a fully qualified class name
	 *
	 * @return the loaded class
	 */
	public Class<?> loadClass(String className) {
		return ResolveUtil.loadClass(_applicationContext, className);
	}

	/**
	 * Creates an instance of the class with the given fully qualified
	 * <code>className</code>.
	 *
	 * @param fqcn
	 *            a fully qualified class name
	 * @param types
	 *            a list of constructor parameter types
	 * @param parameters
	 *            the values to pass to the constructor
	 *
	 * @return the instantiated class
	 */
	public Object createInstance(String fqcn, Class<?>[] types,
			Object... parameters) {
		try {
			Class<?> clazz = loadClass(fqcn);
			Constructor<?> constructor = clazz.getConstructor(types);
			return constructor.newInstance(parameters);
		} catch (InstantiationException ex) {
			throw new IllegalArgumentException("Class '" + fqcn
					+ "' is not a public instantiable class.", ex);
		} catch (NoSuchMethodException ex) {
			throw new IllegalStateException("Class '" + fqcn
					+ "' has no fitting constructor.", ex);
		} catch (Exception ex) {
			throw new IllegalStateException(
					"Unexpected error while loading class '" + fqcn + "'.", ex);
		}
	}

	public URL resolve(String resourceName) {
		return ResolveUtil.resolve(_applicationContext, resourceName);
	}

	public URL tryResolve(String resourceName) {
		return ResolveUtil.tryResolve(_applicationContext, resourceName);
	}

	@Override
	public void finalizeObject() {
		dispose();
	}

	/**
	 * <b>This method should be not called by normal robot application, and for
	 * expert use only.</b>
	 * <p>
	 * Dispose all contained controllers and engines.
	 */
	public synchronized void dispose() {
		if (!_isInitialized) {
			return;
		}

		disposeControllers();
		disposeEngines();

		_firstController = null;
		VMShutdownWorker.remove(this);
		_isInitialized = false;
		onContextDisposed(this);
	}

	/**
	 * The default context simply contains a virtual controller. This method is
	 * used, if you cannot provide an xml context file.
	 *
	 * @return the default context
	 */
	public synchronized static RoboticsAPIContext createDefaultContext() {
		try {
			RoboticsAPIContext context = new RoboticsAPIContext(
					RoboticsAPIContext.class, null);
			context.initialize();

			Class<?> mockController = Class
					.forName("com.quatelor.roboticsAPI.controllerModel.mock.MockController");
			Controller mock = (Controller) mockController.getConstructor(
					RoboticsAPIContext.class, String.class).newInstance(
					context, "Mock");
			mock.setParameters(new ParameterSet());
			mock.initialize();
			context._controllers.put(mock.getName(), mock);
			context._firstController = mock;

			return context;
		} catch (Exception ex) {
			throw new IllegalStateException(
					"Could not create MockController for default context.", ex);
		}
	}

	/**
	 * Creates a context from the default context file
	 * <code>RoboticsAPI.config.xml</code> located in the default package.
	 *
	 * @return the constructed context
	 */
	public synchronized static RoboticsAPIContext create() {
		return createFromResource(DEFAULT_FILE_NAME);
	}

	/**
	 * Creates a context from the default context file
	 * <code>RoboticsAPI.config.xml</code> located in the same package as the
	 * <code>applicationContext</code>.
	 *
	 * @param applicationContext
	 *            class of the context application
	 *
	 * @return the constructed context
	 */
	public synchronized static RoboticsAPIContext create(Class<?> applicationContext) {
		return createFromResource(applicationContext, DEFAULT_FILE_NAME);
	}

	/**
	 * Creates a context from the given context file located in the default
	 * package.
	 *
	 * @param resourceName
	 *            resource path of the context XML file. Placing the file in the
	 *            src folder then its path is just the context file itself
	 *            (example: <code>myContext.config.xml</code>)
	 *
	 * @return the constructed context
	 */
	public synchronized static RoboticsAPIContext createFromResource(String resourceName) {
		return createFromResource(RoboticsAPIContext.class, resourceName);
	}

	/**
	 * Creates a context from the given context file located in the same package
	 * as the application context.
	 *
	 * @param applicationContext
	 *            the application context class
	 * @param resourceName
	 *            resource path of the context XML file. Placing the file in the
	 *            source folder then the path would be
	 *            <code>/com/quatelor/packages/myContext.config.xml</code>
	 *
	 * @return the constructed context
	 */
	public synchronized static RoboticsAPIContext createFromResource(Class<?> applicationContext,
			String resourceName) {
		return createFromURL(applicationContext, ResolveUtil.resolve(
				applicationContext, resourceName));
	}

	/**
	 * Creates a context using the given configuration file.
	 *
	 * @param configFile
	 *            a File instance pointing to the file system
	 * @return the constructed context
	 *
	 */
	public synchronized static RoboticsAPIContext createFromFile(File configFile) {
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
	public synchronized static RoboticsAPIContext createFromFile(Class<?> applicationContext,
			File configFile) {
		if (configFile == null) {
			throw new IllegalArgumentException("configFile is null");
		}
		try {
			return createFromURL(applicationContext, configFile.toURI().toURL());
		} catch (MalformedURLException e) {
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
	public synchronized static RoboticsAPIContext createFromURL(Class<?> applicationContext,
			URL configURL) {
		if (applicationContext == null) {
			throw new IllegalArgumentException("applicationContext is null");
		}
		if (configURL == null) {
			throw new IllegalArgumentException("configURL is null");
		}
		return internalCreateContext(applicationContext, configURL);
	}

	private static RoboticsAPIContext internalCreateContext(Class<?> applicationContext,
			URL configFile) {
		RoboticsAPIContext context = new RoboticsAPIContext(
				applicationContext, configFile);
		context.initialize();
		return context;
	}

	public IControllerInitializeBehaviour getControllerInitializeBehavior() {
		return null;
	}

	public void dumpDevices() {
		LOG.info("Context {}", this);
		LOG.info("Number of Controllers " + getControllers().size());
		LOG.info("");
		for (Controller aController : getControllers()) {
			LOG.info("Controller {} {}", aController.getName(), aController.getSystemState());
			for (Device aDevice : aController.getDevices()) {
				LOG.info("\t Device {} ver {}", aDevice.getName(), aDevice.getHardwareVersion());
			}
			for (ParameterSet anInvalidDevice : aController.getInvalidDevices()) {
				LOG.info("\t InvalidDevice {}", anInvalidDevice);
			}
		}
	}
}
