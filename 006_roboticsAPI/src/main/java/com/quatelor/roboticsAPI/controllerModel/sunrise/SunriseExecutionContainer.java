/*
 * Tracks the execution state of one controller command that the Sunrise mapping splits into
 * primitives. Primitives report their state through primitiveStateChanged. That method moves the
 * container to an error state and cancels it, raises it to a later non-final state, or marks it
 * Finished once every primitive of the mapping token has finished. setState filters out repeated
 * states, can be suspended by blockStateChange and unblockStateChange, and wraps each applied
 * change with the registered callbacks. The mapping token must be set before any primitive event
 * arrives.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.executionModel.ExecutionContainer;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.executionModel.IFiredConditionInfo;
import com.quatelor.roboticsAPI.geometricModel.Tool;
import com.quatelor.roboticsAPI.geometricModel.ToolUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunriseExecutionContainer extends ExecutionContainer {

	private static final Logger LOG = LoggerFactory.getLogger(SunriseExecutionContainer.class);

	/**
	 * Set after construction through setMappingToken; until then the container has no primitives
	 * and primitive events throw.
	 */
	private SunriseMappingToken _mappingToken;
	/**
	 * Empty when the command carries no device, which makes isActive return false.
	 */
	private final String _deviceName;
	/**
	 * While true, setState drops every requested change, and finished primitives keep their SPR
	 * listeners.
	 */
	private boolean _blockStateChanges = false;
	private final List<IExecutionContainerStateCallback> _stateCallbacks = new ArrayList<IExecutionContainerStateCallback>();
	private final Tool _attachedToolObjects;

	public SunriseExecutionContainer(IControllerCommand command, ExecutorService eventWorker, IContainerStateListener stateListener) {
		super(command, eventWorker, stateListener);
		this._deviceName = this.getDeviceNameInternal(command);
		this._attachedToolObjects = ToolUtilities.createApplicationTool(command);
	}

	public SunriseMappingToken getMappingToken() {
		return _mappingToken;
	}

	public String getDeviceName() {
		return _deviceName;
	}

	public Tool getAttachedToolObjects() {
		return _attachedToolObjects;
	}

	/**
	 * Blocks all state changes until method
	 * {@link #unblockStateChange()} is called.
	 */
	public synchronized void blockStateChange() {
		_blockStateChanges = true;
	}

	/**
	 * Unblocks all state changes.
	 * Afterwards, method {@link #setState(ExecutionState)}
	 * passes state changes to the listeners again.
	 */
	public synchronized void unblockStateChange() {
		_blockStateChanges = false;
	}

	/**
	 * Ignores a callback that is already registered, compared by equals, so each callback runs
	 * once per state change.
	 */
	void addStateCallback(IExecutionContainerStateCallback stateCallback) {
		if (!_stateCallbacks.contains(stateCallback)) {
			_stateCallbacks.add(stateCallback);
		}
	}

	/**
	 * Runs under the container's lock, the same one guarding setState and the block flag, so
	 * concurrent primitive events are applied one at a time.
	 */
	synchronized void primitiveStateChanged(Primitive eventPrim, ExecutionState eventState, String errorMessage) {
		if (_mappingToken == null) {
			throw new IllegalStateException("Container has not been mapped to primitives");
		}

		LOG.trace("Primitive {} changed to state {} ({}).", eventPrim, eventState, this);

		final List<Primitive> prims = _mappingToken.getPrimitives();

		if (prims.isEmpty()) {
			throw new IllegalStateException("Unexpected event call: Primitive not in MappingToken: " + eventPrim);
		}

		// Only the first error changes the state and triggers cancellation; later errors while
		// already in an error state only extend the error message.
		if (eventState.isError() == true) {
			if (getState().isError() == false) {
				LOG.debug(this.toString() + " goes to invalid state because " + eventPrim + " failed with error: " + errorMessage);

				this.setErrorMessage(errorMessage);
				this.setState(eventState);
				// cancel the container unless the primitive went into ApplicationExit
				if (eventState != ExecutionState.ApplicationExit) {
					getCommand().getController().getExecutionService().cancel(this);
				}
			} else {
				this.appendErrorMessage(errorMessage);
			}
		} else {

			// The reporting primitive's own state must already be updated, because the loop below
			// reads getState of every primitive, including that one.
			if (eventState.isFinished() == true) {
				if (_blockStateChanges == false) {
					eventPrim.unregisterAllSprListener();
					LOG.trace("'{}' ordered primitive '{}' to unregister all its SPR listener.", this.toString(), eventPrim.toString());
				}

				boolean allFinished = true;
				// check all primitives if they are in finished state
				for (Primitive prim : prims) {
					if (prim.getState().isFinished() == false) {
						allFinished = false;
						break;
					}
				}

				// An error state takes precedence, so a container that failed earlier stays in
				// error even after all primitives end.
				if (allFinished) {
					if (!getState().isError()) {
						setFinishedState(eventPrim);
					} else {
						LOG.debug("All primitives finished, container still in error state ({})!", this);
					}
				}
			} else {
				// Non-final states only move the container forward: the new state is applied when
				// the current one compares lower, so a late event for an earlier stage is ignored.
				if (getState().compareTo(eventState) < 0) {
					this.setState(eventState);
				}
			}
		}
	}

	/**
	 * Hook for subclasses to choose the finished state; called only when all primitives have
	 * finished and the container is not in error.
	 */
	protected void setFinishedState(Primitive eventPrim) {
		this.setState(ExecutionState.Finished);
	}

	List<Primitive> getPrimitives() {
		return ((_mappingToken != null) ? _mappingToken.getPrimitives() : Collections.<Primitive> emptyList());
	}

	/**
	 * Matches by SPR runtime id across all primitives and returns the first owner, or null when
	 * none matches or no token is set.
	 */
	public Primitive findPrimitive(SPRRuntime sprRuntime) {
		List<Primitive> primitives = getPrimitives();

		for (Primitive p : primitives) {
			Collection<SPR> sprs = p.getAllSprs();
			for (SPR spr : sprs) {
				if (spr.getRuntime().getId() == sprRuntime.getId()) {
					return p;
				}
			}
		}
		return null;
	}

	boolean isActive() {
		return !"".equals(_deviceName);
	}

	/**
	 * Unlike primitive errors, this always requests Invalid; cancel chooses whether the execution
	 * service also cancels the container.
	 */
	void invalidateContainer(String errorMessage, boolean cancel) {
		setErrorMessage(errorMessage);
		setState(ExecutionState.Invalid);
		if (cancel) {
			getCommand().getController().getExecutionService().cancel(this);
		}
	}

	@Override
	protected synchronized void setState(ExecutionState state) {
		// Avoid duplicate state changes
		if (getState().equals(state) == false) {
			// Both callback rounds run only for a change that is actually applied; a failing
			// callback is logged and stops neither the other callbacks nor the change.
			if (!_blockStateChanges) {
				callBeforeSetStateListeners(state);
				super.setState(state);
				callAfterSetStateListeners();
			} else {
				LOG.debug("State changes blocked, current state: '{}', requested state: '{}' ({}).", getState(), state, this);
			}
		}
	}

	@Override
	protected void setFiredStopCondition(IFiredConditionInfo stopCondition) {
		super.setFiredStopCondition(stopCondition);
	}

	protected void setMappingToken(SunriseMappingToken token) {
		_mappingToken = token;
	}

	/**
	 * Takes the device name from an Instruction's device or an SPRCommand's SPR, and returns an
	 * empty string for any other command or a missing name.
	 */
	private String getDeviceNameInternal(IControllerCommand command) {
		String name = "";

		if (command instanceof Instruction) {
			Device device = ((Instruction) command).getDevice();
			if (device != null) {
				name = device.getName();
			}
		} else if (command instanceof SPRCommand) {
			final SPRCommand sprCommand = (SPRCommand) command;
			final String sprDeviceName = sprCommand.getSPR().getDeviceName();
			if (sprDeviceName != null) {
				name = sprDeviceName;
			}
		}

		return name;
	}

	private void callBeforeSetStateListeners(ExecutionState state) {
		for (IExecutionContainerStateCallback callback : _stateCallbacks) {
			try {
				callback.beforeSetState(this, state);
			} catch (Exception e) {
				LOG.warn("Exception by calling execution container state callback ({}).", this, e);
			}
		}
	}

	private void callAfterSetStateListeners() {
		for (IExecutionContainerStateCallback callback : _stateCallbacks) {
			try {
				callback.afterSetState(this);
			} catch (Exception e) {
				LOG.warn("Exception by calling execution container state callback ({}).", this, e);
			}
		}
	}
}
