package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.common.ParameterSet;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.level3Exceptions.RequestedResourceNotAvailable;
import com.quatelor.roboticsAPI.executionModel.ApplicationExitException;
import com.quatelor.roboticsAPI.requestModel.ClipManualOverrideRequest;
import com.quatelor.roboticsAPI.requestModel.GetDeviceListRequest;
import com.quatelor.roboticsAPI.requestModel.GetManualOverrideRequest;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for robotics system components which encapsulates the
 * update of the system state in a control device.
 * <p>
 * This class provides the methods that must be supported by every concrete
 * controller model. Each control device provides at least
 * <ul>
 * <li>a ControllerInformation giving a short overview of the controller,
 * <li>a RequestService handling incoming requests from the client
 * application,
 * <li>an ExecutionService.
 * </ul>
 * Each control device may provide a ConditionService for observing the state of
 * the controller.
 *
 */
public abstract class Controller
{
	private static final class IControllerInitializeBehaviourImplementation
	implements IControllerInitializeBehaviour
	{

		@Override
		public void initialize(Controller controller)
		{

		}

		@Override
		public void onInitialize(Controller controller)
		{
			controller.onInitialize();
		}

		@Override
		public void afterInitialize(Controller controller)
		{
			controller.afterInitialize();
		}

		@Override
		public void initializationError(Controller controller,
				RuntimeException ex)
		{
			throw ex;
		}

		@Override
		public void onEvent(Controller controller, String event,
				Message eventMessage)
		{
		}
	}

	private static final Logger LOG = LoggerFactory
			.getLogger(Controller.class);

	private volatile ControllerInformation _information;
	private volatile RequestService _requestService;
	private volatile ExecutionService _executionService;
	private volatile ConditionService _conditionService;
	private volatile RecordingService _recordingService;
	private Map<String, Device> _devices;
	private Iterable<ParameterSet> _invalidDevices;
	private final String _name;
	private final RoboticsAPIContext _context;
	private ParameterSet _controllerParameters;
	private boolean _areServicesInitialized;
	private boolean _isFullyInitialized;
	private volatile boolean _disposed;
	private final EventProvider<IControllerStateListener> _eventProvider = new EventProvider<IControllerStateListener>(
			"ControllerStateEvents");
	private IControllerInitializeBehaviour _behavior;

	/**
	 * Constructor for the basic abstract controller model.
	 * <p>
	 * Services provided by the controller model and initialization of the
	 * hardware must be implemented by the derived classes. These
	 * implementations are not called by the constructor but must be called
	 * explicitly via {@link #initialize()}.
	 *
	 * @param context
	 *            the context the controller runs in
	 * @param controllerName
	 *            the symbolic name of the ControllerModel
	 * @throws IllegalArgumentException
	 *             if the context or the name is <code>null</code>.
	 */
	protected Controller(RoboticsAPIContext context, String controllerName)
	{
		if (context == null)
		{
			throw new IllegalArgumentException("context is null");
		}

		if (controllerName == null)
		{
			throw new IllegalArgumentException("name is null");
		}

		this._name = controllerName;
		this._context = context;

		this._behavior = context.getControllerInitializeBehavior();
		if (this._behavior == null)
		{
			this._behavior = new IControllerInitializeBehaviourImplementation();
		}

		this._behavior.initialize(this);
	}

	/**
	 * Returns the override set at the superimposed motion control. A value of 1
	 * is return if the override is set to 100%.
	 *
	 * @return get override from smartPAD
	 */
	@Deprecated
	public double getProgramOverride()
	{
		final GetManualOverrideRequest req = new GetManualOverrideRequest();

		this.getRequestService().performRequest(req);

		return req.getResult();
	}

	/**
	 *
	 * The value is limited to the value given here, which must lie between 0
	 * and 1.
	 *
	 * @param overrideClip
	 *            clip value
	 */

	@Deprecated
	public void clipProgramOverride(double overrideClip)
	{
		if (overrideClip < 0 || overrideClip > 1)
		{
			throw new IllegalArgumentException(
					"Override needs to be within zero and one.");
		}

		final ClipManualOverrideRequest req = new ClipManualOverrideRequest(
				overrideClip);
		this.getRequestService().performRequest(req);
	}

	/**
	 * Returns the parameter sets of the invalid devices reported by the
	 * controller.
	 */
	public final Iterable<ParameterSet> getInvalidDevices()
	{
		this.checkFullyInitialized();
		return this._invalidDevices;
	}

	/**
	 * @return A collection of devices of this <code>ControllerModel</code>.
	 */
	public final Collection<Device> getDevices()
	{
		this.checkFullyInitialized();

		return this._devices.values();
	}

	protected final Map<String, Device> getDeviceMap()
	{
		return this._devices;
	}

	/**
	 * Returns the first device assignable to the given type, if such a device
	 * exists within this controller model.
	 *
	 * @param deviceType
	 *            type of device that should be searched.
	 * @return the device with given type.
	 *
	 * @throws IllegalArgumentException
	 *             if <code>deviceClass</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if no device of type <code>deviceClass</code> exists.
	 */
	public final <T extends Device> T getDevice(Class<T> deviceType)
	{
		if (deviceType == null)
		{
			throw new IllegalArgumentException("deviceClass is null");
		}

		for (final Device device : this.getDevices())
		{
			if (deviceType.isAssignableFrom(device.getClass()))
			{
				return deviceType.cast(device);
			}
		}

		throw new IllegalArgumentException(String.format(
				"The device with type '%s' does not exist.", deviceType));
	}

	/**
	 * Returns the device with name <code>name</code> if such a device exists
	 * within this <code>ControllerModel</code>.
	 *
	 * @param name
	 *            Name of the device which should be returned
	 * @return the device with the given symbolic <code>name</code>.
	 *
	 * @throws RequestedResourceNotAvailable
	 *             if no device can be found with that name.
	 * @throws IllegalArgumentException
	 *             if <code>name</code> is <code>null</code>.
	 */
	public final Device getDevice(String name)
	{
		this.checkFullyInitialized();
		if (name == null)
		{
			throw new IllegalArgumentException("name is null");
		}

		final Device retVal = this._devices.get(name);
		if (retVal == null)
		{
			throw new RequestedResourceNotAvailable(String.format(
					"The device '%s' does not exist.", name));
		}

		return retVal;
	}

	/**
	 * Returns the request service of this controller model.
	 *
	 * @return the RequestService of this controller model
	 *
	 * @throws IllegalStateException
	 *             if the request service is not available.
	 */
	public RequestService getRequestService()
	{
		this.checkServicesInitialized();
		return this._requestService;
	}

	/**
	 * Returns the execution service of this controller model.
	 *
	 * @return the ExecutionService of this controller model.
	 *
	 * @throws IllegalStateException
	 *             if the execution service is not available.
	 */
	public ExecutionService getExecutionService()
	{
		this.checkServicesInitialized();
		return this._executionService;
	}

	/**
	 * Returns the descriptive information about this controller model.
	 *
	 * @return the ControllerInformation for this controller model.
	 *
	 * @throws IllegalStateException
	 *             if the controller information is not available.
	 */
	public ControllerInformation getControllerInformation()
	{
		this.checkServicesInitialized();
		return this._information;
	}

	/**
	 * Returns the name of this controller model.
	 *
	 * @return the name of this controller model.
	 */
	public final String getName()
	{
		return this._name;
	}

	/**
	 * Returns the condition service for this controller.
	 *
	 * @return the ConditionService which maintains all condition observers,
	 *         or <code>null</code> if not provided.
	 */
	public ConditionService getConditionService()
	{
		return this._conditionService;
	}

	/**
	 * Access to recording service.
	 *
	 * @return RecordingService of the controller
	 */
	public final RecordingService getRecordingService()
	{
		if (this._recordingService == null)
		{
			this._recordingService = this.createRecordingServiceInstance();
		}
		return this._recordingService;
	}

	public void resetRecordingService()
	{
		this.disposeService(this._recordingService);
		this._recordingService = null;
		this._recordingService = this.createRecordingServiceInstance();
		if (null != this._recordingService && this._areServicesInitialized)
		{
			this.initializeService(this._recordingService);
		}
	}

	/**
	 * The parameters of the controller.
	 *
	 * @return ParameterSet of the controller
	 */
	public final ParameterSet getParameters()
	{
		return this._controllerParameters;
	}

	/**
	 * The context this controller runs in.
	 *
	 * @return the context of this controller
	 */
	public final RoboticsAPIContext getContext()
	{
		return this._context;
	}

	/**
	 * Informs whether this <code>ControllerModel</code> is
	 * initialized/started.
	 *
	 * @return <code>true</code> if the <code>ControllerModel</code> has been
	 *         started <code>false</code> if not
	 */
	public final boolean isInitialized()
	{
		return this._areServicesInitialized && this._isFullyInitialized;
	}

	/**
	 * Starts the controller.
	 */
	public final void initialize()
	{
		if (this.isInitialized())
		{
			return;
		}

		this._disposed = false;
		try
		{
			this._behavior.onInitialize(this);

			try
			{
				this._executionService = this.createExecutionServiceInstance();
				this.initializeService(this._executionService);

				this._requestService = this.createRequestServiceInstance();
				this.initializeService(this._requestService);

				this._conditionService = this.createConditionServiceInstance();
				if (null != this._conditionService)
				{
					this.initializeService(this._conditionService);
				}

				this._recordingService = this.createRecordingServiceInstance();
				if (null != this._recordingService)
				{
					this.initializeService(this._recordingService);
				}

				this._information = this.getControllerInformationInstance();
				this.initialize(this._information);

				this._areServicesInitialized = true;

				this.onServicesInitialized();

				this.initializeDeviceMap(this._requestService);

				this._isFullyInitialized = true;

				this._behavior.afterInitialize(this);
			}
			catch (final RuntimeException ex)
			{
				this.onInitializeFailed();
				this._behavior.initializationError(this, ex);
			}
		}
		finally
		{
			if (!this._isFullyInitialized)
			{
				this.deinitialize();
			}
		}
	}

	/**
	 * Resets the internal state of the controller to default. This method
	 * disposes the devices and services and resets all members such that
	 * another call to initialize() can be executed.
	 */
	public final void deinitialize()
	{
		try
		{
			this.disposeDevices(this._devices);
			this.disposeService(this._requestService);
			this.disposeService(this._conditionService);
			this.disposeService(this._executionService);
			this.disposeService(this._recordingService);
		}
		finally
		{
			this._isFullyInitialized = false;
			this._areServicesInitialized = false;
			this._requestService = null;
			this._executionService = null;
			this._conditionService = null;
			this._recordingService = null;
			this._information = null;
			this._devices = null;
			this._invalidDevices = null;
		}
	}

	private RecordingService createRecordingService()
	{
		return null;
	}

	/**
	 * Disposes all resources of this controller model.
	 */
	public final void dispose()
	{
		this._disposed = true;
		try
		{
			this.onDispose();
		}
		catch (final Exception ex)
		{
			Controller.LOG.info("Error during onDispose(), ignoring", ex);
		}

		this.deinitialize();

		this._eventProvider.dispose();

		try
		{
			this.afterDispose();
		}
		catch (final Exception ex)
		{
			Controller.LOG.info("Error during afterDispose(), ignoring.", ex);
		}
	}

	/**
	 * Receives a new <code>ParameterSet</code> (re)configuring this
	 * <code>ControllerModel</code> .
	 *
	 * @param parameters
	 *            the new ParameterSet for this <code>ControlDevice</code>.
	 * @throws IllegalArgumentException
	 *             if <code>parameters</code> is null.
	 *
	 * @see Controller#onSetParameters(ParameterSet)
	 */
	public final void setParameters(ParameterSet parameters)
	{
		if (parameters == null)
		{
			throw new IllegalArgumentException("parameters is null");
		}

		this._controllerParameters = parameters;
		this.onSetParameters(this._controllerParameters);
	}

	public void addControllerListener(IControllerStateListener listener)
	{
		this._eventProvider.addListener(listener);
	}

	public void removeControllerListener(IControllerStateListener listener)
	{
		this._eventProvider.removeListener(listener);
	}

	/**
	 * Let the client application know the controller is shutting down.
	 */
	protected void fireControllerShutdown()
	{
		Controller.LOG.info("Controller {} is shutting down", this._name);

		this.callAsyncEvent(new IEventCaller<IControllerStateListener>()
		{
			@Override
			public void callFor(IControllerStateListener listener)
			{
				listener.onShutdown(Controller.this);
			}
		});
	}

	/**
	 * Tells the client something has changed at the given port.
	 */
	protected void fireStatePortChanged(final StatePortData data)
	{
		this.callAsyncEvent(new IEventCaller<IControllerStateListener>()
		{
			@Override
			public void callFor(IControllerStateListener listener)
			{
				listener.statePortChanged(Controller.this, data);
			}
		});
	}

	protected void callAsyncEvent(
			IEventCaller<IControllerStateListener> caller)
	{
		this._eventProvider.callListenersAsync(caller);
	}

	protected void callSyncEvent(IEventCaller<IControllerStateListener> caller)
	{
		this._eventProvider.callListenersSync(caller);
	}

	protected final boolean areServicesInitialized()
	{
		return this._areServicesInitialized;
	}

	/**
	 * Creates a new instance of the RequestService class specific to this
	 * controller model.
	 * <p>
	 * This method is a template method used by initialize() to get a
	 * controller-specific implementation of the RequestService model. The
	 * request service is used internally to obtain the device list. Thus this
	 * method must return a valid request service.
	 *
	 * @return a new instance of the RequestService class specific for this
	 *         controller model.
	 *
	 * @see Controller#initialize()
	 */
	protected abstract RequestService createRequestServiceInstance();

	/**
	 * Creates a new instance of the ExecutionService class specific to this
	 * controller model.
	 * <p>
	 * This method is a template method used by initialize() to get a
	 * controller-specific implementation of the ExecutionService model. The
	 * ExecutionService is directly used on calls to getExecutionService().
	 * This method must return a valid execution service.
	 *
	 * @return a new instance of the ExecutionService for this controller model.
	 *
	 * @see Controller#initialize()
	 * @see Controller#getExecutionService()
	 */
	protected abstract ExecutionService createExecutionServiceInstance();

	/**
	 * Creates a new instance of the ConditionService class if available.
	 *
	 * @return a new instance of the ConditionService for this controller model
	 *         or <code>null</code> if not provided.
	 *
	 * @see Controller#initialize()
	 * @see Controller#getConditionService()
	 */
	protected ConditionService createConditionServiceInstance()
	{
		return null;
	}

	/**
	 * Creates a new instance of the RecordingService class if available.
	 *
	 * @return a new instance of the RecordingService for this controller model
	 *         or <code>null</code> if not provided.
	 *
	 * @see Controller#getRecordingService()
	 */
	protected RecordingService createRecordingServiceInstance()
	{
		return null;
	}

	/**
	 * Creates a new instance of the ControllerInformation class specific to
	 * this controller model.
	 * <p>
	 * This method is a template method used by initialize() to get a
	 * controller-specific implementation of the descriptive information. Note
	 * that the controller information must not be <code>null</code>.
	 *
	 * @return a new instance of the ControllerInformation for this controller
	 *         model.
	 *
	 * @see Controller#initialize()
	 */
	protected ControllerInformation getControllerInformationInstance()
	{
		return ControllerInformation.getDefault();
	}

	/**
	 * This method is called after the internal parameter set of the controller
	 * is changed via call to setParameters(). The given attribute map is the
	 * new parameter set which is also returned by a call to getParameters().
	 *
	 * @param attributeMap
	 *            the new parameter set for this controller model.
	 *
	 * @see Controller#getParameters()
	 * @see Controller#setParameters(ParameterSet)
	 */
	protected void onSetParameters(ParameterSet attributeMap)
	{
		// Nothing to do
	}

	/**
	 * This method can be implemented in concrete model classes to react on
	 * disposing of the controller model. It is called after the services and
	 * devices have been disposed.
	 */
	protected void afterDispose()
	{
	}

	/**
	 * This method may be overridden by the concrete model to cleanup
	 * controller-specific resources before the request services and the devices
	 * are disposed.
	 *
	 * @see Controller#afterDispose()
	 */
	protected void onDispose()
	{
	}

	public void onInitializeFailed()
	{
	}

	public void onInitialize()
	{
	}

	/**
	 * This method may be overridden by the concrete model. It is called after
	 * the services have been initialized and before the device list is
	 * requested.
	 *
	 * @see Controller#initialize()
	 */
	protected void onServicesInitialized()
	{
	}

	public boolean afterInitialize()
	{
		return true;
	}

	public ControllerBootInfo getSystemState()
	{
		final ControllerBootInfo retVal = new ControllerBootInfo(this._name);
		retVal.setRunningState();

		return retVal;
	}

	private void initializeDeviceMap(RequestService service)
	{
		final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();

		final GetDeviceListRequest req = new GetDeviceListRequest();
		service.performRequest(req);

		for (final Device device : req.getResult())
		{
			if (device != null)
			{
				devices.put(device.getName(), device);
			}
		}

		this._invalidDevices = req.getInvalidDevices();
		this._devices = devices;
	}

	private void checkServicesInitialized()
	{
		if (this._disposed)
		{
			throw new ApplicationExitException(null,
					"Controller has been disposed");
		}

		if (!this._areServicesInitialized)
		{
			throw new IllegalStateException("Controller '" + this.getName()
			+ "' is not initialized.");
		}
	}

	private void checkFullyInitialized()
	{
		if (!this.isInitialized())
		{
			throw new IllegalStateException("Controller '" + this.getName()
			+ "' is not initialized.");
		}
	}

	private void initialize(ControllerInformation information)
	{
		if (information == null)
		{
			throw new IllegalStateException("The controller '" + this
					+ "' does not provide a ControllerInformation");
		}

		information.setName(this._name);
		information.setId(this.getClass().getName());
		information.setParameters(this._controllerParameters);
	}

	private void initializeService(ControllerService controllerService)
	{
		if (controllerService == null)
		{
			throw new IllegalStateException("controllerService is null");
		}

		controllerService.setController(this);
		controllerService.setContext(this.getContext());
		controllerService.initialize();
	}

	private void disposeDevices(Map<String, Device> devices)
	{
		if (devices != null)
		{
			for (final Device device : devices.values())
			{
				device.dispose();
			}
		}
	}

	private void disposeService(ControllerService service)
	{
		if (service != null)
		{
			try
			{
				service.dispose();
			}
			catch (final Exception ex)
			{
				Controller.LOG.info("Error during service dispose, ignoring: {}", service, ex);
			}
		}
	}

	public IControllerInitializeBehaviour getBehavior()
	{
		return this._behavior;
	}

	@Override
	public String toString()
	{
		return this._name;
	}
}
