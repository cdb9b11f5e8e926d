/*
 * Connects the navigation layer to an IPC message bus. Outgoing commands are turned into wire
 * messages, parked in one queue per message name, and sent together when publish runs; each
 * carries the local host name and the publish call's timestamp. Incoming rescue, robot status and
 * job status messages go through wrappers to three handlers that must be set before subscribing.
 * Data-provider messages come back into this object, which keeps the latest trajectory plan per
 * robot and holds other request data until a caller takes it by class and request ID or it ages
 * out. A private helper owns the library calls and the connected flag.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_data_provider_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_job_motion_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_job_skill_cancel_cmd_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_job_skill_command_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_job_status_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_localizer_command_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_nav_version_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_rapi_request_robot_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_reconnect_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_request_data_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_rescue_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_robot_status_message;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages.kuka_outside_stop_message;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationTrajectoyPlan;
import com.quatelor.roboticsAPI.requestModel.INavigationRequestData;

import ipc.java.IPC;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.PriorityBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements both the admin interface and the message handler interface, so the same instance can
 * be handed to the data-provider wrapper as its target.
 */
public class IpcConnection implements IIpcConnectionAdmin, INavigationMessageHandler {
	private static final Logger LOG = LoggerFactory.getLogger(IpcConnection.class);
	
	/**
	 * Created once in the constructor; its resolved local host name is copied into the host field
	 * of every outgoing message built here.
	 */
	private final IPCConnectionObject _ipc;
	/**
	 * Holds the wrappers created by subscribeMsgHandlers; disconnect disposes and clears them, so
	 * a later subscribe starts from an empty list.
	 */
	private List<INavigationIpcHandler> _handlerList = new LinkedList<INavigationIpcHandler>();
	/**
	 * Prefix of the module id that the helper's connect builds, together with the local host name
	 * and the current time.
	 */
	private static final String MODULE_NAME = "mobile_rapi";
	
	// Message listener
	private final List<INavigationRequestMessageListener> _requestListener = new LinkedList<INavigationRequestMessageListener>();
	// Request data heap
	private final List<INavigationRequestData> _requestDataHeap = new LinkedList<INavigationRequestData>();
	/**
	 * Keyed by robot ID and holding only the most recent plan per robot; cleanRequestHeap never
	 * prunes it, so an entry lasts until a newer plan for that robot replaces it.
	 */
	private final Map<Integer, NavigationTrajectoyPlan> _trajectoryPlanDataHeap = new HashMap<Integer, NavigationTrajectoyPlan>();
	
	/**
	 * One outgoing queue per message name. The enqueue methods and publish both lock on the queue
	 * object itself. Because these are priority queues, poll returns entries in the queue's
	 * ordering, not in the order they were added.
	 */
	private final Queue<kuka_outside_job_motion_message> _motionCmdQueue = new PriorityBlockingQueue<kuka_outside_job_motion_message>();
	private final Queue<kuka_outside_stop_message> _stopCmdQueue = new PriorityBlockingQueue<kuka_outside_stop_message>();
	private final Queue<kuka_outside_rapi_request_robot_message> _lockRequestQueue = new PriorityBlockingQueue<kuka_outside_rapi_request_robot_message>();
	private final Queue<kuka_outside_nav_version_message> _versionQueue = new PriorityBlockingQueue<kuka_outside_nav_version_message>();
	private final Queue<kuka_outside_reconnect_message> _reconnectQueue = new PriorityBlockingQueue<kuka_outside_reconnect_message>();
	private final Queue<kuka_outside_job_skill_command_message> _skillQueue = new PriorityBlockingQueue<kuka_outside_job_skill_command_message>();
	private final Queue<kuka_outside_job_skill_cancel_cmd_message> _skillCancelQueue = new PriorityBlockingQueue<kuka_outside_job_skill_cancel_cmd_message>();
	private final Queue<kuka_outside_request_data_message> _dataProviderRequestQueue = new PriorityBlockingQueue<kuka_outside_request_data_message>();
	private final Queue<kuka_outside_localizer_command_message> _localizerCmdQueue = new PriorityBlockingQueue<kuka_outside_localizer_command_message>();

	
	/**
	 * Targets for incoming messages. They stay null until the matching setter is called, and
	 * subscribeMsgHandlers refuses to run while any of them is null.
	 */
	private INavigationMessageHandler _rescueHandler;
	private INavigationMessageHandler _robotStatusHandler;
	private INavigationMessageHandler _jobStatusHandler;
	
	/**
	 * Rejects a null host and a port of zero or less. No connection is opened here; the helper
	 * only resolves the local host name and builds the server string.
	 */
	public IpcConnection(String host, Integer port) {

		if (host == null) {
			throw new IllegalArgumentException("host is null");
		}

		if (port <= 0) {
			throw new IllegalArgumentException("port must be positive");
		}

		_rescueHandler = null;
		_robotStatusHandler = null;
		_jobStatusHandler = null;

		_ipc = new IPCConnectionObject(host, port);
		
	}
	
	/**
	 * Each setter rejects null, so once a handler is set it can be replaced but never cleared.
	 */
	@Override
	public void setRescueHandler(INavigationMessageHandler rescueHandler) {
		if (rescueHandler == null) {
			throw new IllegalArgumentException("message handler is null");
		}
		_rescueHandler = rescueHandler;
	}


	@Override
	public void setRobotStatusHandler(INavigationMessageHandler robotStatusHandler) {
		if (robotStatusHandler == null) {
			throw new IllegalArgumentException("message handler is null");
		}
		_robotStatusHandler = robotStatusHandler;
	}

	@Override
	public void setJobStatusHandler(INavigationMessageHandler jobStatusHandler) {
		if (jobStatusHandler == null) {
			throw new IllegalArgumentException("message handler is null");
		}
		_jobStatusHandler = jobStatusHandler;
	}
	
	/**
	 * Throws unless all three setters have been called; subscribeMsgHandlers calls this before
	 * creating any wrapper.
	 */
	private void checkInitialized() {
		if (_robotStatusHandler == null || _rescueHandler == null || _jobStatusHandler == null) {
			throw new IllegalArgumentException("IpCConnection is calles by is not initialized");
		}
	}
	
	/**
	 * Returns the library's connect result unchanged; the helper marks itself connected only when
	 * that result is nonzero.
	 */
	@Override
	public int connect() {
		return _ipc.connect();
	}
	
	/**
	 * Wraps each configured handler, records the wrapper for later disposal, and subscribes it
	 * under its message name. These four incoming names are not defined in the helper's
	 * defineMsgs, which covers only outgoing names.
	 */
	@Override
	public void subscribeMsgHandlers() {
		checkInitialized();
		IpcOutsideRescueHandler rescueHandler = new IpcOutsideRescueHandler(_rescueHandler);
		_handlerList.add(rescueHandler);
		_ipc.subscribeData("kuka_outside_rescue", rescueHandler, kuka_outside_rescue_message.class);

		IpcOutsideRobotStatusHandler egoRobotStatusHandler = new IpcOutsideRobotStatusHandler(_robotStatusHandler);
		_handlerList.add(egoRobotStatusHandler);
		_ipc.subscribeData("kuka_outside_robot_status", egoRobotStatusHandler, kuka_outside_robot_status_message.class);

		IpcOutsideJobStatusHandler jobStatusHandler = new IpcOutsideJobStatusHandler(_jobStatusHandler);
		_handlerList.add(jobStatusHandler);
		_ipc.subscribeData("kuka_outside_job_status", jobStatusHandler, kuka_outside_job_status_message.class);

		// Unlike the other three wrappers, this one gets this connection as its target, so
		// data-provider messages come back through handleNavigationMessage into the request heaps.
		IpcOutsideDataProviderHandler laserDataHandler = new IpcOutsideDataProviderHandler(this);
		_handlerList.add(laserDataHandler);
		_ipc.subscribeData("kuka_outside_data_provider", laserDataHandler, kuka_outside_data_provider_message.class);
	}
	
	@Override
	public void defineMsgs() {
		_ipc.defineMsgs();
	}
	
	/**
	 * The library disconnect is called only when the helper reports connected. The wrappers are
	 * disposed and the list cleared in either case.
	 */
	@Override
	public void disconnect() {
		if (_ipc.isConnected()) {
			_ipc.disconnect();
		}
		for (INavigationIpcHandler handler : _handlerList) {
			handler.onDispose();
		}
		_handlerList.clear();

	}
	
	/**
	 * Waits up to timeoutMSecs for incoming traffic. Because the helper's listen and publish are
	 * synchronized on the same helper object, a publish from another thread waits until the listen
	 * call returns.
	 */
	@Override
	public int listen(int timeoutMSecs) {
		return _ipc.listen(timeoutMSecs);
	}

	@Override
	public Boolean isConnected() {
		return _ipc.isConnected(); 
	}

	/**
	 * All messages sent in one call share one timestamp taken at entry. The queues are drained in
	 * a fixed order: motion, stop, lock request, version, reconnect, skill, skill cancel, data
	 * request, localizer. A message whose publish result is not 1 is logged and is not re-queued.
	 */
	@Override
	public void publish() {
		double currentTime = NavigationCommon.gettimeofday();
		
		// Each block drains its queue while holding that queue's lock, so an enqueue call on the
		// same queue waits until the block finishes. Each message gets the shared timestamp just
		// before it is sent.
		synchronized (_motionCmdQueue) {
			while (!_motionCmdQueue.isEmpty()) {
				kuka_outside_job_motion_message msg = _motionCmdQueue.poll();
				if (msg != null) {
					msg.timestamp = currentTime;
					if (_ipc.publish("kuka_outside_job_motion", msg) !=1) {
						LOG.error("Error publishing kuka_outside_job_motion message");
					}
				} else {
					LOG.warn("Trying to publish null kuka_outside_job_motion message");
				}
			}
		}
		// Stop messages are drained after motion messages, so a stop queued in the same cycle as a
		// motion goes out after it.
		synchronized (_stopCmdQueue) {
			while (!_stopCmdQueue.isEmpty()) {
				kuka_outside_stop_message msg = _stopCmdQueue.poll();
				if (msg != null) {
					msg.timestamp = currentTime;
					if (_ipc.publish("kuka_outside_stop", msg) !=1) {
						LOG.error("Error publishing kuka_outside_stop message");
					}
				} else {
					LOG.warn("Trying to publish null kuka_outside_stop message");
				}
			}
		}
		synchronized (_lockRequestQueue) {
			while (!_lockRequestQueue.isEmpty()) {
				kuka_outside_rapi_request_robot_message msg = _lockRequestQueue.poll();
				if (msg != null) {
					msg.timestamp = currentTime;
					if (_ipc.publish("kuka_outside_rapi_request_robot", msg) !=1) {
						LOG.warn("Error publishing kuka_outside_rapi_request_robot message");
					}
				} else {
					LOG.error("Trying to publish null kuka_outside_rapi_request_robot message");
				}
			}
		}
		synchronized (_versionQueue) {
			while (!_versionQueue.isEmpty()) {
				kuka_outside_nav_version_message msg = _versionQueue.poll();
				if (msg != null) {
					msg.timestamp = currentTime;
					if (_ipc.publish("kuka_outside_nav_version", msg) !=1) {
						LOG.info("Error publishing kuka_outside_nav_version message");
					}
				} else {
					LOG.error("Trying to publish null kuka_outside_nav_version message");
				}
			}
		}
		synchronized (_reconnectQueue) {
			while (!_reconnectQueue.isEmpty()) {
				kuka_outside_reconnect_message msg = _reconnectQueue.poll();
				if (msg != null) {
					msg.timestamp = currentTime;
					if (_ipc.publish("kuka_outside_reconnect", msg) !=1) {
						LOG.warn("Error publishing kuka_outside_reconnect message");
					}
				} else {
					LOG.error("Trying to publish null kuka_outside_reconnect message");
				}
			}
		}
		synchronized (_skillQueue) {
			while (!_skillQueue.isEmpty()) {
				kuka_outside_job_skill_command_message msg = _skillQueue.poll();
				if (msg != null) {
					msg.timestamp = currentTime;
					if (_ipc.publish("kuka_outside_job_skill_command", msg) !=1) {
						LOG.warn("Error publishing kuka_outside_job_skill_command message");
					}
				} else {
					LOG.error("Trying to publish null kuka_outside_job_skill_command message");
				}
			}
		}
		
		synchronized (_skillCancelQueue) {
			while (!_skillCancelQueue.isEmpty()) {
				kuka_outside_job_skill_cancel_cmd_message msg = _skillCancelQueue.poll();
				if (msg != null) {
					msg.timestamp = currentTime;
					if (_ipc.publish("kuka_outside_job_skill_cancel_command", msg) !=1) {
						LOG.warn("Error publishing kuka_outside_job_skill_cancel_command message");
					}
				} else {
					LOG.error("Trying to publish null kuka_outside_job_skill_cancel_command message");
				}
			}
		}
		
		synchronized (_dataProviderRequestQueue) {
			while (!_dataProviderRequestQueue.isEmpty()) {
				kuka_outside_request_data_message msg = _dataProviderRequestQueue.poll();
				if (msg != null) {
					msg.timestamp = currentTime;
					if (_ipc.publish("kuka_outside_request_data", msg) !=1) {
						LOG.warn("Error publishing kuka_outside_request_data message");
					}
				} else {
					LOG.error("Trying to publish null kuka_outside_request_data message");
				}
			}
		}
		
		synchronized (_localizerCmdQueue) {
			while (!_localizerCmdQueue.isEmpty()) {
				kuka_outside_localizer_command_message msg = _localizerCmdQueue.poll();
				if (msg != null) {
					msg.timestamp = currentTime;
					if (_ipc.publish("kuka_outside_localizer_command", msg) !=1) {
						LOG.error("Error publishing kuka_outside_localizer_command message");
					}
				} else {
					LOG.warn("Trying to publish null kuka_outside_localizer_command message");
				}
			}
		}
		
	}

	/**
	 * A STOP command becomes a separate stop message built from the robot, command and MRS IDs.
	 * Any other command type is sent as the motion message object the command already carries.
	 */
	@Override
	public void enqueueMotionMessage(NavigationMotionMessage motionCmd) {
		if (motionCmd == null) {
			throw new IllegalArgumentException("null command message!");
		}
		if (motionCmd.getCommandType() == NavigationCommandType.STOP) {
			kuka_outside_stop_message stopCmd = new kuka_outside_stop_message();
			stopCmd.robotID = motionCmd.getRobotID();
			stopCmd.jobID = motionCmd.getCommandId();
			stopCmd.rapiID = motionCmd.getMRSID();
			stopCmd.host = _ipc._hostName;
			
			//enqueue the message
			synchronized (_stopCmdQueue) {
				_stopCmdQueue.add(stopCmd);
			}
		} else {
			// Writes the host onto whatever object getMotionMsg returns, then queues that same
			// reference.
			kuka_outside_job_motion_message motionMsg = motionCmd.getMotionMsg();
			motionMsg.host = _ipc._hostName;
			//enqueue the message
			synchronized (_motionCmdQueue) {
				_motionCmdQueue.add(motionMsg);
			}
		}
	}
	
	/**
	 * Builds a localizer command from the navigation message. The command type is sent as its
	 * numeric ID, and the boolean standard-deviation flag becomes 1 or 0.
	 */
	@Override
	public void enqueueLocalizerCommandMessage(NavigationLocalizerCommandMessage navMsg) {
		if (navMsg == null) {
			throw new IllegalArgumentException("null command message!");
		}
		kuka_outside_localizer_command_message outsideMsg = new kuka_outside_localizer_command_message();
		outsideMsg.robotID = navMsg.getRobotID();
		outsideMsg.jobID = navMsg.getCommandID();
		outsideMsg.mrsID = navMsg.getMRSID();
		outsideMsg.commandType = navMsg.getCommandType().getId();
		outsideMsg.useStdDev = navMsg.getUseStdDev() ? 1 : 0;
		// The pose and its standard deviation are copied only when present. Otherwise those fields
		// keep whatever values a newly created message has.
		if (navMsg.getRobotPose() != null) {
			outsideMsg.robotPose.x = navMsg.getRobotPose().getX();
			outsideMsg.robotPose.y = navMsg.getRobotPose().getY();
			outsideMsg.robotPose.theta = navMsg.getRobotPose().getTheta();
		}
		if (navMsg.getPoseStdDev() != null) {
			outsideMsg.poseStdDev.x = navMsg.getPoseStdDev().getX();
			outsideMsg.poseStdDev.y = navMsg.getPoseStdDev().getY();
			outsideMsg.poseStdDev.theta = navMsg.getPoseStdDev().getTheta();
		}
		outsideMsg.host = _ipc._hostName;
		synchronized (_localizerCmdQueue) {
			_localizerCmdQueue.add(outsideMsg);
		}
	}

	/**
	 * Only ACTION and CANCELACTION are accepted; any other command type throws
	 * IllegalArgumentException before anything is queued.
	 */
	@Override
	public void enqueueActionMessage(NavigationActionMessage actionCmd) {
		if (actionCmd == null) {
			throw new IllegalArgumentException("null command message!");
		}
		switch (actionCmd.getCommandType()) {
			case ACTION: {
				kuka_outside_job_skill_command_message skillCmd = new kuka_outside_job_skill_command_message();
				skillCmd.robotID = actionCmd.getRobotID();
				skillCmd.jobID = actionCmd.getCommandId();
				// The boolean is sent as an integer: 1 for exclusive, 0 otherwise.
				if (actionCmd.isExclusiveSkill()) {
					skillCmd.exclusiveSkill = 1;					
				} else {
					skillCmd.exclusiveSkill = 0;	
				}
				skillCmd.rapiID = actionCmd.getMRSID();
				skillCmd.data = actionCmd.getActionCmd();
				skillCmd.host = _ipc._hostName;
				//enqueue the message
				synchronized (_skillQueue) {
					_skillQueue.add(skillCmd);
				}
			}
			break;
			// A cancel carries the robot, MRS and command IDs but no action data; the command ID
			// goes into the message's jobId field.
			case CANCELACTION: {
				kuka_outside_job_skill_cancel_cmd_message skillCancelMsg = new kuka_outside_job_skill_cancel_cmd_message();
				skillCancelMsg.robotID = actionCmd.getRobotID();
				skillCancelMsg.rapiID = actionCmd.getMRSID();
				skillCancelMsg.jobId = actionCmd.getCommandId();
				skillCancelMsg.host = _ipc._hostName;
				//enqueue cancel message
				synchronized (_skillCancelQueue) {
					_skillCancelQueue.add(skillCancelMsg);
				}
			}
			break;
			default: {
				throw new IllegalArgumentException("Unexpected command type: " + actionCmd.getCommandType().toString()); 
			}
		}
	}

	
	/**
	 * Turns a lock request into its wire form, sending the request type as its numeric ID and
	 * passing the MRMS priority through unchanged.
	 */
	@Override
	public void enqueueLockRequestMessage(NavigationMobileRobotLockRequestMessage request) {
		if (request == null) {
			throw new IllegalArgumentException("request message is null!");
		}
		kuka_outside_rapi_request_robot_message lockRequest = new kuka_outside_rapi_request_robot_message();
		lockRequest.robotID = request.getRobotID();
		lockRequest.rapiID = request.getMRMSID();
		lockRequest.rapiPrio = request.getMRMSPriority();
		lockRequest.requestType = request.getRequestType().getId();
		lockRequest.host = _ipc._hostName;
		//enqueue the message
		synchronized (_lockRequestQueue) {
			_lockRequestQueue.add(lockRequest);
		}
	}

	/**
	 * Packs four version objects into IPC interface-version triples. Any of the four getters
	 * returning null throws here, before anything is queued.
	 */
	@Override
	public void enqueueVersionMessage(NavigationVersionMessage version) {
		if (version == null) {
			throw new IllegalArgumentException("version message is null!");
		}
		kuka_outside_nav_version_message versionMsg = new kuka_outside_nav_version_message();
		// This triple gets 0 for its third part; the other three versions pass their own specific
		// version.
		versionMsg.MRS_EGO_Version = IpcMessages.createInterfaceVersionIPC(version.getMRSEGOVersion().getMajorInterfaceVersion(), version.getMRSEGOVersion().getMinorInterfaceVersion(), 0);
		versionMsg.DB_ConfigVersion = IpcMessages.createInterfaceVersionIPC(version.getDBConfigVersion().getMajorInterfaceVersion(), version.getDBConfigVersion().getMinorInterfaceVersion(), version.getDBConfigVersion().getSpecificInterfaceVersion());
		versionMsg.DB_EnvironmentVersion = IpcMessages.createInterfaceVersionIPC(version.getDBEnvironmentVersion().getMajorInterfaceVersion(), version.getDBEnvironmentVersion().getMinorInterfaceVersion(), version.getDBEnvironmentVersion().getSpecificInterfaceVersion());
		versionMsg.DB_RuntimeVersion = IpcMessages.createInterfaceVersionIPC(version.getDBRuntimeVersion().getMajorInterfaceVersion(), version.getDBRuntimeVersion().getMinorInterfaceVersion(), version.getDBRuntimeVersion().getSpecificInterfaceVersion());
		versionMsg.host = _ipc._hostName;
		//enqueue the message
		synchronized (_versionQueue) {
			_versionQueue.add(versionMsg);
		}
	}

	/**
	 * Copies the reconnect target IP and port and the wait-for-job flag unchanged into the
	 * outgoing message.
	 */
	@Override
	public void enqueueReconnectMessage(NavigationReconnectMessage request) {
		if (request == null) {
			throw new IllegalArgumentException("request message is null!");
		}
		kuka_outside_reconnect_message reconnectRequest = new kuka_outside_reconnect_message();
		reconnectRequest.robotID = request.getRobotID();
		reconnectRequest.rapiID = request.getRapiID();
		reconnectRequest.outsideConnectionIP = request.getOutsideConnectionIP();
		reconnectRequest.outsideConnectionPort = request.getOutsideConnectionPort();
		reconnectRequest.waitForJobFinished = request.getWaitForJobFinished();
		reconnectRequest.host = _ipc._hostName;
		//enqueue the message
		synchronized (_reconnectQueue) {
			_reconnectQueue.add(reconnectRequest);
		}
	}
	
	/**
	 * Every accepted request type becomes the same wire message with exactly one of its three
	 * flags set to 1. Other types throw IllegalArgumentException.
	 */
	@Override
	public void enqueueRequestMessage(NavigationRequestMessage request) {
		if (request == null) {
			throw new IllegalArgumentException("request message is null!");
		}
		switch(request.getRequestType()) {
			case REQUEST_LASERSCAN: {
				kuka_outside_request_data_message requestLas = new kuka_outside_request_data_message();
				requestLas.robotID = request.getRobotID();
				// Only the laser-scan request sets requestID; the two trajectory requests leave it
				// at the new message's default.
				requestLas.requestID = request.getRequestID();
				requestLas.laserDataSnapshot = 1;
				requestLas.planDataDisable = 0;
				requestLas.planDataEnable = 0;
				requestLas.host = _ipc._hostName;
				//enqueue the message
				synchronized (_dataProviderRequestQueue) {
					_dataProviderRequestQueue.add(requestLas);
				}
			}
			break;
			case REQUEST_TRAJECTORYDATA_ENABLE: {
				kuka_outside_request_data_message requestTrajEn = new kuka_outside_request_data_message();
				requestTrajEn.robotID = request.getRobotID();
				requestTrajEn.laserDataSnapshot = 0;
				requestTrajEn.planDataDisable = 0;
				requestTrajEn.planDataEnable = 1;
				requestTrajEn.host = _ipc._hostName;
				//enqueue the message
				synchronized (_dataProviderRequestQueue) {
					_dataProviderRequestQueue.add(requestTrajEn);
				}
			}
			break;
			case REQUEST_TRAJECTORYDATA_DISABLE: {
				kuka_outside_request_data_message requestTrajDis = new kuka_outside_request_data_message();
				requestTrajDis.robotID = request.getRobotID();
				requestTrajDis.laserDataSnapshot = 0;
				requestTrajDis.planDataDisable	 = 1;
				requestTrajDis.planDataEnable = 0;
				requestTrajDis.host = _ipc._hostName;
				//enqueue the message
				synchronized (_dataProviderRequestQueue) {
					_dataProviderRequestQueue.add(requestTrajDis);
				}
			}
			break;	
			default: {
				throw new IllegalArgumentException("Unexpected command type: " + request.getRequestType().getId()); 
			}
		}
	}
	
	/**
	 * Listeners are added to a plain linked list with no lock and are never removed here.
	 */
	@Override
	public void addRequestMessageListener(INavigationRequestMessageListener listener) {
		_requestListener.add(listener);
	}
	
	/**
	 * Called from addRequestData after the heap lock is released, so a listener can call
	 * tryGetRequestData or tryGetTrajectoryPlan without blocking on the lock it was notified from.
	 */
	protected void fireRequestMessageReceived() {
		for (INavigationRequestMessageListener listener : _requestListener) {
			listener.requestMessageReceived();
		}
	}

	/**
	 * Any failure, including a message that is not request data, is logged and swallowed, so the
	 * calling wrapper never sees an exception from here.
	 */
	@Override
	public void handleNavigationMessage(NavigationMessage message) {
		try {
			if (message instanceof INavigationRequestData) {
				addRequestData((INavigationRequestData)message);
			} else {
				throw new IllegalArgumentException("unknown message type for robot message: " + message.getHost() + " " + message.getRobotID());
			}
		} catch (Exception ex) {
			LOG.error("Error while handling message", ex);	
		}
	}
	
	/**
	 * Example: two plans for robot 7 arrive in a row; the map then holds only the second one.
	 * Other request data is appended to the list, so entries with the same ID can sit there side
	 * by side. Listeners are notified in both cases.
	 */
	private void addRequestData(INavigationRequestData data) {
		if (data instanceof NavigationTrajectoyPlan) {
			synchronized (_trajectoryPlanDataHeap) {
				NavigationTrajectoyPlan newPlan = (NavigationTrajectoyPlan) data;
				// if trajectory plan data is already stored remove old data 
				_trajectoryPlanDataHeap.remove(newPlan.getRobotID());
				_trajectoryPlanDataHeap.put(newPlan.getRobotID(), newPlan);
			}
		} else {
			synchronized (_requestDataHeap) {
				_requestDataHeap.add(data);
			}
		}
		fireRequestMessageReceived();
	}
	
	/**
	 * Returns the first entry, in arrival order, whose class is dataClass or a subclass and whose
	 * request ID equals requestID, and removes it from the heap. It returns null if none matches.
	 * Example: a laser result with request ID 4 can be taken once; a second call with 4 returns
	 * null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends INavigationRequestData> T tryGetRequestData(Class<T> dataClass, Integer requestID) {
		T retData = null;

		synchronized (_requestDataHeap) {
			for (INavigationRequestData data : _requestDataHeap) {
				if (dataClass.isAssignableFrom(data.getClass()) && data.getRequestID().equals(requestID)){
					retData = (T) data;
					// Removing from the list inside the for-each is followed immediately by break,
					// so the iterator is never advanced after the change.
					_requestDataHeap.remove(data);
					break;
				}
			} 
			return retData;	
		}
	}
	
	/**
	 * Unlike tryGetRequestData, this leaves the plan in the map, so repeated calls return the same
	 * latest plan for that robot.
	 */
	@Override 
	public NavigationTrajectoyPlan tryGetTrajectoryPlan(Integer robotID) {
		NavigationTrajectoyPlan retData = null;
		synchronized (_trajectoryPlanDataHeap) {
			retData = _trajectoryPlanDataHeap.get(robotID);
		}
		return retData;
	}
	
	/**
	 * Removes every entry whose creation time plus the allowed age is strictly earlier than now.
	 * Example: creation time 1000 and limit 500 gives 1500; at now 1600 the entry is removed, at
	 * 1500 it stays. The iterator's remove keeps the walk valid.
	 */
	@Override
	public void cleanRequestHeap(long maxTimeInRequestHeapInMs) {
		long now = System.currentTimeMillis();
		synchronized (_requestDataHeap) {
			for (Iterator<INavigationRequestData> it = _requestDataHeap.iterator(); it.hasNext();) {
				INavigationRequestData data = it.next();
				if ((data.getcreationTime() + maxTimeInRequestHeapInMs) < now) {
					it.remove();
				}
			} 
		}
		
	}
	
	
	// ==================== HELPER CLASS ====================

	private class IPCConnectionObject {

		/**
		 * Stays "localhost" if the local host name cannot be resolved in the constructor.
		 */
		private String _hostName = "localhost";
		/**
		 * Built as host:port, for example navhost and 1381 give "navhost:1381"; connect passes it
		 * to the library as the central server.
		 */
		private final String _serverName;
		/**
		 * Read and written only while holding _connectMutex.
		 */
		private Boolean _connected = false;
		/**
		 * Guards only the connected flag and the connect and disconnect calls. The other helper
		 * methods lock on the helper instance instead, so connect can run during a listen.
		 */
		private Object _connectMutex = new Object();

		protected IPCConnectionObject(String host, Integer port) {

			_serverName = host + ":" + port.toString();
			
			synchronized (this._connectMutex) {
				_connected = false;
				try {
					InetAddress addr = InetAddress.getLocalHost();
					_hostName = addr.getHostName();
				} catch (UnknownHostException e) {
					LOG.error("Error getting local host name: using \"localhost\" instead!", e);
				}
			}
		}

		/**
		 * Marks the helper disconnected, then connects. A nonzero library result raises the
		 * library's verbosity and marks it connected; that result is returned either way. The time
		 * in the module id gives each connect attempt its own id.
		 */
		protected int connect() {
			int ret = 0;
			String moduleId = MODULE_NAME + "@" + _hostName + ":" + NavigationCommon.gettimeofday();
			LOG.info("[IpcConnection] Connecting module " + moduleId + " to central at " + _serverName + " ...");
			synchronized (_connectMutex) {
				_connected = false;
				ret = IPC.connectModule(moduleId, _serverName);
				// Sets the library's active context to the one it currently reports.
				IPC.setContext(IPC.getContext());
				if (ret != 0) {
					IPC.setVerbosity(2);
					_connected = true;
				}
			}
			LOG.info("[IpcConnection] Connecting module " + moduleId + " to central at " + _serverName + " ... done!");
			return ret;
		}


		/**
		 * Defines each outgoing message name with a format string that describes its field layout.
		 * Each name here must match the name that publish uses for that queue.
		 */
		protected synchronized void defineMsgs() {
			IPC.defineMsg("kuka_outside_job_motion", "{int, int, int, int, double, double, double, double, double, double, int, int, int, int, double, double, double, double, double, double, double, double, double, int, double, int, int, double, double, double, double, string}");
			IPC.defineMsg("kuka_outside_stop", "{int, int, int, double, string}");	
			IPC.defineMsg("kuka_outside_job_skill_command", "{int,int,int,int,string,double,string}");	
			IPC.defineMsg("kuka_outside_rapi_request_robot", "{int, int, int, int, double, string}");
			IPC.defineMsg("kuka_outside_nav_version", "{{int,int,int},{int,int,int},{int,int,int},{int,int,int},double,string}");
			IPC.defineMsg("kuka_outside_job_skill_cancel_command", "{int,int,int,double,string}");
			IPC.defineMsg("kuka_outside_request_data", "{int,int,int,int,int,double,string}");
			IPC.defineMsg("kuka_outside_localizer_command", "{int,int,int,int,{double,double,double},{double,double,double},int,double,string}");
		}


		/**
		 * Always calls the library disconnect and clears the flag; the outer disconnect is what
		 * checks the connected state first.
		 */
		protected void disconnect() {
			synchronized (_connectMutex) {
				IPC.disconnect();				
				_connected = false;				
			}
		}

		/**
		 * Synchronized on the helper, so it shares a lock with publish, subscribeData and
		 * defineMsgs for the whole wait.
		 */
		public synchronized int listen(int timeoutMSecs) {
			return IPC.listen(timeoutMSecs);
		}

		/**
		 * Copies the flag under the mutex so callers never read it halfway through a connect or
		 * disconnect.
		 */
		public Boolean isConnected() {
			Boolean b;
			synchronized (_connectMutex) {
				b = _connected;				
			}
			return b; 
		}

		/**
		 * Returns the library's publish result; the outer publish treats only 1 as success.
		 */
		protected synchronized int publish(String msgName, Object msg) {
			return IPC.publishData(msgName, msg);
		}

		/**
		 * Synchronized like publish and listen, so a subscription waits for any listen call in
		 * progress to return.
		 */
		protected synchronized int subscribeData(String msgName,
				IPC.HANDLER_TYPE handler, Class<?> msgClass) {
			return IPC.subscribeData(msgName, handler, msgClass);
		}


	}

	
	
}
