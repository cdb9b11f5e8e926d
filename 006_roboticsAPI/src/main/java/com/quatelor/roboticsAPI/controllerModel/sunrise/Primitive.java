/*
 * Base class for a unit of execution that follows one or more SPRs on a Sunrise runtime and turns
 * their state changes into an ExecutionState for its SunriseExecutionContainer. Subclasses attach
 * SPRs with registerAsSprListener, and a shared inner listener then passes their callbacks on. It
 * drops events from SPRs not in the active list and drops transition states. The remaining state
 * changes go through the synchronized onSprStateChanged to the overridable handleSprStateChanged.
 * stateFromSpr turns a finished SPR's stop condition and runtime flags into a state and message,
 * and setState stores a new state, notifies state listeners synchronously, then informs the
 * container.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.Pair;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.IPrimitiveStateListener;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Primitive
{

	private static final Logger LOG = LoggerFactory.getLogger(Primitive.class);

	/**
	 * Only SPRs in this list have their state changes passed on; the list is guarded by its own
	 * monitor, which both registration and the listener's membership check take.
	 */
	private final List<SPR> _activeSPRStateListener = new ArrayList<SPR>(5);

	/**
	 * One listener object serves every registered SPR and forwards filtered runtime callbacks to
	 * the enclosing primitive.
	 */
	private class SprStateListener implements ISPRStateListener,
			ICompoundEventListener
	{
		@Override
		public synchronized void onSPRStateChanged(SPR eventSpr, SPRState newState)
		{
			synchronized (_activeSPRStateListener)
			{
				// An SPR not in the active list, such as one already unregistered, has its event
				// logged with the current stack and then ignored.
				boolean containsListElement = _activeSPRStateListener.contains(eventSpr);
				if (!containsListElement)
				{
					LOG.warn(
							"Unexpected: Primitive blocked call to method 'onSprStateChanged(...)' for {} (newState = {}) \n {}.",
							eventSpr, newState, Arrays.toString(Thread.currentThread().getStackTrace()));
					return;
				}
			}

			// The list lock is released before this point, so transition states are skipped and
			// stable states reach the subclass handler without the list lock held.
			if (newState.isTransitionState())
			{
				return;
			}

			Primitive.this.onSprStateChanged(eventSpr, newState);
		}

		/**
		 * Compound events are forwarded without the membership check applied to state changes.
		 */
		@Override
		public void onCompoundEvent(SPR spr, Message msg)
		{
			Primitive.this.onSprCompoundEvent(spr, msg);
		}
	}

	/**
	 * Kept as a single instance so the object removed from a runtime is the same one that was
	 * added.
	 */
	private final SprStateListener _sprStateListener = new SprStateListener();
	private final SunriseExecutionContainer _container;

	/**
	 * Lists the SPR and then attaches the shared listener to its runtime, with state changes
	 * delivered synchronously and compound events asynchronously; a state callback from another
	 * thread waits on the list lock until the SPR is listed.
	 */
	protected void registerAsSprListener(SPR spr)
	{
		synchronized (_activeSPRStateListener)
		{
			_activeSPRStateListener.add(spr);

			LOG.debug("Added SPR {} to list '_activeSPRStateListener'.", spr);
			spr.getRuntime().addSyncStateListener(_sprStateListener);
			spr.getRuntime().addAsyncCompoundEventListener(_sprStateListener);
		}
	}

	/**
	 * Reverses registerAsSprListener; an SPR that is not listed leaves the list unchanged, but the
	 * listener is still detached from its runtime.
	 */
	protected void unregisterAsSprListener(SPR spr)
	{
		synchronized (_activeSPRStateListener)
		{
			_activeSPRStateListener.remove(spr);

			LOG.debug("Removed SPR {} from list '_activeSPRStateListener'.", spr);
			spr.getRuntime().removeSyncStateListener(_sprStateListener);
			spr.getRuntime().removeAsyncCompoundEventListener(_sprStateListener);
		}
	}

	protected abstract void unregisterAllSprListener();

	public abstract Collection<SPR> getAllSprs();

	public abstract void cancel();

	protected Primitive(SunriseExecutionContainer container)
	{
		this._container = container;
	}

	public SunriseExecutionContainer getContainer()
	{
		return _container;
	}

	/**
	 * Checks run from the terminal phase backwards, so the first match wins: Invalid, then at or
	 * after Finalize gives Finished, at or after Active gives Executing, at or after Preparing
	 * gives Queued, else Created; for example a state between Active and Finalize maps to
	 * Executing.
	 */
	protected static ExecutionState mapSunriseStateToCommandState(SPRState sprState)
	{
		ExecutionState result;
		if (sprState == SPRState.Invalid)
		{
			result = ExecutionState.Invalid;
		}
		else if (sprState.isEqualOrAfter(SPRState.Finalize))
		{
			result = ExecutionState.Finished;
		}
		else if (sprState.isEqualOrAfter(SPRState.Active))
		{
			result = ExecutionState.Executing;
		}
		else if (sprState.isEqualOrAfter(SPRState.Preparing))
		{
			result = ExecutionState.Queued;
		}
		else
		{
			result = ExecutionState.Created;
		}
		return result;
	}

	/**
	 * Starts as Created and is read and written only under the primitive's monitor.
	 */
	private ExecutionState _state = ExecutionState.Created;

	public synchronized ExecutionState getState()
	{
		return this._state;
	}

	/**
	 * Repeating the current state notifies nobody; on a real change, state listeners are called
	 * first and the container second, with errorMessage passed as given, possibly null.
	 */
	protected synchronized void setState(ExecutionState newState, String errorMessage)
	{
		if (!getState().equals(newState))
		{
			LOG.debug("State change ({} --> {}) of {}.", _state.toString(), newState.toString(), this.toString());

			_state = newState;
			// Final copies so the anonymous caller can capture them.
			final ExecutionState fstate = newState;
			final Primitive primitive = this;

			_stateEventProvider.callListenersSync(new IEventCaller<IPrimitiveStateListener>()
			{
				@Override
				public void callFor(IPrimitiveStateListener listener)
				{
					listener.onStateChanged(primitive, fstate);
				}
			});
			_container.primitiveStateChanged(this, newState, errorMessage);
		}
	}

	/**
	 * Unfinished states map directly with no message; for finished ones the check order sets
	 * priority, so an error stop condition beats Invalid, and any fired stop condition or a stack
	 * stop beats application exit and cancel, e.g. a cancelled SPR whose stop condition fired
	 * reports Finished.
	 */
	protected Pair<ExecutionState, String> stateFromSpr(SPR spr, SPRState newState)
	{
		if (!newState.isFinished())
		{
			return Pair.create(mapSunriseStateToCommandState(newState), null);
		}

		SunriseStopCondition stopcond = spr.getRuntime().getFiredStopCondition();
		// A user-defined stop condition is recorded on the container with position data whether or
		// not it is an error condition.
		if (stopcond != null && stopcond.getUserDefinedStopCondition() != null)
		{
			_container.setFiredStopCondition(createFiredConditionInfo(spr, stopcond));
		}

		if (stopcond != null && stopcond.isErrorStopCondition())
		{
			String errorMessage = stopcond.getErrorMessage();
			// Falls back to the condition text when the stop condition has no error message.
			if (errorMessage == null)
			{
				errorMessage = stopcond.getCondition();
			}

			return Pair.create(ExecutionState.Invalid, errorMessage);
		}

		if (newState == SPRState.Invalid)
		{
			return Pair.create(ExecutionState.Invalid, spr.getRuntime().getErrorMessage());
		}

		if (stopcond != null || spr.getRuntime().isStoppedWithStack())
		{
			return Pair.create(ExecutionState.Finished, null);
		}

		if (spr.getRuntime().isApplicationExit())
		{
			return Pair.create(ExecutionState.ApplicationExit, "The application was asked to terminate.");
		}

		if (spr.getRuntime().isCanceled())
		{
			return Pair.create(ExecutionState.Cancelled, "The command was stopped due to a user cancel request.");
		}

		return Pair.create(ExecutionState.Finished, null);
	}

	/**
	 * For a motion instruction, reads commanded and measured joint, Cartesian and redundancy
	 * values from the robot observer tied to this SPR and builds root-relative frames for the
	 * default motion frame; any other command gets no position information.
	 */
	protected FiredConditionInfo createFiredConditionInfo(SPR spr,
			SunriseStopCondition stopCondition)
	{
		IControllerCommand command = getContainer().getCommand();
		if (!(command instanceof MotionInstruction))
		{
			return new FiredConditionInfo(stopCondition.getUserDefinedStopCondition(), null, null);
		}

		// The motion's device must be a Robot, otherwise this cast throws ClassCastException.
		Robot robot = (Robot) ((MotionInstruction) command).getDevice();
		ObjectFrame motionFrame = getContainer().getMappingToken().getDefaultMotionFrame();

		RobotObserver robotObserver = getContainer().getMappingToken().getUniqueRobotObserverInstance(
				robot, spr);
		JointPosition jointCommanded = new JointPosition((double[]) robotObserver.getCommandedJointOutport()
				.getValue());
		JointPosition jointMeasured = new JointPosition((double[]) robotObserver.getMeasuredJointOutport().getValue());

		ITransformation cartCommandedPositionSunrise = (MatrixTransformation) robotObserver.getCommandedCartPositionOutport()
				.getValue();
		ITransformation cartMeasuredPositionSunrise = (MatrixTransformation) robotObserver.getMeasuredCartPositionOutport()
				.getValue();

		// Status, turn and alpha of each side are combined into one LBRE1Redundancy for commanded
		// and one for measured.
		int cmdProtStopGetStatus = (Integer) robotObserver.getCommandedStatusOutport().getValue();
		int msrProtStopGetStatus = (Integer) robotObserver.getMeasuredStatusOutport().getValue();
		int cmdProtStopGetTurnNumber = (Integer) robotObserver.getCommandedTurnOutport().getValue();
		int msrProtStopGetTurnNumber = (Integer) robotObserver.getMeasuredTurnOutport().getValue();
		double cmdProtStopGetAlpha = (Double) robotObserver.getCommandedAlphaOutport().getValue();
		double msrProtStopGetAlpha = (Double) robotObserver.getMeasuredAlphaOutport().getValue();

		IRedundancyCollection redundancyCommanded = new LBRE1Redundancy(cmdProtStopGetAlpha, cmdProtStopGetStatus,
				cmdProtStopGetTurnNumber);
		IRedundancyCollection redundancyMeasured = new LBRE1Redundancy(msrProtStopGetAlpha, msrProtStopGetStatus,
				msrProtStopGetTurnNumber);

		// The same chain is applied to both poses: this inverted root transformation, then the
		// observer's Cartesian value, then the flange-to-motion-frame offset, giving a frame
		// parented to the robot root.
		Transformation transformationFromRobRootToWorld = robot.getRootFrame()
				.transformationFromWorld().invert();

		Transformation transformationFromRobotFlangeToMotionFrame = robot.getFlange()
				.transformationTo(motionFrame);

		Transformation transformationFromRobRootCommanded = transformationFromRobRootToWorld
				.compose(cartCommandedPositionSunrise)
				.compose(transformationFromRobotFlangeToMotionFrame);

		Frame resultCommandedPosition = new Frame(robot.getRootFrame(),
				transformationFromRobRootCommanded);
		// Redundancy is keyed by the robot's unique name in the frame's redundancy map.
		resultCommandedPosition.getRedundancyInformation().put(
				robot.getUniqueName(), redundancyCommanded);

		Transformation transformationFromRobRootMeasured = transformationFromRobRootToWorld
				.compose(cartMeasuredPositionSunrise)
				.compose(transformationFromRobotFlangeToMotionFrame);

		Frame resultMeasuredPosition = new Frame(robot.getRootFrame(),
				transformationFromRobRootMeasured);
		resultMeasuredPosition.getRedundancyInformation().put(
				robot.getUniqueName(), redundancyMeasured);

		PositionInformation positionInformation = new PositionInformation(resultMeasuredPosition,
				resultCommandedPosition, jointMeasured, jointCommanded);
		return new FiredConditionInfo(stopCondition.getUserDefinedStopCondition(), positionInformation, null);
	}

	/**
	 * Synchronized on the primitive, so state handling for different SPRs of one primitive never
	 * runs concurrently.
	 */
	private synchronized void onSprStateChanged(SPR eventSpr, SPRState newState)
	{
		handleSprStateChanged(eventSpr, newState);
	}

	private void onSprCompoundEvent(SPR spr, Message msg)
	{
		handleSprCompoundEvent(spr, msg);
	}

	/**
	 * Empty by default; subclasses override it to react to stable state changes.
	 */
	protected synchronized void handleSprStateChanged(SPR eventSpr, SPRState newState)
	{}

	/**
	 * Empty by default and, unlike state handling, not synchronized on the primitive.
	 */
	protected void handleSprCompoundEvent(SPR spr, Message msg)
	{}

	/**
	 * Built without an executor; setState notifies its listeners through callListenersSync.
	 */
	private final EventProvider<IPrimitiveStateListener> _stateEventProvider = new EventProvider<IPrimitiveStateListener>((ExecutorService) null);

	public final void addStateListener(IPrimitiveStateListener listener)
	{
		_stateEventProvider.addListener(listener);
	}

	public final void removeStateListener(IPrimitiveStateListener listener)
	{
		_stateEventProvider.removeListener(listener);
	}
}
