package com.quatelor.roboticsAPI.applicationModel.tasks;

import com.quatelor.roboticsAPI.FinalizationWorker;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.applicationModel.IApplicationData;
import com.quatelor.roboticsAPI.applicationModel.RoboticsAPIApplicationData;
import com.quatelor.roboticsAPI.conditionModel.ObserverManager;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.recovery.IRecovery;
import com.quatelor.roboticsAPI.controllerModel.recovery.RecoveryEngine;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.uiModel.ITaskUI;
import com.quatelor.roboticsAPI.uiModel.IUIEngine;

/**
 * <p>
 * This base class represents a robot program which runs continuously in the
 * system. Clients must implement only the run method. This class provides
 * additionally option to access the persisted application data.
 * </p>
 * 
 * @see {@link IRoboticsAPITask}
 */
public abstract class RoboticsAPITask implements IRoboticsAPITask
{
	/** The task logger ({@link #getLogger()}) */
	private final RoboticsAPITaskLogger _logger;
	/** Task context ({@link #getContext()}) */
	private final RoboticsAPIContext _context;
	/** Access routine to the persisted data */
	private final RoboticsAPIApplicationData _appData;
	
	private final ObserverManager _observerManager;

	/**
	 * Protected constructor to initialize a {@link IRoboticsAPITask} instance
	 * with the initialization information provided by the
	 * {@link RoboticsAPIContext} object.
	 */
	protected RoboticsAPITask()
	{
		/* create a new application context */
		this._context = RoboticsAPIContext.createFromResource(this.getClass(), "RoboticsAPI.config.xml");
		// add a reference to remove context later
		FinalizationWorker.addReference(this, this._context);
		/* create task logger */
		this._logger = new RoboticsAPITaskLogger(this.getClass());
		/* create application data accessor with loaded context */
		this._appData = new RoboticsAPIApplicationData(this.getContext());
		// add a reference to remove data resources later
		FinalizationWorker.addReference(this, this._appData);
		
		this._observerManager = new ObserverManager();
	}
	
	/**
	 * Protected constructor to initialize a {@link IRoboticsAPITask} instance
	 * with the initialization information provided by the
	 * {@link RoboticsAPIContext} object.
	 * 
	 * @param context the context to be used in this application; it has to be an
	 * 		  instance OWNED by this task; otherwise you must add an reference to 
	 * 		  the context's finalization worker.
	 */
	protected RoboticsAPITask(final RoboticsAPIContext context)
	{
		/* use the given application context */
		this._context = context;
		/* create task logger */
		this._logger = new RoboticsAPITaskLogger(this.getClass());
		/* create application data accessor with loaded context */
		this._appData = new RoboticsAPIApplicationData(this.getContext());
		// add a reference to remove data resources later
		FinalizationWorker.addReference(this, this._appData);
		
		this._observerManager = new ObserverManager();
	}

	/**
	 * @see IRoboticsAPITask#getContext()
	 */
	@Override
	public RoboticsAPIContext getContext()
	{
		return _context;
	}

	/**
	 * @see IRoboticsAPITask#getLogger()
	 */
	@Override
	public final ITaskLogger getLogger()
	{
		return _logger;
	}

	/**
	 * @see IRoboticsAPITask#initialize()
	 */
	@Override
	public void initialize()
	{
		/* nothing to do, user task may override */
	}

	/**
	 * @see IRoboticsAPITask#dispose()
	 */
	@Override
	public void dispose()
	{
		/* dispose data access */
		this._appData.dispose();
		this._context.dispose();
	}

	/**
	 * Gets a (connected) Robot instance.
	 * 
	 * @param controllerName
	 *            the name of the controller to which the robot is connected
	 * @param robotName
	 *            the name of the robot to be loaded
	 * @return a reference to the robot
	 */
	public final Robot getRobot(final String controllerName, final String robotName)
	{
		if (controllerName == null) throw new IllegalArgumentException("controllerName is null");

		if (robotName == null) throw new IllegalArgumentException("robotName is null");

		return (Robot) _context.getController(controllerName).getDevice(robotName);
	}

	/**
	 * Gets a (connected) Robot instance.
	 * 
	 * @param controller
	 *            the controller to which the robot is connected
	 * @param robotName
	 *            the name of the robot to be loaded
	 * @return a reference to the robot
	 */
	public final Robot getRobot(final Controller controller, final String robotName)
	{
		if (controller == null) throw new IllegalArgumentException("controller is null");

		if (robotName == null) throw new IllegalArgumentException("robotName is null");

		return (Robot) controller.getDevice(robotName);
	}

	/**
	 * Gets a (connected) Device instance by its name. If the device name was
	 * specified with UNC path (relative qualified name that start with the
	 * device node "\\&lt;device-name&gt;"), a controller name can be provided or
	 * set to NULL.
	 * 
	 * @param controllerName
	 *            the name of the controller to which the device is connected
	 * @param deviceName
	 *            the name of device to be loaded
	 * @return a reference to the device
	 */
	public final Device getDevice(final String controllerName, final String deviceName)
	{
		if ((deviceName == null) || (deviceName.trim().isEmpty()))
		{
			throw new IllegalArgumentException("deviceName is null");
		}

		return _context.getDeviceFromName(controllerName, deviceName);
	}

	/**
	 * Gets a (connected)Device instance by its name. If the device name was
	 * specified with UNC path (relative qualified name that start with the
	 * device node (&lt;device-name&gt;)), a controller name can be provided or set
	 * to NULL.
	 * 
	 * @param controller
	 *            the controller to which the device is connected
	 * @param deviceName
	 *            the name of device to be loaded
	 * @return a reference to the device
	 */
	public final Device getDevice(final Controller controller, final String deviceName)
	{
		if ((deviceName == null) || (deviceName.trim().isEmpty()))
		{
			throw new IllegalArgumentException("deviceName is null");
		}

		String controllerName = null;
		if (controller != null)
		{
			controllerName = controller.getName();
		}
		return _context.getDeviceFromName(controllerName, deviceName);
	}

	/**
	 * Gets a Controller instance by name. This may be used to access other
	 * devices which are connected to this controller.
	 * 
	 * @param controllerName
	 *            the name of the robot controller
	 * @return a reference to the controller
	 */
	public final Controller getController(final String controllerName)
	{
		return _context.getController(controllerName);
	}

	/**
	 * Gets access to the persisted application data.
	 * 
	 * @return accessor object instance to persisted data.
	 */
	public IApplicationData getApplicationData()
	{
		return _appData;
	}
	
	

	public ObserverManager getObserverManager()
	{
		return _observerManager;
	}

	protected ITaskUI getApplicationUI()
	{
		IUIEngine uiEngine = null;

		try
		{
			uiEngine = this.getContext().getEngine(IUIEngine.class);
		}
		catch (final IllegalArgumentException e)
		{
			throw new IllegalStateException("UI engine is not defined in context " + this.getContext());
		}
		return uiEngine.getApplicationUI(this.getClass());
	}

	/**
	 * Provides an {@link ITaskFunctionAccessor} object for the task function
	 * with the interface offered by the class specified as given functionClass
	 * parameter and the task function implementation the task manager.
	 * 
	 * @param functionClass
	 *            interface class used to access the task function offered by
	 *            the task function implementation.
	 * @return the accessor together with the object.
	 */
	public <T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunction(final Class<T> functionClass)
	{
		ITaskEngine taskEngine = null;

		try
		{
			taskEngine = _context.getEngine(ITaskEngine.class);
		}
		catch (final IllegalArgumentException e)
		{
			throw new IllegalStateException("Task engine is not defined in context " + this.getContext());
		}

		/* it's forbidden to call from constructor of the class */
		if (taskEngine.getTaskManager() == null)
		{
			throw new IllegalStateException("A task function cannot be retrieved in a task's constructor.");
		}
		return taskEngine.getTaskManager().getTaskFunctionAccessor(functionClass);
	}

	/**
	 * Gets the task manager from task engine of this user task.
	 * 
	 * @return the task manager of the task engine
	 */
	public final ITaskManager getTaskManager()
	{
		ITaskEngine taskEngine = null;
		try
		{
			taskEngine = _context.getEngine(ITaskEngine.class);
		}
		catch (final IllegalArgumentException e)
		{
			throw new IllegalStateException("Task engine is not defined in context " + this.getContext());
		}
		return taskEngine.getTaskManager();
	}

	protected IRecovery getRecovery()
	{
		RecoveryEngine recoveryEngine = this.getContext().getEngine(RecoveryEngine.class);
		return recoveryEngine.getRecovery();
	}
}
