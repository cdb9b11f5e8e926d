/*
 * Connects to a Sunrise system and turns its messages into controller state and listener calls.
 * onSetParameters reads the nameserver and keep-alive settings, and onInitialize uses them to
 * build the nameserver proxy, the connection and the request and execution services. The
 * connection registers this controller as its handler, and handleMessage passes each message, by
 * type, to those services or to the event and error handlers here. Safety events replace each
 * device's safety state with a modified copy. State port events update a cache and the devices'
 * drive readiness. afterInitialize starts an observer application-state SPR, guarded by
 * _appStateSPRLock, which is dropped when it finishes or when the controller is disposed.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.ParameterSet;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.applicationModel.IApplicationOverrideListener;
import com.quatelor.roboticsAPI.controllerModel.ConditionService;
import com.quatelor.roboticsAPI.controllerModel.ControllerBootErrorReason;
import com.quatelor.roboticsAPI.controllerModel.ControllerBootInfo;
import com.quatelor.roboticsAPI.controllerModel.ControllerInformation;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.IControllerStateListener;
import com.quatelor.roboticsAPI.controllerModel.RecordingService;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.StatePortData;
import com.quatelor.roboticsAPI.controllerModel.StatePortState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.CompoundAnchorState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.CompoundInfo;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ErrorHandler;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.SunriseConditionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.IMessageHandler;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.NameserverProxy;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.MovableDevice;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller with a connection to a Sunrise system.
 */
public class SunriseController extends AbstractSunriseController implements IMessageHandler,
	 				IControllerWithOverride
{

	/**
	 * Each method builds a new SunriseSafetyState that copies four of the old state's fields and
	 * puts the given value in the fifth, so handleSafetyEvent can change one signal without
	 * touching the others. The old object is only read here.
	 */
	private static final class SunriseSafetyStateFactory
	{
	public static SunriseSafetyState withSafetyStop(SunriseSafetyState oldState,
				SunriseSafetyState.SafetyStopType newSafetyStop)
	{
	return new SunriseSafetyState(newSafetyStop,
			oldState.getOperationMode(),
			oldState.getEmergencyStopInt(),
			oldState.getEmergencyStopEx(),
			oldState.getOperatorSafetyState());
	}

	public static SunriseSafetyState withOperationMode(SunriseSafetyState oldState,
				OperationMode newOperationMode)
	{
	return new SunriseSafetyState(oldState.getSafetyStopSignal(),
			newOperationMode,
			oldState.getEmergencyStopInt(),
			oldState.getEmergencyStopEx(),
			oldState.getOperatorSafetyState());
	}

	public static SunriseSafetyState withEmergencyStopInt(SunriseSafetyState oldState,
				SunriseSafetyState.EmergencyStop newEmergencyStopInt)
	{
	return new SunriseSafetyState(oldState.getSafetyStopSignal(),
			oldState.getOperationMode(),
			newEmergencyStopInt,
			oldState.getEmergencyStopEx(),
			oldState.getOperatorSafetyState());
	}

	/**
	 * The new external value goes into the fourth constructor argument, the slot that
	 * getEmergencyStopEx reads back.
	 */
	public static SunriseSafetyState withEmergencyStopExt(SunriseSafetyState oldState,
				SunriseSafetyState.EmergencyStop newEmergencyStopExt)
	{
	return new SunriseSafetyState(oldState.getSafetyStopSignal(),
			oldState.getOperationMode(),
			oldState.getEmergencyStopInt(),
			newEmergencyStopExt,
			oldState.getOperatorSafetyState());
	}

	public static SunriseSafetyState withOperatorSafety(SunriseSafetyState oldState,
				SunriseSafetyState.OperatorSafety newOperatorSafety)
	{
	return new SunriseSafetyState(oldState.getSafetyStopSignal(),
			oldState.getOperationMode(),
			oldState.getEmergencyStopInt(),
			oldState.getEmergencyStopEx(),
			newOperatorSafety);
	}
	}

	/**
	 * A single instance is attached to the application-state SPR runtime as both state listener
	 * and sync compound event listener. It clears the SPR when it finishes and forwards pausing
	 * events to the execution service.
	 */
	private final class ApplicationStateSPRListener implements
	ISPRStateListener, ICompoundEventListener
	{

	@Override
	public void onSPRStateChanged(SPR spr, SPRState newState)
	{
	// When the SPR finishes, the controller's reference is dropped and this listener is detached.
	// After that, getApplicationStateModule throws until a new SPR is started.
	if (newState.isFinished())
	{
	removeApplicationStateSPR();
	}

	}

	@Override
	public void onCompoundEvent(SPR spr, Message msg)
	{
	ApplicationStateModule module = spr
				.getModule(ApplicationStateModule.class);
	// Only messages the module accepts through checkEvent are handled, and only the Pausing state
	// triggers doPausing. Other pause states pass without action.
	if (module.checkEvent(msg))
	{
	if (module.getPauseState() == ApplicationStateModule.PauseState.Pausing)
	{
	LOG.debug(
						"Received pausing event => instruct '{}' to execute pause mechanism.",
						_sunriseExecutionService.toString());
	_sunriseExecutionService.doPausing();
	}
	}

	}

	}

	/**
	 * How long the startup of the application state SPR has to take at most.
	 */
	private static final long APP_STATE_ACTIVE_TIMEOUT_SECS = 120;

	/**
	 * checkForDeviceState strips this suffix from a port name to get a device name, for example
	 * "arm.DeviceState" gives "arm".
	 */
	private static final String DEVICESTATE_STATEPORT_SUFFIX = ".DeviceState";

	private static final Logger LOG = LoggerFactory
	.getLogger(SunriseController.class);

	/**
	 * These keep their defaults unless onSetParameters overwrites them, and onInitialize passes
	 * them on to NameserverProxy.
	 */
	private String _nameserverAddress = "undefined";
	private int _nameserverPort = -1;

	/**
	 * These defaults match the defaults that onSetParameters uses for the optional
	 * KeepAliveSendTimeout and KeepAliveReceiveTimeout parameters. Both are passed unchanged to
	 * the connection.
	 */
	private int _keepAliveSendTimeout = 1000;

	private int _keepAliveReceiveTimeout = 0;

	/**
	 * Set from the NoPausing parameter. It is handed to ApplicationStateModule when the SPR is
	 * built, and isPausable returns its inverse.
	 */
	private boolean _noPausing = false;

	/**
	 * Created in onInitialize around the shared connection and set back to null in
	 * deinitializeSunriseController. The create...ServiceInstance methods return this field, so
	 * they give null if they are called before onInitialize.
	 */
	private SunriseRequestService _requestService;

	private SunriseExecutionService _sunriseExecutionService;

	private SunriseConnection _connection;

	private NameserverProxy _nameserver;

	/**
	 * Read and written under _appStateSPRLock in getApplicationStateSPR, startApplicationStateSPR
	 * and removeApplicationStateSPR. It is null whenever no SPR is running.
	 */
	private SPR _applicationStateSPR;
	/**
	 * The same instance is used when adding and removing listeners, so removal matches the earlier
	 * registration.
	 */
	private ApplicationStateSPRListener _appStateSPRListener = new ApplicationStateSPRListener();
	private final Object _appStateSPRLock = new Object();

	/**
	 * Keyed by port name. collectStatePortData clears and refills it, and StatePortChanged events
	 * update single entries.
	 */
	private final Map<String, StatePortData> _statePortCache = new HashMap<String, StatePortData>();

	/**
	 * Returns null before onInitialize and after deinitialization.
	 */
	public NameserverProxy getNameserver()
	{
	return _nameserver;
	}

	/**
	 * Constructs a controller instance.
	 */
	public SunriseController(RoboticsAPIContext context, String configName)
	{
	super(context, configName);
	}

	// ----------------------------------------------------------------------------------
	// LIFECYCLE
	// ----------------------------------------------------------------------------------

	@Override
	protected ControllerInformation getControllerInformationInstance()
	{
	// The version is read from the live connection, so this depends on onInitialize having set
	// _connection.
	ControllerInformation info = ControllerInformation.getDefault();
	info.setVersion(getSunriseConnection().getRemoteSystemVersion());
	info.setDescription("Controller with a connection to a Sunrise system.");
	return info;
	}

	// ----------------------------------------------------------------------------------
	// CONDITIONS/EXECUTION/REQUESTS
	// ----------------------------------------------------------------------------------

	@Override
	protected RequestService createRequestServiceInstance()
	{
	// Returns the instance built in onInitialize instead of creating a new one, so both paths
	// share one request service on the same connection.
	return _requestService;
	}

	@Override
	protected ExecutionService createExecutionServiceInstance()
	{
	return _sunriseExecutionService;
	}

	@Override
	protected ConditionService createConditionServiceInstance()
	{
	// A new condition service is created on each call, unlike the request and execution services.
	return new SunriseConditionService();
	}

	@Override
	protected RecordingService createRecordingServiceInstance()
	{
	return new SunriseRecordingService();
	}

	@Override
	protected void onServicesInitialized()
	{
	// nothing to do
	}

	// ----------------------------------------------------------------------------------
	// INITIALIZATION/DEINITIALIZATION
	// ----------------------------------------------------------------------------------
	@Override
	public void onInitialize()
	{
	// The proxy must exist first because the connection is obtained through it. Registering this
	// object as handler means that incoming messages reach handleMessage from then on.
	_nameserver = NameserverProxy.getNameserverProxy(_nameserverAddress,
				_nameserverPort);
	_connection = SunriseConnection.getSunriseConnectionAndRegisterAsHandler(
				_nameserver, this, _keepAliveSendTimeout,
				_keepAliveReceiveTimeout);
	// Both services are built on the same connection, and the handleMessage dispatch feeds their
	// replies back to them.
	_requestService = new SunriseRequestService(_connection);
	_sunriseExecutionService = new SunriseExecutionService(_connection);
	}

	@Override
	protected void onSetParameters(ParameterSet attributeMap)
	{
	// The NameserverAddress value may be the name of an environment variable. If such a variable
	// exists, its value replaces the parameter text; otherwise the text itself is resolved.
	String ipString = (String) attributeMap.requiredParameter(
				"NameserverAddress");
	String propertyString = System.getenv(ipString);
	if (propertyString != null)
	{
	ipString = propertyString;
	}

	try
	{
	// InetAddress.getByName resolves a host name or literal address, and the numeric text form is
	// stored. An unresolvable name becomes an IllegalStateException that carries the controller
	// name.
	_nameserverAddress = InetAddress.getByName(ipString).getHostAddress();
	}
	catch (UnknownHostException e)
	{
	throw new IllegalStateException(
					"IP address for " + ipString + " controller " + this.getName()
						+ " is incorrect",
					e);
	}
	// NameserverPort is required. Integer.parseInt throws NumberFormatException for any
	// non-numeric text, and the two timeout parameters are handled the same way.
	_nameserverPort = Integer.parseInt((String) attributeMap.requiredParameter(
				"NameserverPort"));
	_keepAliveSendTimeout = Integer
				.parseInt((String) attributeMap.optionalParameter("KeepAliveSendTimeout", "1000"));
	_keepAliveReceiveTimeout = Integer.parseInt(
				(String) attributeMap.optionalParameter("KeepAliveReceiveTimeout", "0"));
	// Boolean.parseBoolean gives true only for "true" in any letter case, so any other text leaves
	// pausing enabled.
	_noPausing = Boolean.parseBoolean((String) attributeMap.optionalParameter("NoPausing",
				"false"));
	}

	@Override
	protected void afterDispose()
	{
	// The SPR listeners are detached before the connection and services are released.
	if (_applicationStateSPR != null)
	{
	removeApplicationStateSPR();
	}
	deinitializeSunriseController();
	}

	/**
	 * Shared by afterDispose and onInitializeFailed. tryCloseConnection only unregisters this
	 * handler and drops the reference.
	 */
	private void deinitializeSunriseController()
	{
	tryCloseConnection();
	_nameserver = null;
	_sunriseExecutionService = null;
	_requestService = null;

	}

	@Override
	public void onInitializeFailed()
	{
	// onInitialize may have stopped partway, so a field can still be null here; the null check in
	// tryCloseConnection covers a missing connection.
	deinitializeSunriseController();
	}

	/**
	 * This methods extracts parameters from given message only if original
	 * input parameters count is more than startIndex. The parameters will be
	 * extracted and added to results String comma separated <br/>
	 * As for example if input parameters are (String)Message, (int)Number,
	 * (String)A, (String)B, (String)C and if startIndex is 2, a result of
	 * extraction will be "A, B, C". <br/>
	 *
	 * @param m
	 *            message
	 * @param startIndex
	 *            extraction start index
	 * @return string contains message parameters comma separated
	 */
	private String extractFailedModules(Message m, int startIndex)
	{
	// Each parameter is appended with a trailing ", ", and the last two characters are cut at the
	// end. For example, parameters "A" and "B" give "A, B, ", which becomes "A, B". If startIndex
	// is not below the parameter count, the result is the empty string.
	StringBuilder sb = new StringBuilder();
	for (int i = startIndex; i < m.getParamCount(); i++)
	{
	sb.append(m.getParamString(i) + ", ");

	}
	String retVal = sb.toString();
	if (retVal.length() > 2)
	{
	retVal = retVal.substring(0, retVal.length() - 2);
	}
	return retVal;
	}

	@Override
	public ControllerBootInfo getSystemState()
	{
	// The info starts as running and is only changed to a warning or an error by the checks below.
	ControllerBootInfo info = new ControllerBootInfo(getName());

	info.setRunningState();

	Message responseMessage;
	int retVal;
	try
	{
	responseMessage = _requestService
				.sendSynchronousSSR(SSRFactory.createGetSystemStateSSR());
	// A first parameter of 0 means that the system modules are fine. Any other value gives a
	// warning that lists the failed names from parameter 1 on, and the method returns early
	// without the compound check.
	retVal = responseMessage.getParamInt(0);
	if (retVal != 0)
	{
	info.setWarningState(
						ControllerBootErrorReason.SystemModulesFailed,
						extractFailedModules(responseMessage, 1));
	return info;
	}
	}
	catch (Exception ex)
	{
	// If the system-state query itself fails, the result is an error state and not a warning, and
	// the method returns.
	LOG.warn(ControllerBootErrorReason.SystemStateQueryFailed.toString(),
					ex);
	info.setErrorState(
					ControllerBootErrorReason.SystemStateQueryFailed, "");
	return info;
	}

	try
	{
	responseMessage = _requestService
				.sendSynchronousSSR(SSRFactory.createGetSunriseState());

	// Parameter 1 is read as a bitmask: bit 1 means modules, bit 2 pipes and bit 4 observers. For
	// example, 5 adds a Module line and an Observer line, each filled by a further SSR in
	// getFailedCompoundDetails.
	retVal = responseMessage.getParamInt(1);
	List<String> failedSunriseCompoundCategories = new ArrayList<String>();
	if ((retVal & 1) == 1)
	{
	failedSunriseCompoundCategories
					.add(getFailedCompoundDetails(SunriseCompoundType.Module));
	}

	if ((retVal & 2) == 2)
	{
	failedSunriseCompoundCategories
					.add(getFailedCompoundDetails(SunriseCompoundType.Pipe));
	}

	if ((retVal & 4) == 4)
	{
	failedSunriseCompoundCategories.add(
						getFailedCompoundDetails(SunriseCompoundType.Observer));
	}

	// Each category line ends with a newline, so the warning text has one line per failed
	// category.
	if (failedSunriseCompoundCategories.size() > 0)
	{
	StringBuilder error = new StringBuilder();
	for (String s : failedSunriseCompoundCategories)
	{
	error.append(s + "\n");
	}
	info.setWarningState(
						ControllerBootErrorReason.SunriseCompoundsFailed,
						error.toString());
	}
	}
	catch (Exception ex)
	{
	// A failure in this second query, including one inside getFailedCompoundDetails, only leads to
	// a warning.
	LOG.warn(ControllerBootErrorReason.SunriseStateQueryFailed.toString(),
					ex);
	info.setWarningState(
					ControllerBootErrorReason.SunriseStateQueryFailed, "");
	}
	return info;
	}

	/**
	 * Builds a line such as "- Module: a, b" from every compound of the given type whose state is
	 * not CompoundActive. Everything from the last comma on is cut off. If none are inactive, the
	 * line stays "- Module: ". Exceptions from the SSR reach the caller.
	 */
	private String getFailedCompoundDetails(SunriseCompoundType module)
	{
	StringBuilder sb = new StringBuilder();
	sb.append("- " + module.toString() + ": ");
	Message responseMessage = _requestService
				.sendSynchronousSSR(SSRFactory.createSystemModuleListSSR(module));
	for (CompoundInfo info : CompoundInfo.createFromMessage(responseMessage))
	{
	if (!(info.getState() == CompoundAnchorState.CompoundActive))
	{
	sb.append(info.getModuleName() + ", ");
	}
	}
	String retVal = sb.toString();
	if (retVal.contains(","))
	{
	retVal = retVal.substring(0, retVal.lastIndexOf(','));
	}
	return retVal;
	}

	@Override
	public boolean afterInitialize()
	{
	// The base initialization runs first. After it come the device executors, the error
	// acknowledgement, the application-state SPR, the safety-state sync and then the state port
	// scan, which also sets drive readiness. The base result is returned unchanged.
	boolean retval = super.afterInitialize();

	// init device online
	_sunriseExecutionService.initializeDeviceExecutors();

	// clear errors
	acknowledgeError();

	// start application state SPR
	startApplicationStateSPR();

	// Only devices that are both MovableDevice and IMovableSunriseDevice are synced. Each gets its
	// current safety state pushed back, and motion is enabled only if the stop signal is NOSTOP.
	for (Device device : getDevices())
	{
	if (device instanceof MovableDevice)
	{
	MovableDevice movableDevice = (MovableDevice) device;
	if (device instanceof IMovableSunriseDevice)
	{
	IMovableSunriseDevice srDevice = (IMovableSunriseDevice) movableDevice;
	srDevice.setSafetyState((SunriseSafetyState) movableDevice.getSafetyState());
	srDevice.setMotionEnabled(movableDevice.getSafetyState().getSafetyStopSignal() == SunriseSafetyState.SafetyStopType.NOSTOP);
	}
	}
	}
	collectStatePortData();

	return retval;
	}

	private void tryCloseConnection()
	{
	if (_connection != null)
	{
	// Only unregisters this handler and clears the field, so getSunriseConnection returns null
	// afterwards.
	_connection.removeHandler(this);
	_connection = null;
	}
	}

	private void handleSSRMessage(Message message)
	{
	LOG.trace("handleSSRMessage({})", message);
	_requestService.handleSSRMessage(message);
	}

	private void handleEventMessage(Message message)
	{
	LOG.trace("handleEventMessage({})", message);

	// Events are dropped until isInitialized reports true, so neither listeners nor the behavior
	// see them.
	if (!isInitialized())
	{
	return;
	}

	// An event message
	String event = message.getParamString(0);

	// Parameter 0 names the event and is compared ignoring case.
	if (event.equalsIgnoreCase("Shutdown"))
	{
	fireControllerShutdown();
	}
	else if (event.equalsIgnoreCase("StatePortChanged"))
	{
	// Parameter 1 holds the serialized port data. The cache is updated before the readiness check
	// and before listeners are called, so a listener that calls getStatePortData sees the new
	// value.
	StatePortData data = StatePortData.deserialize(message.getParamBlob(
					1));
	_statePortCache.put(data.getPortName(), data);
	checkForDeviceState(data);
	fireStatePortChanged(data);
	}
	else if (event.equalsIgnoreCase("SSKState"))
	{
	String sskEventType = message.getParamString(1);
	LOG.info("SSKState message received: {}", sskEventType);
	}
	else if (event.equalsIgnoreCase("Safety"))
	{
	// a safety state has changed. publish the new safety state of
	// all devices.
	handleSafetyEvent(message);
	}
	else
	{
	// Unknown events are still passed on to the behavior below.
	LOG.error("Unknown event type: {}. Event message: {}", event, message);

	}
	// Every event that passes the initialization check, known or not, reaches the behavior after
	// its specific handling.
	getBehavior().onEvent(this, event, message);
	}

	private void handleSafetyEvent(Message message)
	{
	// Parameter 1 names the safety signal. Parameter 2 holds its new value and is -1 when absent.
	String eventName = message.getParamString(1);
	int intParam = (message.getParamCount() > 2)
				? message.getParamInt(2) : -1;
	LOG.trace("Safety event message received: {} ({})", eventName, intParam);

	if (eventName.equalsIgnoreCase("StopRequestChanged"))
	{
	// Here the value is used as an index into the declaration order of SafetyStopType, while the
	// per-device update below converts the same value with fromInt.
	SunriseSafetyState.SafetyStopType stopType = SunriseSafetyState.SafetyStopType
				.values()[intParam];
	updateSafetyStopState(stopType);
	}

	// A device whose safety state is not a SunriseSafetyState raises ClassCastException, which
	// skips only that device.
	for (Device device : getDevices())
	{
	if (device instanceof IMovableSunriseDevice && device instanceof MovableDevice)
	{
	try {
	// try to updated ISafetyState of device, ignore device if
	// we cannot
	ISafetyState oldISafetyState = ((MovableDevice) device).getSafetyState();
	SunriseSafetyState oldSafetyState = (SunriseSafetyState) oldISafetyState;
	SunriseSafetyState.SafetyStopType stopType;
	SunriseSafetyState newSafetyState = null;

	if (eventName.equalsIgnoreCase("StopRequestChanged"))
	{
	stopType = SunriseSafetyState.SafetyStopType
							.fromInt(intParam);
	newSafetyState = SunriseSafetyStateFactory.withSafetyStop(oldSafetyState,
							stopType);
	}
	else if (eventName.equalsIgnoreCase("OperationModeChanged"))
	{
	OperationMode operationMode = OperationMode
							.fromInt(intParam);
	newSafetyState = SunriseSafetyStateFactory.withOperationMode(oldSafetyState,
							operationMode);
	}
	else if (eventName.equalsIgnoreCase("OperatorSafetyChanged"))
	{
	SunriseSafetyState.OperatorSafety operatorSafety = SunriseSafetyState.OperatorSafety
							.fromInt(intParam);
	newSafetyState = SunriseSafetyStateFactory.withOperatorSafety(oldSafetyState,
							operatorSafety);
	}
	else if (eventName.equalsIgnoreCase("EmStopPanelChanged"))
	{
	SunriseSafetyState.EmergencyStop emergencyStopInt = SunriseSafetyState.EmergencyStop
							.fromInt(intParam);
	newSafetyState = SunriseSafetyStateFactory.withEmergencyStopInt(oldSafetyState,
							emergencyStopInt);
	}
	else if (eventName.equalsIgnoreCase("EmStopExternalChanged"))
	{
	SunriseSafetyState.EmergencyStop emergencyStopEx = SunriseSafetyState.EmergencyStop
							.fromInt(intParam);
	newSafetyState = SunriseSafetyStateFactory.withEmergencyStopExt(oldSafetyState,
							emergencyStopEx);
	}
	else
	{
	LOG.debug(
								"Unknown safety signal change event received: "
									+ eventName);
	// For an unrecognized signal, the device keeps its state and no event is fired; the debug line
	// is written once for each matching device.
	continue;
	}

	((IMovableSunriseDevice) device).setSafetyState(newSafetyState);
	// The device holds the new state before listeners are notified asynchronously.
	fireDeviceSafetyStateChanged(device, newSafetyState);
	}
	catch (ClassCastException e) {
	LOG.debug("Device safety state is ignored.");
	}
	}
	}
	}

	/**
	 * Updates motion readiness for every MovableDevice after a stop request change. Ready means
	 * the new stop type is NOSTOP.
	 */
	private void updateSafetyStopState(SunriseSafetyState.SafetyStopType safetyStopType)
	{
	for (Device device : getDevices())
	{
	// fire IsReadyToMove events
	if (device instanceof MovableDevice)
	{
	MovableDevice robot = (MovableDevice) device;
	boolean readyToMove = (safetyStopType == SunriseSafetyState.SafetyStopType.NOSTOP);

	// The device lock makes the read-set-read step exclusive with checkForDeviceState, which locks
	// the same device.
	synchronized (device)
	{
	if (device instanceof IMovableSunriseDevice)
	{
	// isReadyToMove may depend on more than the motion flag, so it is read before and after
	// setMotionEnabled, and the event fires only if the combined value changed.
	boolean oldval = robot.isReadyToMove();
	((IMovableSunriseDevice) device).setMotionEnabled(readyToMove);
	boolean newval = robot.isReadyToMove();
	if (newval != oldval)
	{
	fireIsReadyToMoveChanged(robot, newval);
	}
	}
	else
	{
	// Movable devices that are not Sunrise devices are always notified, with the raw ready value.
	fireIsReadyToMoveChanged(robot, readyToMove);
	}
	}

	}
	}
	}

	/**
	 * Called asynchronously, unlike readiness and connection-loss events. Only listeners that
	 * implement ISunriseControllerStateListener receive it.
	 */
	protected void fireDeviceSafetyStateChanged(final Device device,
				final SunriseSafetyState newSafetyState)
	{
	callAsyncEvent(new IEventCaller<IControllerStateListener>()
	{

	@SuppressWarnings("deprecation")
	@Override
	public void callFor(IControllerStateListener listener)
	{
	if (listener instanceof ISunriseControllerStateListener)
	{
	((ISunriseControllerStateListener) listener)
							.onSafetyStateChanged(device, newSafetyState);
	}
	}
				});
	}

	private void checkForDeviceState(StatePortData data)
	{
	// check for device states
	String portName = data.getPortName();
	if (portName.endsWith(DEVICESTATE_STATEPORT_SUFFIX))
	{
	String deviceName = portName.substring(0,
					portName.length() - DEVICESTATE_STATEPORT_SUFFIX.length());
	// If no device has that name, getDevice may return null. instanceof is then false, so nothing
	// is updated.
	Device device = this.getDevice(deviceName);
	if (device instanceof MovableDevice)
	{
	MovableDevice movableDevice = (MovableDevice) device;
	// OK and Warning count as drives ready; any other port state counts as not ready.
	boolean readyToMove = ((data.getPortState() == StatePortState.OK)
						|| (data.getPortState() == StatePortState.Warning));

	synchronized (device)
	{
	if (device instanceof IMovableSunriseDevice)
	{
	boolean oldval = movableDevice.isReadyToMove();
	((IMovableSunriseDevice) device).setDrivesReady(readyToMove);
	boolean newval = movableDevice.isReadyToMove();
	if (newval != oldval)
	{
	fireIsReadyToMoveChanged(movableDevice, newval);
	}
	}
	}
	}
	}
	}

	/**
	 * A list message carries nested messages as blobs. Each one is unpacked and passed back
	 * through handleMessage, in parameter order.
	 */
	private void handleListMessage(Message message)
	{
	LOG.trace("handleListMessage({})", message);
	final int params = message.getParamCount();
	for (int i = 0; i < params; i++)
	{
	FastByteBuffer buffer = FastByteBuffer
				.wrap(message.getParamBlob(i));
	handleMessage(Message.fromByteBuffer(buffer));
	}
	}

	private void handleErrorMessage(Message message)
	{
	// SSR errors go to the request service and SPR errors to the execution service. Any other
	// error is logged with the id from parameter 0, or 0 if there are no parameters.
	if (SunriseConnection.isSSR(message))
	{
	LOG.debug("handleErrorMessage SSR ({})", message);
	_requestService.handleErrorMessage(message);
	}
	else if (SunriseConnection.isSPR(message))
	{
	LOG.debug("handleErrorMessage SPR ({})", message);
	_sunriseExecutionService.handleErrorMessage(message);
	}
	else
	{
	final int errorId = (message.getParamCount() > 0)
				? message.getParamInt(0) : 0;
	LOG.error(String.format("--> [SYSTEM_MESSAGE, %d] %s ", errorId,
					ErrorHandler.mapErrorString(errorId)));
	}
	}

	@Override
	public final void handleMessage(Message message)
	{

	try
	{
	// Any exception from a handler, including one from a nested list entry, is caught and logged
	// below, so it never reaches the connection that called in.
	switch (MessageType.fromId(message.getType()))
	{
	case List:
	handleListMessage(message);
	break;

	case SSR:
	handleSSRMessage(message);
	break;

	case CmdAnswer:
	_sunriseExecutionService.handleCmdAnswerMessage(message);
	break;

	case State:
	_sunriseExecutionService.handleStateMessage(message);
	break;

	case CompoundIOConfig:
	_sunriseExecutionService.handleCompoundIOConfigMessage(message);
	break;

	case ReturnState:
	_sunriseExecutionService.handleReturnStateMessage(message);
	break;

	case Error:
	handleErrorMessage(message);
	break;

	case Event:
	handleEventMessage(message);
	break;

	case CompoundEvent:
	_sunriseExecutionService.handleCompoundEvent(message);
	break;

	// KeepAlive messages only keep the link alive and carry nothing to handle.
	case KeepAlive:
	// Ignore
	break;

	default:
	LOG.warn(
						"Unknown type " + message.getType()
							+ " in the message: ",
						message);
	}
	}
	catch (Exception ex)
	{
	LOG.warn("Error while handling message.", ex);
	}
	}

	@Override
	public final void connectionLost()
	{
	// Only an initialized controller reacts. Listeners are called synchronously before dispose
	// runs.
	if (isInitialized())
	{
	LOG.error("SunriseController " + this + " lost connection");
	fireConnectionLost();
	dispose();
	}
	}

	private void fireConnectionLost()
	{
	callSyncEvent(new IEventCaller<IControllerStateListener>()
	{
	@Override
	public void callFor(IControllerStateListener listener)
	{
	if (listener instanceof ISunriseControllerStateListener)
	{
	((ISunriseControllerStateListener) listener)
							.onConnectionLost(SunriseController.this);
	}
	}
				});
	}

	private void fireIsReadyToMoveChanged(final Device device,
				final boolean isReadyToMove)
	{
	// Unlike fireDeviceSafetyStateChanged, listeners run synchronously on the calling thread.
	callSyncEvent(new IEventCaller<IControllerStateListener>()
	{
	@Override
	public void callFor(IControllerStateListener listener)
	{
	listener.onIsReadyToMoveChanged(device, isReadyToMove);
	}
	});
	}

	public final SunriseConnection getSunriseConnection()
	{
	return _connection;
	}

	@Override
	public final SunriseExecutionService getExecutionService()
	{
	return (SunriseExecutionService) super.getExecutionService();
	}

	@Override
	public SunriseRequestService getRequestService()
	{
	return (SunriseRequestService) super.getRequestService();
	}

	public final Message sendSynchronousSSR(SSR ssr)
	{
	return getRequestService().sendSynchronousSSR(ssr);
	}

	public final Message sendSynchronousSSR(SSR ssr, int timeout,
				TimeUnit timeUnit)
	{
	return getRequestService().sendSynchronousSSR(ssr, timeout, timeUnit);
	}

	public final void sendAsynchronousSSR(SSR ssr)
	{
	getRequestService().sendAsynchronousSSR(ssr);
	}

	public final ICommandContainer executeSPR(SPR spr)
	{
	return getExecutionService().executeSPR(spr);
	}

	public final void cancelSPR(SPR spr)
	{
	// Cancels through the SPR's own runtime, not through the execution service.
	spr.getRuntime().cancel();
	}

	public void startTrace(double hz)
	{
	// The first parameter is 1 here and 0 in stopTrace. The rate in hz follows only when starting.
	SSR ssr = new SSR();
	ssr.setRequestType("ControlCycleTimeTrace");
	ssr.addParam(1);
	ssr.addParam(hz);
	sendSynchronousSSR(ssr);
	}

	public void stopTrace()
	{
	SSR ssr = new SSR();
	ssr.setRequestType("ControlCycleTimeTrace");
	ssr.addParam(0);
	sendSynchronousSSR(ssr);
	}

	public void acknowledgeError()
	{
	final SSR ssr = SSRFactory.request("AcknowledgeError");
	// Sent asynchronously, so afterInitialize does not wait for the acknowledgement.
	sendAsynchronousSSR(ssr);
	}

	/**
	 * Sends a CancelSPR request that cancels all SPRs on the realtime systems.
	 */
	public void killAllSPRsOnRealtimeSystems()
	{
	final SSR cancelAll = SSRFactory.request("CancelSPR");
	int[] val = { 0, 0 };
	cancelAll.addParam(val);
	sendSynchronousSSR(cancelAll);
	}

	public double getProcessorLoad()
	{
	SSR ssr = SSRFactory.request("RealTimeStatDataRequest");
	sendSynchronousSSR(ssr);
	// The first reply value is multiplied by 1000 and then divided by the system cycle value. For
	// example, 250 gives 250000, and divided by 1000000 that is 0.25. A cycle value of 0 gives an
	// infinite or NaN result from the double division.
	double nanoCycleSeconds = ssr.getResponseMessage().getParamInt(0) * 1000;

	ssr = SSRFactory.request("GetSystemNanoCycleRate");
	sendSynchronousSSR(ssr);
	int systemCycleNanos = ssr.getResponseMessage().getParamInt(0);
	return nanoCycleSeconds / systemCycleNanos;
	}

	// ----------------------------------------------------------------------------------
	// State ports
	// ----------------------------------------------------------------------------------

	public Collection<StatePortData> collectStatePortData()
	{
	// The cache is emptied first. A port whose query fails is logged and left out of both the
	// returned list and the cache.
	_statePortCache.clear();
	SSR portListSSR = SSRFactory.createGetStatePorts();
	sendSynchronousSSR(portListSSR);

	List<StatePortData> statePorts = new ArrayList<StatePortData>();
	for (int i = 0; i < portListSSR.getResponseMessage().getParamCount(); ++i)
	{
	// Each parameter of the port-list reply is one port name, queried one at a time.
	String statePortName = portListSSR.getResponseMessage().getParamString(
					i);
	StatePortData data = null;
	SSR ssr = SSRFactory.createGetStatePortState(statePortName);
	try
	{
	this.sendSynchronousSSR(ssr);
	data = StatePortData.deserialize(ssr.getResponseMessage().getParamBlob(0));
	statePorts.add(data);
	_statePortCache.put(data.getPortName(), data);
	checkForDeviceState(data);
	}
	catch (Exception ex)
	{
	LOG.warn("Failed to recieve data for state port: " + statePortName, ex);
	}
	}

	return statePorts;
	}

	public StatePortData getStatePortData(String statePortName)
	{
	// avoid null either by filling cache the first time or filling it again,
	// if the port name could not be found.
	if (!_statePortCache.containsKey(statePortName))
	{
	collectStatePortData();
	}

	return _statePortCache.get(statePortName);
	}

	@Override
	public SPR getApplicationStateSPR()
	{
	synchronized (_appStateSPRLock)
	{
	return _applicationStateSPR;
	}
	}

	public ApplicationStateModule getApplicationStateModule()
	{
	// Throws IllegalStateException when no SPR is held, which happens before it is started, after
	// a failed start, after it finishes and after dispose.
	SPR appStateSPR = getApplicationStateSPR();
	if (appStateSPR != null)
	{
	return appStateSPR.getModule(ApplicationStateModule.class);
	}
	throw new IllegalStateException(
					"ApplicationStateSPR does not exists!");
	}

	private void startApplicationStateSPR()
	{
	synchronized (_appStateSPRLock)
	{
	// An existing SPR is only logged here; the code goes on to replace it.
	if (_applicationStateSPR != null)
	{
	LOG.error(
						"Tried to start an ApplicationStateSPR, but there was one running already: {}",
						_applicationStateSPR);
	}
	LOG.debug("Creating ApplicationStateSPR");
	// Built as an observer SPR whose module publishes override, stop-motion and application-state
	// ports. It reads the safety stop request from the global data service.
	_applicationStateSPR = new SPR("ApplicationState", 1, null);
	_applicationStateSPR.getRuntime().setObserverSPR(true);
	ApplicationStateModule appStateModule = new ApplicationStateModule();
	appStateModule.setNoPausing(_noPausing);
	_applicationStateSPR.addModule(appStateModule);
	_applicationStateSPR.publishPort(appStateModule.getEffectiveOverrideOut());
	_applicationStateSPR.publishPort(appStateModule.getStopMotionRequestOut());
	_applicationStateSPR.publishPort(appStateModule.getApplicationStateOut());
	_applicationStateSPR.addAssignment(appStateModule.getSafetyStopStateIn(),
					_applicationStateSPR.getGlobalDataServiceModule().getSafetyStopRequest());

	try
	{
	// The listeners are registered before execution, so a finish or compound event during startup
	// is not missed.
	_applicationStateSPR.getRuntime()
						.addStateListener(_appStateSPRListener);
	_applicationStateSPR.getRuntime().addSyncCompoundEventListener(
						_appStateSPRListener);
	LOG.debug("Executing ApplicationStateSPR");
	getExecutionService().executeSPR(_applicationStateSPR);
	}
	catch (Exception ex)
	{
	LOG.error(
						"Error starting application state SPR: "
							+ _applicationStateSPR,
						ex);
	// On a start failure the field is cleared and the method skips the wait below.
	_applicationStateSPR = null;
	return;
	}
	}

	try
	{
	// The wait runs outside the lock, so getApplicationStateSPR stays available during the wait of
	// up to 120 seconds. A timeout or other failure removes the SPR.
	getApplicationStateSPR().getRuntime().waitForActive(
						APP_STATE_ACTIVE_TIMEOUT_SECS, TimeUnit.SECONDS);

	LOG.debug("ApplicationStateSPR active: {}", _applicationStateSPR);
	}
	catch (Exception ex)
	{
	LOG.error(
					"Error while waiting for Application State SPR to become active: "
						+ _applicationStateSPR,
					ex);
	removeApplicationStateSPR();
	return;
	}
	}

	private void removeApplicationStateSPR()
	{
	synchronized (_appStateSPRLock)
	{
	// The null check makes a second removal harmless, for example when both the finished callback
	// and afterDispose call this.
	if (_applicationStateSPR != null)
	{
	LOG.debug("Removing ApplicationStateSPR: {}", _applicationStateSPR);
	_applicationStateSPR.getRuntime().removeStateListener(
						_appStateSPRListener);
	_applicationStateSPR.getRuntime().removeSyncCompoundEventListener(
						_appStateSPRListener);
	_applicationStateSPR = null;
	LOG.debug("ApplicationStateSPR removed and is null");
	}
	}
	}

	/**
	 * Defines whether on calling a motion on the real robot all commands
	 * should be reset or not.
	 *
	 * @param alwaysReset
	 *            Defines whether on calling a motion on the real robot all
	 *            commands should be reset or not
	 */
	public void setAlwaysResetOnMotion(boolean alwaysReset)
	{
	_sunriseExecutionService.setAlwaysResetOnMotion(alwaysReset);
	}

	/**
	 * Returns whether application is "pausable", that is, execution can be
	 * stopped, making the active robot motion pause at a path location.
	 *
	 * @return true if the application can be paused
	 */
	public boolean isPausable()
	{
	return !_noPausing;
	}

	@Override
	public void addOverrideListener(IApplicationOverrideListener listener)
	{
	// Reads the field directly, so it depends on the application-state SPR being present.
	_applicationStateSPR.getModule(ApplicationStateModule.class).addApplicationOverrideListener(listener);
	}

	@Override
	public void removeOverrideListener(IApplicationOverrideListener listener)
	{
	_applicationStateSPR.getModule(ApplicationStateModule.class).removeApplicationOverrideListener(listener);
	}

}
