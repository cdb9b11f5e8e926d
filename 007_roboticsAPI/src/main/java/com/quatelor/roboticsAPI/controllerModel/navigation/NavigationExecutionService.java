/*
 * Accepts mobile-robot instructions, checks the target robot and its lock through the commanding
 * MobileRobotSystemProxy, and tracks each instruction in a NavigationExecutionContainer keyed by
 * robot id and command id. High-level actions run in-process with this service passed to them.
 * Motions and plain actions become navigation messages queued on the IPC connection. Job-state
 * messages that come back through handleNavigationMessage update the matching containers and prune
 * stale ones. Container state changes reach constant listeners attached to every container, and
 * per-robot listeners either directly or through this service on a single background thread.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.actionModel.IHighLevelAction;
import com.quatelor.roboticsAPI.actionModel.IMobileRobotAction;
import com.quatelor.roboticsAPI.actionModel.MobileActionInstruction;
import com.quatelor.roboticsAPI.actionModel.NavigationAction;
import com.quatelor.roboticsAPI.actionModel.NavigationHighLevelAction;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IIpcConnectionUser;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.INavigationMessageHandler;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationActionMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationCommandType;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationJobStateMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMotionMessage;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMotionMessageFollowTrajectory;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMotionMessageLocation;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMotionMessagePosition;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMotionMessageRelative;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMotionMessageStop;
import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationMotionMessageVirtualLine;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.deviceModel.level3Exceptions.RequestedResourceNotAvailable;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.executionModel.IExecutionContainer;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.motionModel.IMobileRobotMotion;
import com.quatelor.roboticsAPI.motionModel.MobileMotionInstruction;
import com.quatelor.roboticsAPI.motionModel.MobileRobotAbsoluteMotion;
import com.quatelor.roboticsAPI.motionModel.MobileRobotDifferentialRelativeMotion;
import com.quatelor.roboticsAPI.motionModel.MobileRobotFollowVirtualTrackMotion;
import com.quatelor.roboticsAPI.motionModel.MobileRobotHolonomicRelativeMotion;
import com.quatelor.roboticsAPI.motionModel.MobileRobotVirtualLineMotion;
import com.quatelor.roboticsAPI.navigation.NavigationJob;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ExecutionService provides a mechanism for executing motions and actions
 * on the mobile robots of a MobileRobotSystem.
 *
 */

public class NavigationExecutionService extends ExecutionService implements INavigationExecutionService,
		IContainerStateListener, INavigationMessageHandler, INavigationExecutionStateHandler {
	private final static Logger LOG = LoggerFactory.getLogger(NavigationExecutionService.class);

	private IIpcConnectionUser _connection;
	private final MobileRobotSystem _mobileRobotSystem;
	/**
	 * Two-level index from robot id to a map of command id to container. A robot's inner map is
	 * dropped when its last container is removed, so a missing entry means the robot has no
	 * tracked containers.
	 */
	private final Map<Integer, Map<Integer, NavigationExecutionContainer>> _executionContainers = new ConcurrentHashMap<Integer, Map<Integer, NavigationExecutionContainer>>();
	/**
	 * Per-robot listener lists. A LinkedList is not thread-safe by itself, so code that changes or
	 * copies a published list synchronizes on that list object.
	 */
	private final Map<Integer, LinkedList<IRobotContainerStateListener>> _robotContainerStateListener = new ConcurrentHashMap<Integer, LinkedList<IRobotContainerStateListener>>();
	/**
	 * Listeners that are attached to every container: to existing ones when the listener is
	 * registered, and to each new one in addContainer.
	 */
	private final Collection<IContainerStateListener> _constantContainerStateListener = new ConcurrentLinkedQueue<IContainerStateListener>();
	/**
	 * One worker thread delivers the per-robot notifications from onStateChanged, so they run in
	 * submission order and off the thread that changed the container state.
	 */
	private final ExecutorService _robotListenerWorker = Executors.newSingleThreadExecutor();

	public NavigationExecutionService(IIpcConnectionUser connection, MobileRobotSystem mrs) {
		if (connection == null) {
			throw new IllegalArgumentException("connection is null");
		}
		_connection = connection;
		_mobileRobotSystem = mrs;
	}

	/**
	 * The listener is stored for future containers and attached at once to every container already
	 * tracked, so containers created earlier also report to it.
	 */
	public void addConstantContainerListener(IContainerStateListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Added listener is null!");
		} else {
			_constantContainerStateListener.add(listener);
			addListenerToAllContainers(listener);
		}
	}

	public void removeConstantContainerListener(IContainerStateListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("Added listener is null!");
		} else {
			// Only the set applied to future containers changes here; containers that already
			// received the listener are not touched.
			_constantContainerStateListener.remove(listener);
		}
	}

	public void addRobotContainerListener(Integer robotID, IRobotContainerStateListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("IRobotContainerStateListener listener to add is null!");
		} else {
			// A new list is filled before it is put in the map, so no other thread sees it empty.
			// An existing list is changed under its own lock, the same lock onStateChanged takes
			// when it copies the list.
			LinkedList<IRobotContainerStateListener> listenerList = _robotContainerStateListener.get(robotID);
			if (listenerList == null) {
				listenerList = new LinkedList<IRobotContainerStateListener>();
				listenerList.add(listener);
				_robotContainerStateListener.put(robotID, listenerList);
			} else {
				synchronized (listenerList) {
					listenerList.add(listener);
				}
			}
			// Existing containers of this robot get the listener directly. Containers created
			// later reach it through this service, which addConstantListenerToContainer registers
			// when the robot has a list.
			addRobotListenerToAllContainers(robotID, listener);
		}
	}

	public void removeRobotContainerListener(Integer robotID, IRobotContainerStateListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("IRobotContainerStateListener listener to remove is null!");
		} else {
			Collection<IRobotContainerStateListener> listenerList = _robotContainerStateListener.get(robotID);
			if (listenerList != null) {
				// Removing the last listener deletes the robot's entry, so containers created
				// later for that robot no longer get this service as a listener.
				synchronized (listenerList) {
					listenerList.remove(listener);
					if (listenerList.isEmpty()) {
						_robotContainerStateListener.remove(robotID);
					}
				}
			}
		}
	}

	/**
	 * Creates a container for the command, registers it for the commanded
	 * robot and dispatches the command.
	 *
	 * @return CommandContainer
	 */
	@Override
	public ICommandContainer beginExecution(IControllerCommand command, IContainerStateListener listener) {
		if (command == null) {
			throw new IllegalArgumentException("command is null");
		}

		// Only a MobileActionInstruction whose device controller is a MobileRobotSystemProxy is
		// accepted; anything else is rejected with IllegalArgumentException before a container
		// exists.
		MobileActionInstruction instruction = null;
		if (command instanceof MobileActionInstruction) {
			instruction = (MobileActionInstruction) command;

			/*
			 * Here we find out which MRS proxy sent the command and whether it
			 * owns the robot's lock.
			 */
			MobileRobot robotProxy = (MobileRobot) instruction.getDevice();
			MobileRobotSystemProxy mrsProxy = null;
			Controller robotController = robotProxy.getController();
			if (robotController instanceof MobileRobotSystemProxy) {
				mrsProxy = (MobileRobotSystemProxy) robotController;

				// receive container for instruction, save it to the
				// instruction, associate it to the robot and dispatch it
				NavigationExecutionContainer container = new NavigationExecutionContainer(command,
						getContainerEventWorker(), listener);

				MobileRobot robot = null;
				try {

					// The proxy's robot is looked up by name in the real system; a failed lookup
					// leaves robot null.
					robot = _mobileRobotSystem.getMobileRobot(robotProxy.getName());
				} catch (IllegalArgumentException | RequestedResourceNotAvailable e) {
					// unknown robot, handled as null below
				}
				// A missing, disposed or timed-out robot does not throw: the caller gets back a
				// container already in state Invalid, with its resources released, and nothing is
				// registered or sent.
				if (robot == null || robot.isDisposed() || robot.getState().isTimedOut()) {
					instruction.releaseResources(container);
					container.updateState(ExecutionState.Invalid);
					return container;
				}

				// If another proxy holds the lock, the container is made Invalid and an exception
				// is thrown; an unlocked robot, or one locked by this proxy, passes. The robot
				// check runs first, so an unknown robot yields an Invalid container even when it
				// is locked elsewhere.
				if (mrsProxy.isLocked(robotProxy) && !mrsProxy.ownsLock(robotProxy)) {
					instruction.releaseResources(container);
					container.updateState(ExecutionState.Invalid);
					throw new MobileRobotNotLockedException("The commanding proxy (id = " + mrsProxy.getProxyId()
							+ ") doesn't own robot's " + robotProxy.getRobotId() + " lock.");
				}
				// The container is registered before the command goes out, so a job-state reply
				// can find it by robot and command id. The instruction must also hold the
				// container, because every send path reads it back through getContainer.
				addContainer(container);

				instruction.setContainer(container);
				distributeCommand(instruction);
				return container;

			} else {
				throw new IllegalArgumentException("Controller is no MobileRobotSystemProxy");
			}

		} else {
			throw new IllegalArgumentException("Command is no MobileActionInstruction");
		}

	}

	/**
	 * Executes high-level actions locally and sends all other commands as
	 * messages over the connection.
	 *
	 */
	private void distributeCommand(MobileActionInstruction instruction) {

		// A high-level action is not put on the connection here. A NavigationActionMessage is
		// built only to seed a NavigationJob in state Created that initializes the container, and
		// then the action runs in-process with this service as its handler.
		if (instruction.getAction() instanceof IHighLevelAction) {
			IHighLevelAction innerAction = (IHighLevelAction) instruction.getAction();

			NavigationActionMessage cmdMsg = new NavigationActionMessage();
			cmdMsg.setCommandId(instruction.getId());

			IMobileRobotAction navAction = (IMobileRobotAction) instruction.getAction();
			if (navAction instanceof NavigationHighLevelAction) {
				NavigationHighLevelAction action = (NavigationHighLevelAction) navAction;
				cmdMsg.setCommandType(NavigationCommandType.ACTION);
				cmdMsg.setActionCmd(action.getParams().toString());
				cmdMsg.setExclusiveSkill(action.isExclusiveAction());
			}

			MobileRobot robot = (MobileRobot) instruction.getDevice();
			cmdMsg.setRobotID(robot.getRobotId());

			NavigationJob job = new NavigationJob(cmdMsg);
			job.setCurrentJobStatus(ExecutionState.Created);
			((NavigationExecutionContainer) instruction.getContainer()).init(job);

			innerAction.execute(this, instruction);
		} else {
			sendCommandMessage(instruction);
		}
	}

	@Override
	public synchronized void handleJobStateData(MobileActionInstruction instruction, NavigationJob jobStateData) {
		// Entry point for job states reported by in-process work. The container found by robot id
		// and instruction id is updated, then cleanup runs with a null job map, so only the rule
		// for finished high-level containers can remove anything.
		MobileRobot rob = (MobileRobot) instruction.getDevice();
		setState(rob.getRobotId(), instruction.getId(), jobStateData);
		cleanContainers(((MobileRobot) instruction.getDevice()).getRobotId(), null);
	}

	/**
	 * Stores the container under its robot and command id and attaches the
	 * constant listeners to it.
	 *
	 * @param container
	 *            <code>com.quatelor.roboticsAPI.executionModel.
	 *            CommandContainer</code>
	 *
	 *
	 */
	private synchronized void addContainer(NavigationExecutionContainer container) {
		MobileActionInstruction ins = (MobileActionInstruction) container.getCommand();
		MobileRobot robot = (MobileRobot) ins.getDevice();
		// A robot's first container creates its inner map and later ones share it; a repeated
		// command id replaces the earlier container.
		Map<Integer, NavigationExecutionContainer> containers = _executionContainers.get(robot.getRobotId());
		if (containers == null) {
			containers = new ConcurrentHashMap<Integer, NavigationExecutionContainer>();
			containers.put(ins.getId(), container);
			_executionContainers.put(robot.getRobotId(), containers);
		} else {
			containers.put(ins.getId(), container);
		}
		// Listeners are attached only after the container is in the index.
		addConstantListenerToContainer(container);
	}

	/**
	 * The service itself is added as a listener only if the robot has per-robot listeners at this
	 * moment; its onStateChanged then forwards to them. Containers that already existed when a
	 * robot gained its first listener get that listener through addRobotListenerToAllContainers
	 * instead.
	 */
	private void addConstantListenerToContainer(NavigationExecutionContainer container) {
		MobileActionInstruction instruction = (MobileActionInstruction) container.getCommand();
		MobileRobot rob = (MobileRobot) instruction.getDevice();
		for (IContainerStateListener listener : _constantContainerStateListener) {
			container.addStateListener(listener);
		}
		if (_robotContainerStateListener.get(rob.getRobotId()) != null) {
			container.addStateListener(this);
		}
	}

	/**
	 * Walks every robot's containers, so a constant listener registered late still reaches
	 * containers created before it.
	 */
	private synchronized void addListenerToAllContainers(IContainerStateListener listener) {
		for (Map<Integer, NavigationExecutionContainer> containerMap : _executionContainers.values()) {
			for (NavigationExecutionContainer cont : containerMap.values()) {
				cont.addStateListener(listener);
			}
		}
	}

	/**
	 * Scans all robots and compares robot ids, so only containers of robotID receive the listener,
	 * which is attached directly rather than through this service.
	 */
	private synchronized void addRobotListenerToAllContainers(Integer robotID, IContainerStateListener listener) {
		for (Map<Integer, NavigationExecutionContainer> containerMap : _executionContainers.values()) {
			for (NavigationExecutionContainer cont : containerMap.values()) {
				MobileActionInstruction instruction = (MobileActionInstruction) cont.getCommand();
				MobileRobot rob = (MobileRobot) instruction.getDevice();
				if (robotID.equals(rob.getRobotId())) {
					cont.addStateListener(listener);
				}
			}
		}
	}

	/**
	 *
	 * Sends the commandMessage over the connection
	 *
	 */
	private void sendCommandMessage(MobileActionInstruction instruction) {
		// Motion instructions go to the motion queue; every other instruction goes to the action
		// queue.
		if (instruction instanceof MobileMotionInstruction) {
			sendMotionCommandMessage((MobileMotionInstruction) instruction);
		} else {
			sendActionCommandMessage(instruction);
		}
	}

	private void sendActionCommandMessage(MobileActionInstruction instruction) {

		// The message type starts as CANCELACTION. It becomes ACTION, with the command string and
		// exclusive flag, only when the action is a NavigationAction.
		NavigationActionMessage cmdMsg = new NavigationActionMessage();
		MobileRobot robot = (MobileRobot) instruction.getDevice();
		cmdMsg.setRobotID(robot.getRobotId());
		cmdMsg.setMRMSID(_mobileRobotSystem.getMRSID());
		cmdMsg.setCommandId(instruction.getId());
		cmdMsg.setCommandType(NavigationCommandType.CANCELACTION);

		try {
			IMobileRobotAction navAction = (IMobileRobotAction) instruction.getAction();
			if (navAction instanceof NavigationAction) {
				NavigationAction action = (NavigationAction) navAction;
				cmdMsg.setCommandType(NavigationCommandType.ACTION);
				cmdMsg.setActionCmd(action.getActionCmd());
				cmdMsg.setExclusiveSkill(action.isExclusiveAction());
			}

			// The message is queued first; then the container is initialized with it and moved to
			// Created.
			_connection.enqueueActionMessage(cmdMsg);
			NavigationExecutionContainer container = (NavigationExecutionContainer) instruction.getContainer();
			container.init(cmdMsg);

			ExecutionState newState = ExecutionState.Created;
			container.updateState(newState);

		} catch (ClassCastException e) {
			// A ClassCastException from the action cast releases the instruction's resources,
			// marks the container Invalid and is rethrown as IllegalArgumentException.
			NavigationExecutionContainer container = (NavigationExecutionContainer) instruction.getContainer();

			instruction.releaseResources(container);
			container.updateState(ExecutionState.Invalid);
			throw new IllegalArgumentException("Unexpected command type!", e);
		}

	}

	private void sendMotionCommandMessage(MobileMotionInstruction instruction) {

		// Stays null when the motion is none of the five handled types, which leads to the
		// IllegalStateException below.
		NavigationMotionMessage cmdMsg = null;
		MobileRobot robot = (MobileRobot) instruction.getDevice();

		try {

			IMobileRobotMotion cmd = (IMobileRobotMotion) instruction.getAction();

			if (cmd instanceof MobileRobotAbsoluteMotion) {
				MobileRobotAbsoluteMotion absCmd = (MobileRobotAbsoluteMotion) cmd;

				// A non-empty goal name selects a named location, whose id is looked up in the
				// navigation data. An empty name sends the goal pose as a position message.
				if (!absCmd.getGoalName().isEmpty()) {
					try {
						cmdMsg = new NavigationMotionMessageLocation(robot.getRobotId(),
								_mobileRobotSystem.getMRSID(), instruction.getId(), robot.getState().getMapId(),
								_mobileRobotSystem.getNavigationData().getLocation(robot, absCmd.getGoalName()).getLocId(),
								absCmd.getGoalPose(), absCmd.getMaxAcceleration(), absCmd.getMaxDeceleration(),
								absCmd.getMaxVelocity(), absCmd.getPreferForwardOrientation(),
								absCmd.getEnergyEfficiencyPlanningFactor(), absCmd.getMaxCentrifugal(),
								absCmd.getPayloadID());
					} catch (DataSourceAccessException e) {
						// An unknown location makes the container Invalid and removes it, which
						// also releases its resources, before IllegalArgumentException is thrown.
						NavigationExecutionContainer container = (NavigationExecutionContainer) instruction.getContainer();
						container.updateState(ExecutionState.Invalid);
						removeContainer(container);
						throw new IllegalArgumentException("Location does not exist!", e);
					}
				} else {
					cmdMsg = new NavigationMotionMessagePosition(robot.getRobotId(), _mobileRobotSystem.getMRSID(),
							instruction.getId(), robot.getState().getMapId(), absCmd.getGoalPose(),
							absCmd.getMaxAcceleration(), absCmd.getMaxDeceleration(), absCmd.getMaxVelocity(),
							absCmd.getPreferForwardOrientation(), absCmd.getEnergyEfficiencyPlanningFactor(),
							absCmd.getMaxCentrifugal(), absCmd.getPayloadID());
				}
			} else if (cmd instanceof MobileRobotDifferentialRelativeMotion) {
				MobileRobotDifferentialRelativeMotion diffRelCmd = (MobileRobotDifferentialRelativeMotion) cmd;

				// Differential relative motion supplies no accuracy values, so 0.0 is sent in the
				// norm and angle fields that the holonomic branch fills.
				cmdMsg = new NavigationMotionMessageRelative(robot.getRobotId(), _mobileRobotSystem.getMRSID(),
						instruction.getId(), robot.getState().getMapId(), diffRelCmd.getRelativePose(),
						diffRelCmd.getMaxAcceleration(), diffRelCmd.getMaxDeceleration(), diffRelCmd.getMaxVelocity(),
						0.0, 0.0, diffRelCmd.getTimeout());

			} else if (cmd instanceof MobileRobotHolonomicRelativeMotion) {
				MobileRobotHolonomicRelativeMotion holoRelCmd = (MobileRobotHolonomicRelativeMotion) cmd;

				cmdMsg = new NavigationMotionMessageRelative(robot.getRobotId(), _mobileRobotSystem.getMRSID(),
						instruction.getId(), robot.getState().getMapId(), holoRelCmd.getRelativePose(),
						holoRelCmd.getMaxAcceleration(), holoRelCmd.getMaxDeceleration(), holoRelCmd.getMaxVelocity(),
						holoRelCmd.getAccuracyNorm(), holoRelCmd.getAccuracyAngle(), holoRelCmd.getTimeout());

			} else if (cmd instanceof MobileRobotFollowVirtualTrackMotion) {
				MobileRobotFollowVirtualTrackMotion virtTrajCmd = (MobileRobotFollowVirtualTrackMotion) cmd;

				cmdMsg = new NavigationMotionMessageFollowTrajectory(robot.getRobotId(),
						_mobileRobotSystem.getMRSID(), instruction.getId(), robot.getState().getMapId(),
						virtTrajCmd.getTrajectory().getVirtualTrajectoryId(), virtTrajCmd.getMaxAcceleration(),
						virtTrajCmd.getMaxDeceleration(), virtTrajCmd.getMaxVelocity());

			} else if (cmd instanceof MobileRobotVirtualLineMotion) {
				MobileRobotVirtualLineMotion virtLineCmd = (MobileRobotVirtualLineMotion) cmd;

				// Only this branch passes the accuracy angle through NavigationCommon.deg2rad; the
				// holonomic branch sends getAccuracyAngle unchanged.
				cmdMsg = new NavigationMotionMessageVirtualLine(robot.getRobotId(), _mobileRobotSystem.getMRSID(),
						instruction.getId(), robot.getState().getMapId(), virtLineCmd.getStartPose(),
						virtLineCmd.getEndPose(), virtLineCmd.getMaxAcceleration(), virtLineCmd.getMaxDeceleration(),
						virtLineCmd.getMaxVelocity(), virtLineCmd.getAccuracyNorm(), NavigationCommon.deg2rad(virtLineCmd.getAccuracyAngle()));

			}
			// This exception leaves the method before anything is queued.
			if (cmdMsg == null) {
				throw new IllegalStateException("Motion type not supported yet by exectuion Service");
			}
			// The message is queued before the container is initialized and set to Created.
			_connection.enqueueMotionMessage(cmdMsg);
			NavigationExecutionContainer container = (NavigationExecutionContainer) instruction.getContainer();
			container.init(cmdMsg);

			ExecutionState newState = ExecutionState.Created;
			container.updateState(newState);

		} catch (ClassCastException e) {
			// A failed cast of the motion releases the instruction's resources, marks the
			// container Invalid and is rethrown as IllegalArgumentException.
			NavigationExecutionContainer container = (NavigationExecutionContainer) instruction.getContainer();
			container.init(cmdMsg);
			instruction.releaseResources(container);
			container.updateState(ExecutionState.Invalid);
			throw new IllegalArgumentException("Unexpected command type!", e);
		}
	}

	/**
	 * Cancels the command of the MobileRobotSystemProxy and sets expected
	 * execution state in the container.
	 *
	 * @param commandContainer
	 *            instance of
	 *            <code>com.quatelor.roboticsAPI.executionModel.CommandContainer</code>
	 */
	@Override
	public void cancel(ICommandContainer commandContainer) {
		if (commandContainer == null) {
			throw new IllegalArgumentException("command is null");
		}

		if (!(commandContainer instanceof NavigationExecutionContainer)) {
			throw new IllegalArgumentException("commandcontainer not from type NavigationExecutionContainer");
		}

		// Cancelling a finished container does nothing and raises no error.
		if (commandContainer.isFinished()) {
			return;
		}

		NavigationExecutionContainer myCommandContainer = (NavigationExecutionContainer) commandContainer;

		MobileActionInstruction instruction = null;
		IMobileRobotAction cmd = null;

		// Cast failures are reported as IllegalArgumentException instead of escaping as
		// ClassCastException.
		try {
			instruction = (MobileActionInstruction) commandContainer.getCommand();
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("Unexpected controller command type!", e);
		}

		try {
			cmd = (IMobileRobotAction) instruction.getAction();
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("Unexpected action type!", e);
		}

		/*
		 * Here we find out which MRS proxy requested the cancel and whether it
		 * owns the robot's lock.
		 */
		MobileRobot robotProxy = (MobileRobot) instruction.getDevice();
		MobileRobotSystemProxy mrsProxy = null;
		Controller robotController = robotProxy.getController();
		if (robotController instanceof MobileRobotSystemProxy) {
			mrsProxy = (MobileRobotSystemProxy) robotController;

			LOG.info("@cancel: Commanding (canceling) proxy id = " + mrsProxy.getProxyId());

			// Same lock rule as in beginExecution, but nothing in the container changes before the
			// exception is thrown.
			if (mrsProxy.isLocked(robotProxy) && !mrsProxy.ownsLock(robotProxy)) {
				throw new MobileRobotNotLockedException("The commanding proxy (id = " + mrsProxy.getProxyId()
						+ ") doesn't own robot's " + robotProxy.getRobotId() + " lock.");
			}

			// The checks run in this order, so an IHighLevelAction is always cancelled in-process,
			// even if it is also a motion or a NavigationAction. A motion gets a stop message and
			// a NavigationAction gets a CANCELACTION message with the same command id.
			if (cmd instanceof IHighLevelAction) {
				((IHighLevelAction) cmd).cancel(instruction);
			} else if (cmd instanceof IMobileRobotMotion) {
				MobileRobot robot = (MobileRobot) instruction.getDevice();
				NavigationMotionMessage cmdMsg = new NavigationMotionMessageStop(robot.getRobotId(),
						_mobileRobotSystem.getMRSID(), instruction.getId());
				LOG.info("@cancel: Canceling motion id = " + instruction.getId());
				_connection.enqueueMotionMessage(cmdMsg);
			} else if (cmd instanceof NavigationAction) {
				NavigationActionMessage actMsg = new NavigationActionMessage();
				MobileRobot robot = (MobileRobot) instruction.getDevice();
				actMsg.setCommandType(NavigationCommandType.CANCELACTION);
				actMsg.setRobotID(robot.getRobotId());
				actMsg.setCommandId(instruction.getId());
				actMsg.setMRMSID(_mobileRobotSystem.getMRSID());
				LOG.info("@cancel: Canceling action id = " + instruction.getId());
				_connection.enqueueActionMessage(actMsg);
			}

			// The container becomes Cancelled as soon as the request is queued, without waiting
			// for a job-state reply. An action of none of the three kinds sends nothing but is
			// still marked Cancelled.
			myCommandContainer.updateState(ExecutionState.Cancelled);
		} else {
			throw new IllegalArgumentException("Controller is no MobileRobotSystemProxy");
		}
	}

	@Override
	public void forcedCancel(ICommandContainer commandContainer) {
		// Same dispatch as cancel but without the proxy and lock checks, and the container type is
		// checked only after the cancel request has been sent.
		if (commandContainer == null) {
			throw new IllegalArgumentException("command is null");
		}

		if (commandContainer.isFinished()) {
			return;
		}

		MobileActionInstruction instruction = null;
		IMobileRobotAction cmd = null;

		try {
			instruction = (MobileActionInstruction) commandContainer.getCommand();
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("Unexpected controller command type!", e);
		}

		try {
			cmd = (IMobileRobotAction) instruction.getAction();
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("Unexpected action type!", e);
		}

		if (cmd instanceof IHighLevelAction) {
			((IHighLevelAction) cmd).cancel(instruction);
		} else if (cmd instanceof IMobileRobotMotion) {
			MobileRobot robot = (MobileRobot) instruction.getDevice();
			NavigationMotionMessage cmdMsg = new NavigationMotionMessageStop(robot.getRobotId(),
					_mobileRobotSystem.getMRSID(), instruction.getId());
			_connection.enqueueMotionMessage(cmdMsg);
		} else if (cmd instanceof NavigationAction) {
			NavigationActionMessage actMsg = new NavigationActionMessage();
			MobileRobot robot = (MobileRobot) instruction.getDevice();
			actMsg.setCommandType(NavigationCommandType.CANCELACTION);
			actMsg.setRobotID(robot.getRobotId());
			actMsg.setCommandId(instruction.getId());
			actMsg.setMRMSID(_mobileRobotSystem.getMRSID());

			_connection.enqueueActionMessage(actMsg);
		}
		if (commandContainer instanceof NavigationExecutionContainer) {
			((NavigationExecutionContainer) commandContainer).updateState(ExecutionState.Cancelled);
		} else {
			throw new IllegalStateException("There is an container not of type NavigationExecutionContainer in herer");
		}
	}

	public void cancelAll() {
		// Always throws; commands are cancelled one container at a time through cancel or
		// forcedCancel.
		throw new UnsupportedOperationException("CancelAll on a multi mobile robot system?");
	}

	/**
	 * Updates the state of the commands executed on the MobileRobotSystem.
	 *
	 * @param message
	 *            <code>com.quatelor.roboticsAPI.controllerModel.navigation.connection.
	 *            NavigationJobStateMessage</code>
	 * 
	 */
	synchronized void handleNavigationJobStateMessage(NavigationJobStateMessage message) {
		// Each reported job updates the container with the same robot id and command id, and ids
		// with no container are skipped. The whole map then goes to cleanup as the set of jobs the
		// robot still reports.
		for (Map.Entry<Integer, NavigationJob> entry : message.getCurrentJobStatusMap().entrySet()) {
			setState(message.getRobotID(), entry.getKey(), entry.getValue());
		}
		cleanContainers(message.getRobotID(), message.getCurrentJobStatusMap());
	}

	private void cleanContainers(Integer robotId, Map<Integer, NavigationJob> jobsMap) {

		// Removing entries while iterating the live ConcurrentHashMap view is allowed; its
		// iterator does not throw ConcurrentModificationException.
		Collection<NavigationExecutionContainer> containers = findContainers(robotId);
		if (containers != null) {
			Iterator<NavigationExecutionContainer> iterator = containers.iterator();
			while (iterator.hasNext()) {
				NavigationExecutionContainer container = iterator.next();
				MobileActionInstruction instruction = (MobileActionInstruction) container.getCommand();
				// A high-level container is dropped only once it is finished and
				// getTimeSinceLastStateChange exceeds 30000.
				if (instruction.getAction() instanceof IHighLevelAction && container.getState().isFinished()
						&& container.getTimeSinceLastStateChange() > 30000) {
					removeContainer(container);
				} else if (!(instruction.getAction() instanceof IHighLevelAction) && jobsMap != null
						&& !jobsMap.containsKey(instruction.getId())) {
					// Other containers missing from the reported jobs are removed unless they are
					// still Created; an unfinished one is set Invalid first. Example: the report
					// holds only job 5, so container 7 in an unfinished state other than Created
					// becomes Invalid and is removed, while container 8 in Created stays.
					if (container.getState() != ExecutionState.Created) {
						if (!container.getState().isFinished()) {
							container.updateState(ExecutionState.Invalid);
						}
						removeContainer(container);
					}
				}
			}
		}
	}

	/**
	 * Updates the state of the container of the given robot and command.
	 */
	private void setState(Integer robotId, Integer commandId, NavigationJob job) {
		// An unknown robot id or command id yields null and is skipped without error.
		NavigationExecutionContainer container = findContainer(robotId, commandId);
		if (container != null) {
			updateContainerState(container, job);
		}
	}

	/**
	 * Updates the state of the given ExecutionContainer from the given job.
	 *
	 * @param container
	 *            instance of
	 *            <code>NavigationExecutionContainer</code>
	 * @param job
	 *            instance of <code>NavigationJob</code>
	 */
	private synchronized void updateContainerState(NavigationExecutionContainer container, NavigationJob job) {
		container.updateState(job);
	}

	/**
	 * Sets all execution containers of the given robot to
	 * ExecutionState.Invalid, optionally with an error message, and removes
	 * them.
	 */
	synchronized void invalidateAllExecutionContainers(MobileRobot robot, String errorMessage) {

		// A robot with no containers returns at once.
		Iterable<NavigationExecutionContainer> containers = findContainers(robot.getRobotId());

		if (containers == null) {
			return;
		}

		for (NavigationExecutionContainer executionContainer : containers) {
			if (errorMessage != null) {
				// The message is stored before the state change, so it is already in place when
				// the container turns Invalid.
				executionContainer.updateErrorMessage(errorMessage);
			}

			executionContainer.updateState(ExecutionState.Invalid);
			// Removing from the live view inside this loop is allowed because the view belongs to
			// a ConcurrentHashMap.
			removeContainer(executionContainer);
		}
	}

	/**
	 * Releases the resources of the container and removes it from the cache.
	 *
	 * @param container
	 *            <code>com.quatelor.roboticsAPI.executionModel.
	 *            CommandContainer</code>
	 */
	private synchronized void removeContainer(ICommandContainer container) {

		MobileActionInstruction instruction = (MobileActionInstruction) container.getCommand();
		MobileRobot robot = (MobileRobot) instruction.getDevice();

		// Resources are released before the index is touched. A missing entry only logs a warning
		// and does not throw.
		instruction.releaseResources(container);

		Map<Integer, NavigationExecutionContainer> containers = _executionContainers.get(robot.getRobotId());
		if (containers != null) {
			NavigationExecutionContainer ec = containers.remove(instruction.getId());
			if (ec == null) {
				LOG.warn(
						"Tryng to remove non-existent container! No containers were found for command: " + instruction.getId());
			}
			// Dropping an empty inner map keeps the rule that findContainers returns null for a
			// robot with no containers.
			if (containers.size() == 0) {
				_executionContainers.remove(robot.getRobotId());
			}
		} else {
			LOG.warn(
					"Tryng to remove non-existent container! No containers were found for robot: " + robot.getRobotId());
		}
	}

	/**
	 * Returns all ExecutionContainers of the given robot, or null if it has
	 * none.
	 */
	@Override
	public synchronized Collection<NavigationExecutionContainer> findContainers(int robotId) {
		// The result is the live values view, not a copy, so it changes as containers are added or
		// removed.
		Map<Integer, NavigationExecutionContainer> containers = _executionContainers.get(robotId);
		if (containers != null) {
			return containers.values();
		} else {
			return null;
		}
	}

	/**
	 * Searches the ExecutionContainer of the given robot and command.
	 *
	 * @param robotId
	 *            id of the robot
	 * @param commandId
	 *            id of the command
	 * @return the container, or null if none was found
	 */
	@Override
	public synchronized NavigationExecutionContainer findContainer(Integer robotId, Integer commandId) {
		Map<Integer, NavigationExecutionContainer> containers = _executionContainers.get(robotId);
		if (containers != null) {
			return containers.get(commandId);
		} else {
			return null;
		}
	}

	@Override
	protected void dispose() {
		// shutdownNow discards per-robot notifications that have not run yet and interrupts the
		// one that is running, before the base class disposes.
		_robotListenerWorker.shutdownNow();
		super.dispose();
	}

	@Override
	public void onStateChanged(IExecutionContainer container, ExecutionState state) {
		// Called when this service is a listener on a container, which
		// addConstantListenerToContainer arranges for robots that have per-robot listeners. These
		// checks reject containers or commands of other types.
		if (container == null) {
			throw new IllegalArgumentException("container is null");
		}

		if (state == null) {
			throw new IllegalArgumentException("state is null");
		}

		if (!(container instanceof NavigationExecutionContainer)) {
			throw new IllegalArgumentException("container not from type NavigationExecutionContainer");
		}

		if (!(((NavigationExecutionContainer) container).getCommand() instanceof MobileActionInstruction)) {
			throw new IllegalArgumentException("command in Container not from type MobileActionInstruction");
		}

		MobileActionInstruction instruction = (MobileActionInstruction) ((NavigationExecutionContainer) container)
				.getCommand();

		MobileRobot robot = (MobileRobot) instruction.getDevice();
		// The list is fetched now but copied on the worker thread under its lock. Listeners added
		// or removed before the task runs are therefore included, and no listener runs while the
		// lock is held.
		final Collection<IRobotContainerStateListener> list = _robotContainerStateListener.get(robot.getRobotId());
		if (list != null) {
			_robotListenerWorker.execute(new Runnable() {
				@Override
				public void run() {
					Collection<IRobotContainerStateListener> snapshot;
					synchronized (list) {
						snapshot = new LinkedList<IRobotContainerStateListener>(list);
					}
					for (IRobotContainerStateListener listener : snapshot) {
						listener.onStateChanged(container, state);
					}
				}
			});
		}
	}

	@Override
	public void handleNavigationMessage(NavigationMessage message) {
		// Only job-state messages are handled. Every exception, including the one for other
		// message types, is logged here and not passed on to the caller.
		try {
			if (message instanceof NavigationJobStateMessage) {
				this.handleNavigationJobStateMessage((NavigationJobStateMessage) message);
			} else {
				throw new IllegalArgumentException("unknown message type for robot message: " + message.getHost()
						+ " " + message.getRobotID());
			}
		} catch (Exception ex) {
			LOG.error("Error while handling message", ex);
		}
	}
}
