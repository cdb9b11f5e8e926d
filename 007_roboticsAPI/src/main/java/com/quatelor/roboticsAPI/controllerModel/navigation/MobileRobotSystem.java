/*
 * Runs the controller that manages autonomous mobile robots over an IPC link to a central server.
 * One instance is created per process through getInstance. It reads its priority and logging
 * switch from the configuration file and connects the base database, plus the extended one when
 * logging is on, in onInitialize. afterInitialize then wires the connection's handlers and starts
 * the lock manager, version administrator, IPC threads and optional DB logger. Incoming state
 * messages register unknown robots, update their state and feed the lock manager, while
 * touchDevices fires state and time-out events and drops long-silent robots. Proxies get their own
 * robot instances as robots appear or disappear, and every listener event is queued on one worker
 * thread.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.common.ParameterSet;
import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.TagBasedConfiguration;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.ControllerInformation;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IIpcConnectionAdmin;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.INavigationMessageHandler;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcConnection;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcConnectionCleanerRunnable;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcConnectionRunnable;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationLocalizerCommandMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationLocalizerCommandType;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationStateMessage;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.deviceModel.level3Exceptions.RequestedResourceNotAvailable;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.helperTools.TypeConversion;
import com.quatelor.roboticsAPI.motionModel.MobileMotionInstruction;
import com.quatelor.roboticsAPI.navigation.LostRobotContainer;
import com.quatelor.roboticsAPI.navigation.MobileRobotType;
import com.quatelor.roboticsAPI.navigation.NavigationException;
import com.quatelor.roboticsAPI.navigation.NavigationJob;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.NavigationState;
import com.quatelor.roboticsAPI.navigation.NavigationTrajectoyPlan;
import com.quatelor.roboticsAPI.persistenceModel.IPersistenceEngine;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;
import com.quatelor.roboticsAPI.persistenceModel.navigation.IMaintenanceDataSource;
import com.quatelor.roboticsAPI.persistenceModel.navigation.INavigationDataSource;
import com.quatelor.roboticsAPI.persistenceModel.navigation.INavigationExtendedDataSource;
import com.quatelor.roboticsAPI.persistenceModel.navigation.NavigationPostgresqlDataSource;
import com.quatelor.roboticsAPI.persistenceModel.navigation.NavigationPostgresqlExtendedDataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Implements the "Mobile Robot Management" (or "Mobile Robot System" - MRS)
 * application for autonomous mobile robots together with the {@link com.quatelor.roboticsAPI.deviceModel.MobileRobot} class.
 * 
 */
public final class MobileRobotSystem extends Controller implements IMobileRobotSystem, INavigationMessageHandler {
	private static final Logger LOG = LoggerFactory
			.getLogger(MobileRobotSystem.class);

	/**
	 * Shared fragments for listener error logs and for the null checks of the lock methods.
	 */
	private static final String IN_LISTENER_STR = " in listener \"";
	private static final String ROBOT_IS_NULL_STR = "robot is null";
	private static final String PROXY_IS_NULL_STR = "proxy is null";

	/**
	 * The controller version.
	 */
	public static final String MOBILE_ROBOT_SYSTEM_VERSION = "0.1.0";

	/**
	 * Address of the central server (for all robots)
	 */
	private String _globalCentralAddress = "127.0.0.1";

	/**
	 * Port of the central server (for all robots)
	 */
	private Integer _globalCentralPort = 1234;

	/**
	 * ID of the robot to use in single-robot mode (or -1 for multi-robot mode)
	 */
	private Integer _singleRobotId = -1;

	/**
	 * Max. time how long a device may be unresponsive (no message set from the
	 * server) until it is marked as time-out
	 */
	private double _deviceMaxUnresponsiveTime = 5.0;

	/**
	 * Time how long a time-outed device is auto-de-registered and removed from
	 * the list of devices (inactive device)
	 */
	private double _deviceAutoDeregisterTime = 2 * 60.0;

	/**
	 * Handles the execution services
	 */
	private INavigationExecutionService _executionService = null;

	/**
	 * Handles the mobile robot locks
	 */
	private MobileRobotLockManager _lockingManager = null;

	/**
	 * Handles the software revisions of the servers.
	 */
	private NavigationVersionAdministrator _versionAdministrator = null;

	/**
	 * Handle for DB logging of trajectories etc.
	 */
	private NavigationDBLogger _dbLogger = null;

	/**
	 * Datasource handle for base DB.
	 */
	private final NavigationPostgresqlDataSource _dataSrc;

	/**
	 * Should we use the DB logger of not?
	 */
	private boolean _doDBLog;

	/**
	 * Datasource handle for extended logging DB.
	 */
	private NavigationPostgresqlExtendedDataSource _dataSrcExtended;

	/**
	 * Communication interface to the central server via IPC
	 */
	private IIpcConnectionAdmin _connection = null;

	/**
	 * Thread to run the IPC connection in
	 */
	private Thread _ipcConnThread = null;

	/**
	 * Thread to run the IPC connection cleaner in
	 */
	private Thread _ipcCleanThread = null;

	/**
	 * Thread to run the MRS in
	 */
	private Thread _mrsThread = null;

	/**
	 * Worker that notifies the state listeners
	 */
	private final ExecutorService _statelistenerWorker = Executors
			.newSingleThreadExecutor();

	/**
	 * Listener list for state changes
	 */
	private final Collection<IMobileRobotSystemStateListener> _navigationStateListener = new ConcurrentLinkedQueue<IMobileRobotSystemStateListener>();

	/**
	 * Instance of singleton implementation.
	 */
	private static MobileRobotSystem _singletonInstance = null;

	/**
	 * Next free ID for a proxy of the MRS.
	 */
	private static Integer _nextProxyID = 1;

	/**
	 * The ID of this MRS.
	 */
	private final Integer _mrsID;

	/**
	 * The priority level of this MRS.
	 */
	private Integer _mrsPriority = 100;

	/**
	 * Map of proxies for this MRS.
	 */
	private final Map<Integer, MobileRobotSystemProxy> _proxies = new ConcurrentHashMap<Integer, MobileRobotSystemProxy>();

	/**
	 * Returns the singleton instance of this class.
	 * 
	 * @param context
	 *            the RoboticsAPI context
	 * @param name
	 *            the name of the controller.
	 * @return the singleton instance of this service.
	 */
	public static synchronized MobileRobotSystem getInstance(
			RoboticsAPIContext context, String name) {
		// The method is synchronized, so concurrent first calls still build only one instance.
		// Later calls return that instance and ignore their context and name arguments.
		if (_singletonInstance == null) {
			_singletonInstance = new MobileRobotSystem(context, name);
		}
		return _singletonInstance;
	}

	private MobileRobotSystem(RoboticsAPIContext context, String name) {
		super(context, name);

		// The cast assumes the persistence engine's "NavDataSrc" entry is the Postgres
		// implementation; any other type would throw ClassCastException here.
		_dataSrc = (NavigationPostgresqlDataSource) getContext()
				.getEngine(IPersistenceEngine.class).getDataSource(
						INavigationDataSource.class, "NavDataSrc");

		_dataSrcExtended = null;
		// The ID is taken from the current time in milliseconds, passed through
		// TypeConversion.longToIntCutLong, and is then attached to every localizer command and
		// given to the lock manager.
		_mrsID = TypeConversion.longToIntCutLong(System.currentTimeMillis());

		// Must run before the _doDBLog check below, because that flag is only set while reading
		// the configuration.
		readConfigParameters();

		if (_doDBLog) {
			_dataSrcExtended = (NavigationPostgresqlExtendedDataSource) getContext()
					.getEngine(IPersistenceEngine.class).getDataSource(
							INavigationExtendedDataSource.class,
							"ExtendedNavDataSrc");
		}
		LOG.info("Instantiated with priority " + _mrsPriority);
	}

	/**
	 * Reads every "MRS" item in the configuration file. Each item sets the priority and then the
	 * doDBLog switch. Any failure returns from the whole method, so later items are skipped and
	 * the unread fields keep their defaults.
	 */
	private void readConfigParameters() {
		// get the configuration file url
		URL configFileUrl = getContext().getConfigurationFile();

		TagBasedConfiguration mrmsConfig = new TagBasedConfiguration(
				getContext(), "MRS");
		// try-with-resources closes the stream even when parsing fails. A load failure only logs a
		// warning, leaving priority 100 and DB logging off.
		try (InputStream inStream = configFileUrl.openStream()) {
			Document configFile = XmlUtil.getXmlDocument(inStream);

			mrmsConfig.loadFromDocument(configFile);
		} catch (Exception e) {
			LOG.warn("Error loading configuration file.", e);
			return;
		}

		for (ParameterSet description : mrmsConfig.getConfigurationItems()) {
			String val = description.requiredParameter("Priority");
			try {
				Integer priority = Integer.valueOf(val);
				// Example: Priority "150" logs this line and returns, so _mrsPriority stays 100
				// and doDBLog of this item is never read. "1" and "100" are both accepted.
				if (priority > 100 || priority < 1) {
					LOG.info("MRMS priority (" + priority + ") out of range.");
					return;
				}
				_mrsPriority = priority;
			} catch (NumberFormatException e) {
				LOG.warn("Error parsing configuration file: " + "Could not parse MRMS priority.", e);
				return;
			}
			String val2 = description.requiredParameter("doDBLog");
			try {
				// Boolean.parseBoolean does not throw; any text other than a case-insensitive
				// "true", including null, gives false.
				boolean doLog = Boolean.parseBoolean(val2);
				_doDBLog = doLog;
			} catch (NumberFormatException e) {
				LOG.warn("Error parsing configuration file: " + "Could not parse MRMS priority.", e);
				return;
			}
		}
	}

	/**
	 * Get the next free proxy ID
	 * 
	 * @return Next free ID
	 */
	protected Integer getNewProxyID() {
		// Locks the class rather than this instance because the counter is static. The first call
		// returns 1, the next 2, and so on.
		synchronized (MobileRobotSystem.class) {
			Integer integer = _nextProxyID;
			_nextProxyID++;
			return integer;
		}
	}

	/**
	 * @see com.quatelor.roboticsAPI.controllerModel.Controller#getControllerInformationInstance()
	 */
	@Override
	protected ControllerInformation getControllerInformationInstance() {
		// Takes the default information object and overwrites its version with
		// MOBILE_ROBOT_SYSTEM_VERSION and its description before returning it.
		ControllerInformation info = ControllerInformation.getDefault();
		info.setVersion(MOBILE_ROBOT_SYSTEM_VERSION);
		info.setDescription("MobileRobotSystem for navigation devices.");
		return info;
	}

	/**
	 * Get the NavigationVersionAdministrator of the MobileRobotSystem
	 * 
	 * @return The NavigationVersionAdministrator
	 */
	public NavigationVersionAdministrator getVersionAdministator() {
		// Null until onInitialize has created the administrator.
		return _versionAdministrator;
	}

	/**
	 * @see Controller#onSetParameters(ParameterSet)
	 */
	@Override
	protected void onSetParameters(ParameterSet attributeMap) {
		// Integer.valueOf and Double.valueOf throw NumberFormatException on malformed text, so a
		// bad port or time value aborts parameter setting partway through.
		_globalCentralAddress = attributeMap.requiredParameter("NameserverAddress");

		_globalCentralPort = Integer.valueOf(attributeMap.requiredParameter("NameserverPort"));

		_singleRobotId = Integer.valueOf(attributeMap.optionalParameter("SingleRobotId", "-1"));

		_deviceMaxUnresponsiveTime = Double.valueOf(attributeMap.optionalParameter("DeviceMaxUnresponsiveTime", "5.0"));

		_deviceAutoDeregisterTime = Double.valueOf(attributeMap.optionalParameter("DeviceAutoDeregisterTime", "120.0"));

		String logMsg = "[MobileRobotSystem]@onSetParameters: ";
		// Mirrors the three meanings of _singleRobotId. Example: "0" logs plain single-robot mode
		// because the robot is only fixed when the first one registers.
		if (_singleRobotId < 0) {
			logMsg += "Multi-robot mode.";
		} else if (_singleRobotId.equals(0)) {
			logMsg += "Single-robot mode.";
		} else {
			logMsg += "Single-robot mode for robot " + _singleRobotId + ".";
		}

		logMsg += " Global central server " + _globalCentralAddress + ":" + _globalCentralPort + ".";
		logMsg += " Device max. unresponsive time: " + _deviceMaxUnresponsiveTime + ".";
		logMsg += " Timed-out device auto de-register time: " + _deviceAutoDeregisterTime + ".";
		LOG.info(logMsg);
	}

	/**
	 * @see Controller#createRequestServiceInstance()
	 */
	@Override
	protected RequestService createRequestServiceInstance() {
		// Passes whatever _connection holds at call time, so this must run after onInitialize has
		// built the connection.
		return new NavigationRequestService(_connection);
	}

	/**
	 * @see Controller#createExecutionServiceInstance()
	 */
	@Override
	protected ExecutionService createExecutionServiceInstance() {
		// Returns the service built in onInitialize. It is null if the base class asks for it
		// earlier, and the cast assumes the NavigationExecutionService implementation.
		return (NavigationExecutionService) _executionService;
	}

	/**
	 * @see Controller#onDispose()
	 */
	@Override
	protected void onDispose() {
		// Tears nothing down while any proxy is still registered, so a dispose with live proxies
		// leaves every thread and manager running.
		if (_proxies.size() == 0) {
			// Stopped first so no queued listener events run during shutdown. shutdownNow also
			// discards tasks that have not started, and later execute calls are rejected by the
			// executor.
			_statelistenerWorker.shutdownNow();

			if (_ipcConnThread != null) {
				// Both IPC threads are interrupted before the connection is disconnected below.
				_ipcConnThread.interrupt();
			}
			if (_ipcCleanThread != null) {
				_ipcCleanThread.interrupt();
			}
			_connection.disconnect();

			if (_mrsThread != null) {
				_mrsThread.interrupt();
			}

			// The managers are null-checked because onInitialize may not have created them. The
			// connection above is not checked and is assumed to exist.
			if (_lockingManager != null) {
				_lockingManager.dispose();
			}
			if (_versionAdministrator != null) {
				_versionAdministrator.dispose();
			}
			if (_dbLogger != null) {
				_dbLogger.dispose();
			}
		}
	}

	@Override
	public void onInitialize() {
		// Repeated initialization returns early, so databases are not reconnected and a second
		// connection is not built.
		if (isInitialized()) {
			return;
		}
		super.onInitialize();

		// Runs before any IPC object exists, so an IllegalStateException from a dead or mismatched
		// base database aborts initialization with no connection created.
		doConnectDatabases();

		// The connection is only constructed here. Its run and cleaner threads start in
		// afterInitialize.
		_connection = new IpcConnection(_globalCentralAddress, _globalCentralPort);
		_executionService = new NavigationExecutionService(_connection, this);
		_versionAdministrator = new NavigationVersionAdministrator(_connection, this);
		// The MRS ID and priority are read here, which is why the constructor must have loaded the
		// configuration already.
		_lockingManager = new MobileRobotLockManager(_connection, getMRSID(), getMRSPriority());
	}

	@Override
	public boolean afterInitialize() {
		super.afterInitialize();
		// Rescue messages go to the version administrator, robot state messages go to
		// handleNavigationMessage of this class, and job status goes to the execution service. All
		// are set before the IPC threads start below so early messages have receivers.
		_connection.setRescueHandler(_versionAdministrator);
		_connection.setRobotStatusHandler(this);
		_connection.setJobStatusHandler((NavigationExecutionService) getExecutionService());

		// The lock manager needs the execution service before it starts.
		_lockingManager.setExecutionService((NavigationExecutionService) getExecutionService());
		_lockingManager.start();

		// The MRS thread runs MobileRobotSystemRunnable with this instance. It starts after the
		// lock manager because it may reach code that uses it.
		_mrsThread = new Thread(new MobileRobotSystemRunnable(this));
		_mrsThread.start();

		_versionAdministrator.start();

		_ipcConnThread = new Thread(new IpcConnectionRunnable(_connection));
		_ipcConnThread.start();
		_ipcCleanThread = new Thread(new IpcConnectionCleanerRunnable(_connection));
		_ipcCleanThread.start();

		// The logger uses _dataSrcExtended, which is non-null only when _doDBLog was already true
		// in the constructor.
		if (_doDBLog) {
			_dbLogger = new NavigationDBLogger(this, _dataSrcExtended);
			_dbLogger.start();
		}

		// Always returns true; start-up failures surface as exceptions from the calls above.
		return true;
	}

	/**
	 * A base database that is already alive skips the connect and version check entirely. A base
	 * database that cannot connect or has the wrong version throws. The extended database is only
	 * attempted, and its failure is just logged.
	 */
	private void doConnectDatabases() {
		if (!_dataSrc.checkAliveQuery()) {
			LOG.info("Connecting to base data source ... ");
			_dataSrc.connect();
			if (!_dataSrc.checkAliveQuery()) {
				LOG.warn("Data source alive check failed.");
				throw new IllegalStateException("Database is not alive!");
			}

			try {
				if (!_dataSrc.checkDataBaseVersion()) {
					LOG.warn("Data source version check failed.");
					throw new IllegalStateException("My Database version does not match the current DB version");
				}
			} catch (DataSourceAccessException e) {
				LOG.error("Error in checking DB version: ", e);
				throw new IllegalStateException("Could not check the database version", e);
			}

			LOG.info("Connecting to base data source was successful.");
		}

		if (_doDBLog) {
			if (!_dataSrcExtended.checkAliveQuery()) {
				LOG.info("Connecting to extended data source ... ");
				_dataSrcExtended.connect();
				if (!_dataSrcExtended.checkAliveQuery()) {
					LOG.warn("Connecting to extended data source failed.");
				} else {
					LOG.info("Connecting to extended data source was successful.");
				}
			}
		}
	}

	/**
	 * Synchronized on this instance, so two scans never run at once. Each robot's change flags are
	 * read here and turned into listener events. The time-out state is then advanced one step per
	 * call: a robot is first marked timed out and is only de-registered on a later call.
	 */
	synchronized void touchDevices() {
		// Returning here also suppresses the state-change and autonomy events further down.
		if (_deviceMaxUnresponsiveTime <= 0) {
			return;
		}

		if (!isInitialized()) {
			return;
		}

		Iterable<Device> devices = getDevices();
		// Taken once per scan and compared with each robot's getLastUpdate, so both must use the
		// same clock and unit as the configured time limits.
		double time = NavigationCommon.gettimeofday();

		// An explicit iterator is used because devices are removed while iterating.
		for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext();) {
			Device dev = iterator.next();
			if (dev instanceof MobileRobot) {
				MobileRobot robot = (MobileRobot) dev;
				NavigationState robotState = (NavigationState) robot.getState();
				double timeDiff = time - robot.getLastUpdate();

				// Fires a dedicated autonomy event. The same flag also makes hasRobotStateChanged
				// true, so the full state event below is sent as well.
				if (robotState.isAutonomousStateChanged()) {
					Boolean autoState = robot.getState().getAutonomousModeStatus().isStateGreen();
					fireDeviceAutonomousStateChanged(robot.getRobotId(), autoState);
				}

				if (hasRobotStateChanged(robotState)) {
					// Clone the state of the robot
					final Boolean autoMode = robotState.getAutonomousModeStatus().isStateGreen();
					final Boolean followingTrajectory = robotState.isFollowingTrajectory();
					final Boolean joystickMode = robotState.getJoystickModeStatus().isStateGreen();
					final Boolean directRapiMode = robotState.getDirectRapiStatus().isStateGreen();
					final Integer colliStatus = robotState.getColliStatus().getId();
					final Boolean priorityDeviceActive = robotState.isPriorityDeviceActive();
					final Boolean isLocalized = robotState.getIsLocalized();
					final Integer mapID = robotState.getMapId();
					final Integer payloadID = robotState.getPayloadID();
					final Integer trailerID = robotState.getTrailerID();
					final Integer bindingID = robotState.getBindingID();
					final Integer soc = robotState.getBatterySoC();
					final Boolean usedByPriorityDevice = robotState.isPriorityDeviceActive();
					final String messageToUser = robotState.getMessageToUser();
					// Lock flag and lock priority are fixed values here; the lock manager's real
					// state is not consulted.
					final Boolean locked = Boolean.FALSE;
					final Integer lockPriority = Integer.valueOf(100);

					fireDeviceStateChanged(robot.getRobotId(), followingTrajectory, joystickMode, autoMode,
							directRapiMode, colliStatus, priorityDeviceActive, isLocalized, mapID, payloadID, trailerID, bindingID,
							soc, messageToUser, usedByPriorityDevice, locked, lockPriority);
				}

				if (robotState.isCurrentPoseChanged()) {
					robotState.getCurrentPose();
				}

				if (robotState.isCurrentPoseCovMatrixChanged()) {
					robotState.getCurrentPoseCovMatrix();
				}

				// Time-out check
				if (!robotState.isTimedOut()) {
					// Example with limits 5 and 120: a robot last updated at t=100 is marked timed
					// out by a scan at t=106 (gap 6). A scan at t=221 (gap 121) de-registers it. A
					// message in between clears the mark in handleNavigationStateMessage.
					if (timeDiff > _deviceMaxUnresponsiveTime) {
						robotState.setTimedOut(true);
						fireDeviceTimeOutStateChanged(robot.getRobotId(), true);
					}
				} else {
					// Auto de-register time-outed devices?
					if (_deviceAutoDeregisterTime > 0 && timeDiff > _deviceAutoDeregisterTime) {
						((NavigationExecutionService) _executionService).invalidateAllExecutionContainers(robot,
								"Device de-registered!");
						robot.dispose();
						_lockingManager.deviceDeregistered(robot.getRobotId());
						fireDeviceRegistrationStateChanged(robot.getRobotId(), false);
						notifyProxies(robot, false);
						iterator.remove();
					}
				}
			}
		}
	}

	/**
	 * True if any of the tracked change flags is set. The first set flag short-circuits the rest.
	 */
	private boolean hasRobotStateChanged(NavigationState robotState) {
		if (robotState.isAutonomousStateChanged()) {
			return true;
		}
		if (robotState.isFollowingTrajectoryChanged()) {
			return true;
		}
		if (robotState.isJoystickModeStatusChanged()) {
			return true;
		}
		if (robotState.isDirectRapiStatusChanged()) {
			return true;
		}
		if (robotState.isColliStatusChanged()) {
			return true;
		}
		if (robotState.isPriorityDeviceActiveChanged()) {
			return true;
		}
		if (robotState.isIsLocalizedChanged()) {
			return true;
		}
		if (robotState.isMapIdChanged()) {
			return true;
		}
		if (robotState.isPayloadIdChanged()) {
			return true;
		}
		if (robotState.isTrailerIdChanged()) {
			return true;
		}
		if (robotState.isBindingIdChanged()) {
			return true;
		}
		if (robotState.isMessageToUserChanged()) {
			return true;
		}
		if(robotState.isPriorityDeviceActiveChanged()) {
			return true;
		}
		return false;
	}

	/**
	 * Builds one new robot instance per proxy, tied to that proxy and given the original's type,
	 * ID, state and special state. A registration initializes it and adds it; a de-registration
	 * passes it to removeDevice.
	 */
	private void notifyProxies(MobileRobot robot, boolean registered) {
		Set<Integer> ids = _proxies.keySet();

		for (Iterator<Integer> iterator = ids.iterator(); iterator.hasNext();) {
			Integer proxyId = iterator.next();
			// The key set is weakly consistent, so a proxy removed during the loop can yield null
			// here and is skipped.
			MobileRobotSystemProxy proxy = _proxies.get(proxyId);
			if (proxy != null) {
				MobileRobot mobileRobotProxy = MobileRobotType.getNewMobileRobotInstance(robot.getRobotType(), proxy,
						robot.getRobotId(), (NavigationState) robot.getState(), robot.getSpecialState());
				if (registered) {
					mobileRobotProxy.initialize();
					proxy.addDevice(mobileRobotProxy);
				} else {
					proxy.removeDevice(mobileRobotProxy);
				}
			}
		}
	}

	/**
	 * Looks up the robot's type ID in the base database, builds and initializes a matching
	 * instance, and stores it in the device map under its name. A database error is logged and
	 * gives null, which callers treat as "not registered".
	 */
	MobileRobot addDevice(Integer robotID) {
		MobileRobotType type;

		try {
			type = MobileRobotType.fromTypeId(getNavigationData().getRobotInstanceTypeId(robotID));
		} catch (DataSourceAccessException e) {
			LOG.error("Unable to instantate robot with id: " + robotID, e);
			return null;
		}

		MobileRobot navDev = MobileRobotType.getNewMobileRobotInstance(type, this, robotID, null, null);
		navDev.initialize();
		getDeviceMap().put(navDev.getName(), navDev);

		// Fixes the single robot in adopt-first mode. Example: SingleRobotId 0 and a first message
		// from robot 7 set it to 7, so messages from robot 9 are then ignored.
		if (_singleRobotId.equals(0)) {
			_singleRobotId = robotID;
		}

		return navDev;
	}

	/**
	 * Add a listener for change of state information for this controller.
	 * 
	 * @param listener
	 *            The listener to add.
	 * @see com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotSystemStateListener#timeOutStateChanged
	 * @see com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotSystemStateListener#stateChanged
	 * @see com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotSystemStateListener#registrationStateChanged
	 * @see com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotSystemStateListener#autonomousStateChanged
	 */
	@Override
	public void addStateListener(IMobileRobotSystemStateListener listener) {
		// Null is rejected up front, so the worker never calls a null listener.
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}

		_navigationStateListener.add(listener);
	}

	/**
	 * Remove a listener for change of state information for this controller.
	 */
	@Override
	public void removeStateListener(IMobileRobotSystemStateListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}

		// Removes one occurrence; a listener added twice stays registered once.
		_navigationStateListener.remove(listener);
	}

	/**
	 * Add a listener for lock informations for this controller.
	 * 
	 * @param listener
	 *            The listener to add.
	 * @see com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotLockManagerListener#lockRequestReceived
	 * @see com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotLockManagerListener#lockTransfered
	 * @see com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotLockManagerListener#lockReleased
	 * @see com.quatelor.roboticsAPI.controllerModel.navigation.IMobileRobotLockManagerListener#errorOccurred
	 */
	@Override
	public void addLockManagerListener(IMobileRobotLockManagerListener listener) {
		// Delegates to the lock manager, which is null before onInitialize.
		_lockingManager.addListener(listener);
	}

	/**
	 * Remove a listener for lock informations for this controller.
	 */
	@Override
	public void removeLockManagerListener(IMobileRobotLockManagerListener listener) {
		_lockingManager.removeListener(listener);
	}

	/**
	 * Each fire method queues one task that calls every current listener in turn. An exception
	 * from one listener is logged and does not stop the rest.
	 */
	private void fireDeviceTimeOutStateChanged(final Integer deviceID, final Boolean timedOut) {
		_statelistenerWorker.execute(new Runnable() {
			@Override
			public void run() {
				for (final IMobileRobotSystemStateListener listener : _navigationStateListener) {
					try {
						listener.timeOutStateChanged(deviceID, timedOut);
					} catch (Exception ex) {
						LOG.error(
								"Error firing device time-out state change for device \"" + deviceID + IN_LISTENER_STR
										+ listener + "\"",
								ex);
					}
				}
			}
		});
	}

	/**
	 * The integer parameter is the robot ID even though it is named as a name.
	 */
	private void fireDeviceRegistrationStateChanged(final Integer deviceName, final Boolean registered) {
		_statelistenerWorker.execute(new Runnable() {
			@Override
			public void run() {
				for (final IMobileRobotSystemStateListener listener : _navigationStateListener) {
					try {
						listener.registrationStateChanged(deviceName, registered);
					} catch (Exception ex) {
						LOG.error(
								"Error firing device registration state change for device \"" + deviceName
										+ IN_LISTENER_STR + listener + "\"",
								ex);
					}
				}
			}
		});
	}

	private void fireDeviceAutonomousStateChanged(final Integer deviceName, final Boolean autonomousPossible) {
		_statelistenerWorker.execute(new Runnable() {
			@Override
			public void run() {
				for (final IMobileRobotSystemStateListener listener : _navigationStateListener) {
					try {
						listener.autonomousStateChanged(deviceName, autonomousPossible);
					} catch (Exception ex) {
						LOG.error(
								"Error firing autonomous state change for device \"" + deviceName + IN_LISTENER_STR
										+ listener + " \"",
								ex);
					}
				}
			}
		});
	}

	/**
	 * Receives values already copied by touchDevices and passes them through unchanged.
	 */
	private void fireDeviceStateChanged(final Integer deviceName, 
			final Boolean followingTrajectory, final Boolean joystickMode,
			final Boolean autonomousMode, final Boolean directRapiMode, final Integer colliStatus, 
			final Boolean priorityDeviceActive,	final Boolean isLocalized, final Integer mapID,
			final Integer payloadID, final Integer trailerID, final Integer bindingID, final Integer soc, 
			final String messageToUser, final Boolean usedByPriorityDevice,
			final Boolean locked, final Integer lockPriority) {
		_statelistenerWorker.execute(new Runnable() {
			@Override
			public void run() {
				for (final IMobileRobotSystemStateListener listener : _navigationStateListener) {
					try {
						listener.stateChanged(deviceName, followingTrajectory, 
								joystickMode, autonomousMode, directRapiMode, 
								colliStatus, priorityDeviceActive, isLocalized, mapID, payloadID, 
								trailerID, bindingID, soc, messageToUser, usedByPriorityDevice,
								locked,	lockPriority);
					} catch (Exception ex) {
						LOG.error(
								"Error firing device state change for device \"" + deviceName + IN_LISTENER_STR
										+ listener + " \"",
								ex);
					}
				}
			}
		});
	}

	/**
	 * Checks whether the IPC connection is established.
	 * 
	 * @return Flag indicating the connection state
	 */
	public Boolean isConnected() {
		// Relies on onInitialize having created the connection.
		return _connection.isConnected();
	}

	/**
	 * Returns true if at least one robot is registered as a device of this
	 * controller. Otherwise false.
	 * 
	 * @return Flag indicating registered robots
	 */
	public Boolean hasConnectedRobots() {
		// Counts every device in the map, robots that are timed out but not yet de-registered
		// included.
		return getDeviceMap().size() > 0;
	}

	/**
	 * Grants access to the <tt>INavigationDataSource</tt>, connecting it first
	 * if necessary.
	 * 
	 */
	@Override
	public INavigationDataSource getNavigationData() throws DataSourceAccessException {
		// Reconnects lazily: a failed alive check triggers one connect attempt and a second check.
		// A second failure throws DataSourceAccessException instead of IllegalStateException.
		if (!_dataSrc.checkAliveQuery()) {
			LOG.info("Connecting to data source ... ");
			_dataSrc.connect();
			if (!_dataSrc.checkAliveQuery()) {
				LOG.warn("Connecting to data source failed.");
				throw new DataSourceAccessException("Could not open data source.");
			}

			LOG.info("Connecting to data source was successful.");
		}

		return _dataSrc;
	}

	/**
	 * Grants access to the <tt>IMaintenanceDataSource</tt>, connecting it
	 * first if necessary.
	 * 
	 * 
	 * @return Interface to maintenance data source
	 * @throws DataSourceAccessException
	 *             If the data source could not be opened.
	 */
	public IMaintenanceDataSource getMaintenanceData() throws DataSourceAccessException {
		// Returns the same base data source object as getNavigationData, only typed through the
		// maintenance interface.
		if (!_dataSrc.checkAliveQuery()) {
			LOG.info("Connecting to data source ... ");
			_dataSrc.connect();
			if (!_dataSrc.checkAliveQuery()) {
				LOG.info("Connecting to data source failed.");
				throw new DataSourceAccessException("Could not open data source.");
			}

			LOG.info("Connecting to data source was successful.");
		}

		return _dataSrc;
	}

	/**
	 * Opens a data source on the host of the given robot instance.
	 */
	public IMaintenanceDataSource getMobileRobotData(final Integer instanceId) throws DataSourceAccessException {
		// The host comes from the base database, so this first ensures the base connection through
		// getMaintenanceData.
		String hostname = getMaintenanceData().getRobotInstanceHostname(instanceId);

		// Each call builds a new data source from the configured "NavDataSrc" entry and points it
		// at the robot's host. Nothing is cached, so each call opens its own connection.
		NavigationPostgresqlDataSource robotDataSource = new NavigationPostgresqlDataSource(
				(NavigationPostgresqlDataSource) getContext().getEngine(IPersistenceEngine.class)
						.getDataSource(INavigationDataSource.class, "NavDataSrc"));
		robotDataSource.setIp(hostname);

		if (!robotDataSource.checkAliveQuery()) {
			LOG.info("Connecting to data source ... ");
			robotDataSource.connect();
			if (!robotDataSource.checkAliveQuery()) {
				throw new DataSourceAccessException("Could not open data source.");
			}
			LOG.info("Connecting to data source was successful.");
		}
		return robotDataSource;
	}

	/**
	 * @see INavigationMessageHandler#handleNavigationMessage(NavigationMessage)
	 */
	@Override
	public void handleNavigationMessage(NavigationMessage message) {
		// Every exception is caught and logged here, so a bad message never propagates back into
		// the IPC connection that delivered it. Only state messages are handled; any other type is
		// logged as unknown.
		try {
			if (message instanceof NavigationStateMessage) {
				handleNavigationStateMessage((NavigationStateMessage) message);
			} else {
				throw new IllegalArgumentException("unknown message type for robot message: " + message.getHost() + " "
						+ message.getRobotID());
			}
		} catch (Exception ex) {
			LOG.error("Error while handling message", ex);
		}
	}

	private void handleNavigationStateMessage(NavigationStateMessage message) {
		// in single-robot mode, ignore messages of other robots
		if (_singleRobotId > 0 && !_singleRobotId.equals(message.getRobotID())) {
			return;
		}

		MobileRobot robot = null;

		try {
			// The device is looked up by the decimal text of the robot ID. Either exception is
			// taken to mean the robot is not registered yet.
			robot = (MobileRobot) getDevice(String.valueOf(message.getRobotID()));
		} catch (IllegalArgumentException | RequestedResourceNotAvailable e) {
			// robot does not exist yet
			robot = addDevice(message.getRobotID());
			if (robot == null) {
				return;
			}

			// Proxies get their instances before the registration event is queued for listeners.
			notifyProxies(robot, true);

			// Fire registration event
			fireDeviceRegistrationStateChanged(robot.getRobotId(), true);
		}

		// Any message from a timed-out robot clears the mark and fires a time-out event with
		// false. The robot's registration is not touched.
		if (((NavigationState) robot.getState()).isTimedOut()) {
			((NavigationState) robot.getState()).setTimedOut(false);
			fireDeviceTimeOutStateChanged(robot.getRobotId(), false);
		}

		// State is updated before the lock manager sees the message, so lock handling works on the
		// robot's new state.
		robot.updateState(message);
		robot.updateSpecialState(message.getSpecialState());

		_lockingManager.handleNavigationStateMessage(message);
	}

	public MobileRobot getMobileRobot(String robIdToUse) {
		return (MobileRobot) getDevice(robIdToUse);
	}

	public Collection<MobileRobot> getMobileRobots() {
		// The raw cast assumes every device is a MobileRobot.
		return (Collection) getDevices();
	}

	public Collection<LostRobotContainer> getLostRobots() {
		return _versionAdministrator.getLostRobots();
	}

	protected void addProxy(MobileRobotSystemProxy proxy) {
		if (proxy == null) {
			throw new IllegalArgumentException("proxy is null!");
		}

		// A proxy with an ID already in the map replaces the earlier one.
		_proxies.put(proxy.getProxyId(), proxy);
	}

	protected void removeProxy(MobileRobotSystemProxy proxy) {
		if (proxy == null) {
			throw new IllegalArgumentException("proxy is null!");
		}
		_proxies.remove(proxy.getProxyId());
	}

	protected Boolean isLocked(MobileRobot robot) {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}

		return _lockingManager.isLocked(robot.getRobotId());
	}

	protected Integer getLockPriority(MobileRobot robot) {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}

		return _lockingManager.getLockPriority(robot.getRobotId());
	}

	/**
	 * Each lock method rejects a null robot or proxy, then delegates by robot ID and proxy ID.
	 */
	protected Boolean ownsLock(MobileRobot robot, MobileRobotSystemProxy proxy) {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}

		if (proxy == null) {
			throw new IllegalArgumentException(PROXY_IS_NULL_STR);
		}

		return _lockingManager.ownsLock(robot.getRobotId(), proxy.getProxyId());
	}

	protected Boolean isLockActive(MobileRobot robot, MobileRobotSystemProxy proxy) {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}

		if (proxy == null) {
			throw new IllegalArgumentException(PROXY_IS_NULL_STR);
		}

		// Unlike the other lock queries, this passes the robot object itself to the lock manager.
		return _lockingManager.isLockActive(robot, proxy.getProxyId());
	}

	protected void lockMobileRobot(MobileRobot robot, MobileRobotSystemProxy proxy, Integer priority,
			IMobileRobotLockRequestAnswerListener requestAnswerListener)
			throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}

		if (proxy == null) {
			throw new IllegalArgumentException(PROXY_IS_NULL_STR);
		}

		// Declares TimeoutException and InterruptedException, which the notify variant below does
		// not; the answer listener is passed on for the lock manager to use.
		_lockingManager.lock(robot.getRobotId(), proxy.getProxyId(), priority, requestAnswerListener);
	}

	protected void lockMobileRobotNotify(MobileRobot robot, MobileRobotSystemProxy proxy, Integer priority,
			IMobileRobotLockRequestAnswerListener requestAnswerListener) throws MobileRobotAlreadyLockedException {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}

		if (proxy == null) {
			throw new IllegalArgumentException(PROXY_IS_NULL_STR);
		}

		_lockingManager.requestLock(robot.getRobotId(), proxy.getProxyId(), priority, requestAnswerListener);
	}

	protected void unlockMobileRobot(MobileRobot robot, MobileRobotSystemProxy proxy)
			throws MobileRobotAlreadyLockedException {
		if (robot == null) {
			throw new IllegalArgumentException(ROBOT_IS_NULL_STR);
		}

		if (proxy == null) {
			throw new IllegalArgumentException(PROXY_IS_NULL_STR);
		}

		_lockingManager.release(robot.getRobotId(), proxy.getProxyId());
	}

	/**
	 * Get the ID of this MRS.
	 * 
	 * @return The ID.
	 */
	public Integer getMRSID() {
		return _mrsID;
	}

	/**
	 * Get the priority of this MRS.
	 * 
	 * @return The priority.
	 */
	public Integer getMRSPriority() {
		return _mrsPriority;
	}

	/**
	 * Gives a newly added proxy its own initialized instance of every current robot. A
	 * non-MobileRobot device would cause a ClassCastException.
	 */
	protected void synchronizeDevices(MobileRobotSystemProxy proxy) {
		Collection<Device> devices = getDevices();

		for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext();) {
			MobileRobot robot = (MobileRobot) iterator.next();

			MobileRobot mobileRobotProxy = MobileRobotType.getNewMobileRobotInstance(robot.getRobotType(), proxy,
					robot.getRobotId(), (NavigationState) robot.getState(), robot.getSpecialState());
			mobileRobotProxy.initialize();
			proxy.addDevice(mobileRobotProxy);
		}
	}

	/**
	 * Cancel all executions on the given robot for the given proxy.
	 * 
	 * @param robot
	 *            The robot.
	 * @param mobileRobotSystemProxy
	 *            The proxy.
	 * @throws NavigationException
	 *             If errors occurred while canceling, e.g. the proxy does not
	 *             own the robot's lock.
	 */
	public void cancelAllExecutions(MobileRobot robot, MobileRobotSystemProxy mobileRobotSystemProxy)
			throws NavigationException {
		// Errors are collected rather than thrown at once, so one report lists every failure.
		List<String> errorMessages = new ArrayList<String>();

		try {
			// The robot's name is parsed as its numeric ID. A non-numeric name throws here, is
			// caught below and ends the loop before any cancel.
			Integer robotId = Integer.valueOf(robot.getName());

			Collection<NavigationExecutionContainer> containers = _executionService.findContainers(robotId);

			if (containers != null) {
				for (Iterator<NavigationExecutionContainer> iterator = containers.iterator(); iterator.hasNext();) {
					NavigationExecutionContainer container = iterator.next();

					// Checked per container. Example: a robot locked by another proxy with three
					// open containers gives three identical messages and cancels none.
					if (isLocked(robot) && !ownsLock(robot, mobileRobotSystemProxy)) {
						errorMessages.add("The commanding (canceling) proxy (id = " + mobileRobotSystemProxy.getProxyId()
								+ ") doesn't own robot's " + robot.getRobotId() + " lock.");
					} else {
						_executionService.cancel(container);
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the remaining cancellations and contributes its message to the
			// report.
			errorMessages.add(e.getMessage());
		}

		// Example report: the header line followed by one line per collected message, each ending
		// in a newline.
		if (errorMessages.size() != 0) {
			StringBuilder msg = new StringBuilder("Errors occured while canceling executions:\n");
			for (String errorMsg : errorMessages) {
				msg.append(errorMsg + "\n");
			}
			throw new NavigationException(msg.toString());
		}
	}

	protected MobileMotionInstruction getCommandInstruction(Integer robotId, Integer cmdId) {
		// Returns null when nothing matches, whereas the two getters below throw
		// IllegalArgumentException.
		NavigationExecutionContainer container = _executionService.findContainer(robotId, cmdId);

		if (container != null) {
			return (MobileMotionInstruction) container.getCommand();
		}

		return null;
	}

	protected ExecutionState getCommandExecutionState(Integer robotId, Integer cmdId) {
		NavigationExecutionContainer container = _executionService.findContainer(robotId, cmdId);

		if (container == null) {
			throw new IllegalArgumentException("No command instruction found with id " + cmdId + "( robot " + robotId + ")");
		}

		return container.getState();
	}

	protected NavigationJob getCommandNavigationJob(Integer robotId, Integer cmdId) {
		NavigationExecutionContainer container = _executionService.findContainer(robotId, cmdId);

		if (container == null) {
			throw new IllegalArgumentException("No command instruction found with id " + cmdId + "( robot " + robotId + ")");
		}

		return container.getJobDescription();
	}

	/**
	 * Try to get the trajectory plan for robotID from the connection.
	 * 
	 * @param robotID
	 *            The robots unique identifier.
	 * @return The current trajectory plan of the given robot, as provided by
	 *         the connection.
	 */
	@Override
	public NavigationTrajectoyPlan tryGetCurrentPlan(Integer robotID) {
		// Just forwards to the connection, which supplies the plan.
		return _connection.tryGetTrajectoryPlan(robotID);
	}

	public void setLocalizerPose(Integer robotInstanceID, NavigationPose robotPose) {
		// Local re-localization at the given pose without a standard deviation. The command ID
		// comes from the current time like the MRS ID, and the message is only queued on the
		// connection, not sent here.
		NavigationLocalizerCommandMessage msg = new NavigationLocalizerCommandMessage();

		msg.setMRSID(getMRSID());
		msg.setCommandID(TypeConversion.longToIntCutLong(System.currentTimeMillis()));
		msg.setCommandType(NavigationLocalizerCommandType.INIT_LOCALIZATION_LOCAL);
		msg.setRobotID(robotInstanceID);
		msg.setRobotPose(robotPose);
		msg.setPoseStdDev(null);
		msg.setUseStdDev(false);

		_connection.enqueueLocalizerCommandMessage(msg);
	}

	public void setLocalizerPoseWithStdDev(Integer robotInstanceID, NavigationPose robotPose,
			Double sigmaPosition, Double sigmaOrientation) {
		if (sigmaPosition == null || sigmaOrientation == null) {
			throw new IllegalArgumentException("standard deviation is null");
		}

		// Zero deviations pass these checks; only null or negative values are rejected.
		if (sigmaPosition < 0.0 || sigmaOrientation < 0.0) {
			throw new IllegalArgumentException("standard deviation is negative");
		}

		NavigationLocalizerCommandMessage msg = new NavigationLocalizerCommandMessage();

		msg.setMRSID(getMRSID());
		msg.setCommandID(TypeConversion.longToIntCutLong(System.currentTimeMillis()));
		msg.setCommandType(NavigationLocalizerCommandType.INIT_LOCALIZATION_LOCAL);
		msg.setRobotID(robotInstanceID);
		msg.setRobotPose(robotPose);
		// The position deviation fills both of the first two pose components and the orientation
		// deviation fills the third.
		msg.setPoseStdDev(new NavigationPose(sigmaPosition, sigmaPosition, sigmaOrientation));
		msg.setUseStdDev(true);

		_connection.enqueueLocalizerCommandMessage(msg);
	}

	public void initGlobalLocalization(Integer robotInstanceID) {
		// Global localization needs no starting pose, so pose and deviation are both null and the
		// deviation is not used.
		NavigationLocalizerCommandMessage msg = new NavigationLocalizerCommandMessage();

		msg.setMRSID(getMRSID());
		msg.setCommandID(TypeConversion.longToIntCutLong(System.currentTimeMillis()));
		msg.setCommandType(NavigationLocalizerCommandType.INIT_LOCALIZATION_GLOBAL);
		msg.setRobotID(robotInstanceID);
		msg.setRobotPose(null);
		msg.setPoseStdDev(null);
		msg.setUseStdDev(false);

		_connection.enqueueLocalizerCommandMessage(msg);
	}
}
