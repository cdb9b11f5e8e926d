package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Port;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Connection;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ConnectionListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ConnectionType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.IMessageHandler;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.NameserverProxy;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableList;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Module whose lifecycle methods are called remotely: on serialization it opens
 * an incoming and an outgoing server connection, receives the inport values
 * together with the current lifecycle state and answers with the lifecycle
 * method's return value and the outport values.
 * 
 * @see SPR
 */
public abstract class RemoteModule extends Module implements IMessageHandler,
		ISPRStateListener {
	private static int _connectionIdCounter;
	private final int _connectionId;
	protected static final int ERROR = 0;
	protected static final int SUCCESS = 1;
	protected static final int READYFORNEXTSTATE = 2;

	private Connection _outChannel;
	private ConnectionListener _inListener;
	private boolean _needsMaintaining;
	/**
	 * Map that associates ports with their current value
	 */
	private final Map<Port, ISerializableType> _types = new IdentityHashMap<>();

	private final Controller _controller;

	private final OutPort _watchdogAlarm;
	private final SPR _spr;
	private final Parameter<Integer> _cycleMilisParam;
	private final Parameter<Integer> _watchdogToleranceMillisParam;
	private final Parameter<Integer> _failOnCycleRateExceedParam;
	private final Parameter<String> _connectionNameParam;
	private final SerializableList<SerializablePortInfo> _outportsList = new SerializableList<>();
	private final SerializableList<SerializablePortInfo> _inportsList = new SerializableList<>();

	/**
	 * Constructs a <i>RemoteModule</i> with the given SPR and controller
	 * 
	 * @param spr
	 *            the SPR, under which the <i>RemoteModule</i> is running
	 * @param controller
	 *            the controller, on which the SPR is running
	 */
	protected RemoteModule(SPR spr, Controller controller) {
		super("RemoteModule");
		if (controller == null)
			throw new IllegalArgumentException("controller is null");
		if (spr == null)
			throw new IllegalArgumentException("spr is null");
		_spr = spr;
		_connectionId = ++_connectionIdCounter;
		_controller = controller;
		_watchdogAlarm = super.addOutPort("WatchdogAlarm");
		addParameter("Debug", 0);
		_cycleMilisParam = addParameter("CycleRate", 50);
		_watchdogToleranceMillisParam = addParameter("WatchdogTolerance", 0);
		_failOnCycleRateExceedParam = addParameter("FailOnCycleRateExceed", 0);
		_connectionNameParam = addParameter("ConnectionName", "");
		addParameter("Inports", _inportsList);
		addParameter("Outports", _outportsList);
	}

	public OutPort getWatchdogAlarm() {
		return _watchdogAlarm;
	}

	/**
	 * Gets the current cycle rate of the <i>RemoteModule</i> in milliseconds
	 * 
	 * @return the current cycle rate in milliseconds
	 */
	protected int getCycleRate() {
		return _cycleMilisParam.getValue();
	}

	/**
	 * Sets the new cycle rate of the <i>RemoteModule</i> in milliseconds
	 * 
	 * @param cycleMillis
	 *            the new cycle rate in milliseconds
	 */
	protected void setCycleRate(int cycleMillis) {
		_cycleMilisParam.setValue(cycleMillis);
	}

	/**
	 * De-/activates the maintaining function
	 * 
	 * @param needsMaintaining
	 *            <b>true</b> activates the maintaining function
	 * @see SPR
	 */
	protected void needsMaintaining(boolean needsMaintaining) {
		_needsMaintaining = needsMaintaining;
	}

	/**
	 * Indicates whether the <i>RemoteModule</i> has activated the maintaining
	 * function
	 * 
	 * @return <b>true</b> if the <i>RemoteModule</i> has activated the
	 *         maintaining function, <b>false</b> otherwise
	 * @see SPR
	 */
	protected boolean needsMaintaining() {
		return _needsMaintaining;
	}

	/**
	 * Gets the watchdog tolerance of the <i>RemoteModule</i> in milliseconds.
	 * 
	 * @return the current watchdog tolerance of the <i>RemoteModule</i> in
	 *         milliseconds
	 */
	public int getWatchdogTolerance() {
		return _watchdogToleranceMillisParam.getValue();
	}

	/**
	 * Sets the new watchdog tolerance of the <i>RemoteModule</i> in
	 * milliseconds
	 * 
	 * @param watchdogToleranceMillis
	 *            the new watchdog tolerance of the <i>RemoteModule</i> in
	 *            milliseconds
	 */
	protected void setWatchdogTolerance(int watchdogToleranceMillis) {
		_watchdogToleranceMillisParam.setValue(watchdogToleranceMillis);
	}

	/**
	 * Gets the parameter 'FailOnCycleRateExceed' of the <i>RemoteModule</i>
	 * 
	 * @return <b>true</b>, if the parameter 'FailOnCycleRateExceed' of the
	 *         <i>RemoteModule</i> is <b>true</b>, <b>false</b> otherwise
	 * @see SPR
	 */
	protected boolean isFailOnCycleRateExceed() {
		return _failOnCycleRateExceedParam.getValue() != 0;
	}

	/**
	 * Sets the parameter 'FailOnCycleRateExceed' of the <i>RemoteModule</i>
	 * 
	 * @param failOnCycleRateExceed
	 *            the new parameter 'FailOnCycleRateExceed' of the
	 *            <i>RemoteModule</i>
	 * @see SPR
	 */
	protected void setFailOnCycleRateExceed(boolean failOnCycleRateExceed) {
		_failOnCycleRateExceedParam.setValue(failOnCycleRateExceed ? 1 : 0);
	}

	/**
	 * Adds an <i>OutPort</i> to the <i>RemoteModule</i>
	 * 
	 * @param name
	 *            the name of the new <i>OutPort</i>
	 * @param value
	 *            an initial value for the new <i>OutPort</i>
	 * @return the new <i>OutPort</i>
	 * @see SPR
	 */
	protected final OutPort addOutPort(final String name, ISerializableType value) {
		OutPort port = addOutPort(name);
		port.setValue(value);
		_types.put(port, value);
		_outportsList.add(new SerializablePortInfo(port, value));
		return port;
	}

	/**
	 * Adds an <i>InPort</i> to the <i>RemoteModule</i>
	 * 
	 * @param name
	 *            the name of the new <i>InPort</i>
	 * @param value
	 *            an initial value for the new <i>InPort</i>
	 * @return the new <i>InPort</i>
	 * @see SPR
	 */
	protected final InPort addInPort(final String name, ISerializableType value) {
		InPort port = addInPort(name);
		_types.put(port, value);
		_inportsList.add(new SerializablePortInfo(port, value));
		return port;
	}

	@Override
	protected synchronized void onSerialization() {
		if (!(_controller instanceof SunriseController))
			throw new IllegalStateException(
					"controller for RemoteModule is invalid");
		final Controller controller = _controller;

		_connectionNameParam.setValue(String.format("%d_%s", _connectionId,
				getInstanceName()));

		NameserverProxy ns = ((SunriseController) controller).getNameserver();
		String remoteIncoming = String.format("Incoming_%d_%s", _connectionId,
				getInstanceName());
		String remoteOutgoing = String.format("Outgoing_%d_%s", _connectionId,
				getInstanceName());

		_outChannel = new Connection(ConnectionType.Server, remoteIncoming, ns);
		_outChannel.initialize();
		Connection inChannel = new Connection(ConnectionType.Server,
				remoteOutgoing, ns);
		inChannel.initialize();
		_inListener = new ConnectionListener(inChannel, this);

		_spr.getRuntime().addStateListener(this);
	}

	private synchronized void disconnect() {
		if (_inListener != null) {
			_inListener.dispose();
			_inListener = null;
			_outChannel.dispose();
			_outChannel = null;
		}
	}

	/** Called in the tuning state; by default ready for the next state */
	protected int tuning() {
		return READYFORNEXTSTATE;
	}

	/** Called when tuning has finished; by default successful */
	protected int tuningFinished() {
		return SUCCESS;
	}

	/** Called in the active state; by default successful */
	protected int active() {
		return SUCCESS;
	}

	/** Called in the maintaining state; by default ready for the next state */
	protected int maintaining() {
		return READYFORNEXTSTATE;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.getType() != MessageType.CompoundIOValues.getId())
			return;

		int currentState = message.getParamInt(0);

		int inportParameterIndexCounter = 1;
		for (InPort port : getInPorts()) {
			ISerializableType oldType = _types.get(port);
			ISerializableType newType = message
					.getParam(inportParameterIndexCounter);
			oldType.setValue(newType.getValue());
			inportParameterIndexCounter++;
		}

		int functionReturnValue = 0;

		// 0: tuning, 1: tuning finished, 2: active, 3: maintaining
		switch (currentState) {
		case 0:
			functionReturnValue = tuning();
			break;
		case 1:
			functionReturnValue = tuningFinished();
			break;
		case 2:
			functionReturnValue = active();
			break;
		case 3:
			functionReturnValue = maintaining();
			break;
		default:
			throw new IllegalStateException(
					"received invalid function state from sunrise for lifecycle method call");
		}

		Message response = new Message(0L,
				MessageType.CompoundIOValues.getId());
		response.addParam(functionReturnValue);
		for (OutPort port : getOutPorts()) {
			ISerializableType current = _types.get(port);
			if (current == null)
				continue;
			response.addParam(current);
		}
		synchronized (this) {
			if (_outChannel != null)
				_outChannel.send(response);
		}
	}

	@Override
	public void onSPRStateChanged(SPR spr, SPRState newState) {
		if ((newState.equals(SPRState.Maintaining) && !needsMaintaining())
				|| newState.isEqualOrAfter(SPRState.Finalize)) {
			disconnect();
		}
	}

	@Override
	public void connectionLost() {
		disconnect();
	}
}
