package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.common.events.IEventListener;
import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ErrorHandler;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRIdListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to store runtime information about an SPR.
 * 
 * <p>
 * Responsibilities:
 * <ul>
 * <li>Keep state (initialized, started, active, finished excepted, ...)
 * <li>Handle command ID, command group ID
 * <li>Make state information accessible (latches, listeners)
 * <li>Keep stop condition information and provide getter methods
 * </ul>
 */
public class SPRRuntime {
	public interface ISPRCancelListener extends IEventListener {
		void onCancelStarted();
	}

	private class AsyncSPRStateListenerToInformModules implements
			ISPRStateListener {
		@Override
		public void onSPRStateChanged(SPR spr, SPRState newState) {
			if (spr == getSPR()) {
				for (Module p : getSPR().getModules()) {
					p.onSPRStateChanged(newState);
				}
			}
		}
	}

	private class SyncSPRStateListenerToInformModules implements
		ISPRStateListener {
		@Override
		public void onSPRStateChanged(SPR spr, SPRState newState) {
			if (spr == getSPR()) {
				for (Module p : getSPR().getModules()) {
					p.onSPRStateChangedSync(newState);
				}
			}
		}
	}
	
	private class AsyncCompoundEventListenerToInformModules implements
			ICompoundEventListener {
		@Override
		public void onCompoundEvent(SPR spr, Message msg) {
			if (spr == getSPR()) {
				String instanceName = msg.getParamString(0);
				for (Module p : getSPR().getModules()) {
					if (p.getInstanceName().equals(instanceName)) {
						p.onAsyncEvent(msg);
					}
				}
			}
		}
	}

	private static final Logger LOG = LoggerFactory
			.getLogger(SPRRuntime.class);

	/**
	 * A timeout for updateSPR.
	 */
	private static final int SPR_UPDATE_TIMEOUT_SECS = (Integer) RoboticsAPIDefaults
			.getOptionalParameter("SPR_UPDATE_TIMEOUT_SECS", 1);

	private SPRState _state;

	private final AtomicBoolean _canceled = new AtomicBoolean(false);

	/**
	 * Will be set if a {@link #cancel()} was requested, but the SPR was not yet
	 * canceled.
	 */
	private final AtomicBoolean _canceling = new AtomicBoolean(false);

	private long _id = 0;
	
	private long _stackId = 0;

	/**
	 * Informs state listeners about state changes (CommandCreated, CommandFinished, ...).
	 */
	private final EventProvider<ISPRStateListener> _sprStateEventProvider = new EventProvider<ISPRStateListener>(
			(ExecutorService) null);
	private final List<ISPRStateListener> _syncSprStateListenerList = new CopyOnWriteArrayList<ISPRStateListener>();

	/**
	 * Allows asynchronous compound events (e.g. compoundEventReceivedBy...)
	 */
	private final EventProvider<ICompoundEventListener> _asyncCompoundEventEventProvider = new EventProvider<ICompoundEventListener>(
			(ExecutorService) null);

	/**
	 * Allows synchronous update of command ID/CommandGroupID
	 */
	private final EventProvider<ISPRIdListener> _sprIdEventProvider = new EventProvider<ISPRIdListener>(
			(ExecutorService) null);

	/**
	 * Allows synchronous compound events (e.g. compoundEventReceivedBy...)
	 */
	private final List<ICompoundEventListener> _syncCompoundListenerList = new CopyOnWriteArrayList<ICompoundEventListener>();

	/**
	 * Activated when the SPR reaches Preparing or a later state
	 */
	private CountDownLatch _transferLatch;

	/**
	 * Activated when the PreparationFinished state is reached
	 */
	private CountDownLatch _prepFinishedLatch;

	/**
	 * Activated when the Tuning state is reached
	 */
	private CountDownLatch _tuningLatch;
	
	/**
	 * Activated when the Active state is reached
	 */
	private CountDownLatch _activeLatch;

	/**
	 * Activated when the Maintaining state is reached
	 */
	private CountDownLatch _maintainingLatch;

	/**
	 * Activated when the command has been finished
	 */
	private CountDownLatch _finishedLatch;

	private Semaphore _updateSemaphore;

	private AtomicBoolean _isApplicationExit = new AtomicBoolean(false);

	/**
	 * If true, the SPR is an observer SPR and gets an additional stop
	 * condition "false".
	 */
	private boolean _isObserverSPR;

	/**
	 * Behavior on {@link #cancel()} call.
	 */
	private ISPRCancelBehavior _cancelBehavior = new DefaultCancelBehavior();

	private ISunriseCommandExecutor _executor;

	/* Sync for all methods that update or read other members than this one. */
	private final Object _stateLock = new Object();

	private final SPR _spr;

	private final AtomicReference<String> _errorMessage = new AtomicReference<String>();

	/**
	 * If this SPR is an SPR with SPRGroupStack strategy, this field references
	 * the stack this SPR belongs to.
	 */
	private SPR _stackRepresentative;

	private boolean _cleanedUp;

	private boolean _stopConditionChecked;

	/**
	 * Flag indicating if SPR is (almost) currently sent to controller.
	 */
	private volatile boolean _sending;

	/**
	 * Flag indicating if SPR has been stopped on stop condition and this SPR is part of an SPR stack.
	 */
	private volatile boolean _stoppedWithStack;

	private AtomicBoolean _cancelledBeforePreActive = new AtomicBoolean(false);

	public SPR getSPR() {
		return _spr;
	}

	ISunriseCommandExecutor getExecutor() {
		return _executor;
	}

	public SPRRuntime(SPR spr) {
		if (spr == null) {
			throw new IllegalArgumentException(
					"Parameter 'spr' must not be null.");
		}
		this._spr = spr;
		addAsyncCompoundEventListener(new AsyncCompoundEventListenerToInformModules());
		addStateListener(new AsyncSPRStateListenerToInformModules());
		addSyncStateListener(new SyncSPRStateListenerToInformModules());
		initialize(null);
	}
	
	/**
	 * @return the state of this strategy representative
	 */
	public final SPRState getState() {
		final SPRState state;
		synchronized (_stateLock) {
			state = _state;
		}
		return state;
	}

	private void checkStopCondition(StopConditionType sc) {
		if (_stopConditionChecked) {
			return;
		}
		_stopConditionChecked = true;

		if (sc.equals(StopConditionType.STOPCONDITIONID_CANCEL) || sc.equals(StopConditionType.STOPCONDITIONID_STACK_CANCEL)) {
			_canceled.set(true);
			LOG.debug(
					"Set '_canceled' flag for SPR '{}'.", getSPRIdString());
		} else if (sc.equals(StopConditionType.STOPCONDITIONID_STACK_STOP)){
			_stoppedWithStack = true;
		} else if (sc.isValid()) {
			final List<SunriseStopCondition> stopConditions = _spr
					.getStopConditions();
			if (sc.getId() < stopConditions.size()) {
				final SunriseStopCondition firedStopCondition = stopConditions
						.get(sc.getId());
				firedStopCondition.setFired();
				if (firedStopCondition.isStop1StopCondition()) {
					_canceled.set(true);
					LOG.debug(
							"Set '_canceled' flag for SPR '{}' because SPR was stopped by a stop condition for Stop1.",
							getSPRIdString());
				}
				LOG.debug("StopCondition fired '{}' for SPR '{}'.",
						firedStopCondition.toString(), getSPRIdString());
			} else {
				LOG.warn("Unknown stop condition '{}' fired for SPR '{}'.",
						sc.toString(), getSPRIdString());
			}
		}
	}

	public final void setState(SPRState newState) {
		setState(newState, StopConditionType.STOPCONDITIONID_NONE, null);
	}
	
	public final void setState(SPRState newState, StopConditionType stopCondition) {
		setState(newState, stopCondition, null);
	}

	/**
	 * @param newState
	 *            sets the new state. If the SPR is canceled and the current
	 *            state is {@link SPRState#CommandFinished final}, further
	 *            state changes will be ignored.
	 * @param stopCondition
	 * 				can be null
	 * @param errorString
	 * 				can be null
	 */
	public final void setState(SPRState newState, StopConditionType stopCondition, String errorString) {
		synchronized (_stateLock) {
			if (_state.equals(newState)) {
				return;
			}

			if (_executor != null) {
				_executor.beforePossibleStateChange(this, _state, newState);
			}

			if (isCanceled()
					&& _state.equals(SPRState.CommandFinished)
					&& newState.occursAfter(SPRState.CommandFinished)) {
				LOG.debug(
						"Ignore state change to '{}' because SPR '{}' is already canceled and in state '{}'.",
						newState.toString(), getSPRIdString(),
						_state.toString());
				return;
			}

			final boolean canceledBeforePreActive = _canceling.get()
					&& _state.isEqualOrBefore(SPRState.WaitingForDrives)
					&& newState.isEqualOrAfter(SPRState.Finalize);
			
			if (canceledBeforePreActive) {
				LOG.debug(
						"State change of SPR {} from '{}' to '{}' => set '_canceled' flag to true.",
						getSPRIdString(), _state.toString(),
						newState.toString());
				_canceled.set(true);
				_cancelledBeforePreActive.set(true);
				LOG.debug(
						"Set '_cancelledBeforePreActive' to '{}' for SPR '{}'.",
						_cancelledBeforePreActive.get(), getSPRIdString());
			}

			LOG.debug("State change ({} --> {}) of SPR {}.",
					_state.toString(), newState.toString(),
					getSPRIdString());
			_state = newState;

			updateLatches();
			updateFinished(stopCondition, errorString);

			if (newState.equals(SPRState.Maintaining)) {
				if (_executor != null) {
					_executor.sprStateChangeToMaintaining(_spr.getRuntime());
				}
			}
			callStateListeners(newState);
		}
	}

	/**
	 * Indicates whether this SPR was canceled while it was in
	 * {@link SPRState#WaitingForDrives} or an earlier state and then changed
	 * to {@link SPRState#Finalize} or a later state.
	 * 
	 * @return true if this SPR was canceled before pre activate.
	 */
	public boolean isCancelledBeforePreActive() {
		return _cancelledBeforePreActive.get();
	}

	private void updateFinished(StopConditionType stopCondition, String errorString) {
		if (_state.occursAfter(SPRState.Active) && !_cleanedUp) {

			// A stop condition implies cancel/finished
			checkStopCondition(stopCondition);
			_errorMessage.set(errorString);

			// Only clean up once a state after Maintaining that is no transition state is reached
			if (_state.occursAfter(SPRState.Maintaining)
					&& !_state.isTransitionState()) {
				cleanUpWhenFinished();
			}
		}
	}

	private void updateLatches() {
		if (_state.isEqualOrAfter(SPRState.Preparing)) {
			_sending = false;
			_transferLatch.countDown();
		}
		if (_state.equals(SPRState.PreparationFinished)) {
			_prepFinishedLatch.countDown();
		}
		if (_state.equals(SPRState.Tuning)) {
			_tuningLatch.countDown();
		}

		if (_state.equals(SPRState.Active)) {
			_activeLatch.countDown();
		}
		if (_state.equals(SPRState.Maintaining)) {
			_maintainingLatch.countDown();
		}
	}

	/**
	 * Extracts data from a state message received from connection and sets the
	 * state accordingly.
	 * 
	 * @param message
	 */
	void handleStateMessage(Message message) {
		SPRState newState = SPRState.fromId(message.getParamInt(0));
		int stopConditionIndex = message.getParamInt(1);
		int errorID = message.getParamInt(2);
		String errorString = null;

		if (errorID > 0){
			if (message.getParamCount() > 3) {
				errorString = message.getParamString(3);
			}
			
			if (errorString == null || errorString.isEmpty()) {
				errorString = ErrorHandler.mapErrorString(errorID);
			}
			
			if (message.getParamCount() > 4) {
				final Message errmsg = message.getParamMessageFromBlob(4);
				
				LOG.error(errmsg.toString());
				final List<Object> params = new ArrayList<Object>(errmsg.getParamCount() - 4);
				for (int cntPara = 4; cntPara < errmsg.getParamCount(); cntPara++){
					params.add(errmsg.getParam(cntPara).getValue());
				}
				params.add(errmsg.getParamString(2));
				params.add(errmsg.getParamString(0));
				params.add(errmsg.getParamString(1));
				errorString += String.format("\n"
						+ errmsg.getParamString(3) + " (%s) from compound \"%s\", instance \"%s\".", params.toArray());			
			}
		}

		setState(newState, StopConditionType.fromId(stopConditionIndex), errorString);

	}

	private void cleanUpWhenFinished() {
		_cleanedUp = true;

		if (_executor != null) {
			_executor.removeFinishedSPRRuntime(this);
		}
		_finishedLatch.countDown();
		if (_updateSemaphore != null) {
			// Release threads waiting in waitForUpdate()
			while (_updateSemaphore.hasQueuedThreads()) {
				_updateSemaphore.release();
			}
		}
		_spr.onFinished();
		_canceling.set(false);
	}

	/**
	 * @return true if {@link #cancel()} was called or a stop condition fired.
	 */
	public final boolean isCanceled() {
		return _canceled.get();
	}

	/**
	 * @return true if a stack stop condition fired.
	 */
	public boolean isStoppedWithStack() {
		return _stoppedWithStack;
	}

	/**
	 * @return true if {@link #cancelOnExit(boolean)} was used to stop the SPR
	 */
	public boolean isApplicationExit() {
		return _isApplicationExit.get();
	}

	public final void addStateListener(ISPRStateListener listener) {
		_sprStateEventProvider.addListener(listener);
	}

	public final void removeStateListener(ISPRStateListener listener) {
		_sprStateEventProvider.removeListener(listener);
	}

	public final void addSyncStateListener(ISPRStateListener listener) {
		_syncSprStateListenerList.add(listener);
	}
	public final void removeSyncStateListener(ISPRStateListener listener) {
		_syncSprStateListenerList.remove(listener);
	}
	
	public final void addSyncCompoundEventListener(ICompoundEventListener listener) {
		_syncCompoundListenerList.add(listener);
	}
	public final void removeSyncCompoundEventListener(ICompoundEventListener listener) {
		_syncCompoundListenerList.remove(listener);
	}
	
	
	public final void addAsyncCompoundEventListener(ICompoundEventListener listener) {
		_asyncCompoundEventEventProvider.addListener(listener);
	}

	public final void removeAsyncCompoundEventListener(ICompoundEventListener listener) {
		_asyncCompoundEventEventProvider.removeListener(listener);
	}

	public final void addIdListener(ISPRIdListener listener) {
		_sprIdEventProvider.addListener(listener);
	}
	public final void removeIdListener(ISPRIdListener listener) {
		_sprIdEventProvider.removeListener(listener);
	}

	private void prepareForUpdate() {
		_updateSemaphore.drainPermits();
	}
	void updateFinished() {
		_updateSemaphore.release();
	}
	private void waitForUpdate() {
		try {
			if (!_updateSemaphore.tryAcquire(SPR_UPDATE_TIMEOUT_SECS,
					TimeUnit.SECONDS)) {
				throw new IllegalStateException("Update of SPR did not succeed within "
						+ SPR_UPDATE_TIMEOUT_SECS + " second(s). Its state is " + getState());
			}
		} catch (InterruptedException e) {
			ThreadInterruptedException.interruptAndThrow(e);
		}
	}
	
	public final boolean waitForTransferred(int timeout, TimeUnit unit) {
		return CommonUtil.waitOnLatch(_transferLatch, timeout, unit);
	}
	public final boolean waitForTuning(long timeout, TimeUnit unit) {
		return CommonUtil.waitOnLatch(_tuningLatch, timeout, unit);
	}
	public final boolean waitForActive(long timeout, TimeUnit unit) {
		LOG.debug("Wait until SPR is going to Active: {} at state: {}", _spr, getState());
		if (CommonUtil.waitOnLatch(_activeLatch, timeout, unit)){
			LOG.debug("SPR : {} is Active", _spr);
			return true;
		}
		LOG.debug("Waiting for SPR: {} went to timeout", _spr);
		return false;
	}
	public final boolean waitForMaintaining(int timeout, TimeUnit unit) {
		return CommonUtil.waitOnLatch(_maintainingLatch, timeout, unit);
	}
	public final boolean waitForPreparationFinished(int timeout, TimeUnit unit) {
		return CommonUtil.waitOnLatch(_prepFinishedLatch, timeout, unit);
	}

	public final boolean waitForFinished(int timeout, TimeUnit unit) {
		return CommonUtil.waitOnLatch(_finishedLatch, timeout, unit);
	}

	private void callStateListeners(final SPRState state) {

		for (final ISPRStateListener listener : _syncSprStateListenerList) {
			listener.onSPRStateChanged(_spr, state);
		}

		if (_executor == null) {
			LOG.debug("Setting state {} of {} without executor", state, this);
			_sprStateEventProvider.callListenersSync(new IEventCaller<ISPRStateListener>() {
				@Override
				public void callFor(ISPRStateListener listener) {
					listener.onSPRStateChanged(_spr, state);
				}
			});
		} else {
			_sprStateEventProvider.callListenersAsync(new IEventCaller<ISPRStateListener>() {
				@Override
				public void callFor(ISPRStateListener listener) {
					listener.onSPRStateChanged(_spr, state);
				}
			});
		}
	}
	
	public final void callCompoundEventListeners(final Message eventMessage) {
		for (final ICompoundEventListener listener : _syncCompoundListenerList) {
			listener.onCompoundEvent(_spr, eventMessage);
		}

		if (_executor == null) {
			_asyncCompoundEventEventProvider.callListenersSync(new IEventCaller<ICompoundEventListener>() {
				@Override
				public void callFor(ICompoundEventListener listener) {
					listener.onCompoundEvent(_spr, eventMessage);
				}
			});
		} else {
			_asyncCompoundEventEventProvider.callListenersAsync(new IEventCaller<ICompoundEventListener>() {
				@Override
				public void callFor(ICompoundEventListener listener) {
					listener.onCompoundEvent(_spr, eventMessage);
				}
			});
		}
	}

	private void callSPRIdListeners(final long sprID) {
		_sprIdEventProvider.callListenersSync(new IEventCaller<ISPRIdListener>() {
			@Override
			public void callFor(ISPRIdListener listener) {
				listener.onSPRIdCreated(_spr, sprID);
			}
		});
	}
	
	/**
	 * @return the stop condition that fired or null if none
	 */
	public final SunriseStopCondition getFiredStopCondition() {
		for (SunriseStopCondition sc : this._spr.getStopConditions()) {
			if (sc.hasFired()) {
				return sc;
			}
		}
		return null;
	}

	/**
	 * @return the current command ID
	 */
	public final long getId() {
		return _id;
	}

	/**
	 * Sets the command ID and calls the according listeners
	 * @param id
	 */
	public final void setId(long id) {
		if (_id != id) {
			_id = id;
			callSPRIdListeners(_id);
		}
	}

	public final void setStackIdFromRepresentative() {
		if (_stackRepresentative != null) {
			_stackId = _stackRepresentative.getRuntime().getId();
		}
	}

	/**
	 * @return the id of the stack of this SPR
	 */
	public final long getStackId() {
		return _stackId;
	}

	/**
	 * Sets the executor if none is set yet and fully re-initializes the
	 * {@link SPRRuntime} unless it is running.
	 */
	public final void initialize(ISunriseCommandExecutor execService) {
		if (_executor == null && execService != null) {
			_executor = execService;
			_sprStateEventProvider.setEventWorker(_executor.getSprListenerWorker());
			_asyncCompoundEventEventProvider.setEventWorker(_executor.getSprListenerWorker());
		}

		synchronized (_stateLock) {
			// Initialize only if not running
			if (_state == null || _state.isEqualOrAfter(SPRState.Maintaining)) {
				createLatches();

				_id = 0;
				_stackId = 0;
				_canceled.set(false);
				_canceling.set(false);
				_cleanedUp = false;
				_stopConditionChecked = false;
				_cancelledBeforePreActive.set(false);

				// Reset StopConditions
				for (SunriseStopCondition sc : this._spr.getStopConditions()) {
					sc.resetFired();
				}

				// Indicate to Modules to reset their state
				for (Module p : _spr.getModules()) {
					p.onInitialize();
				}

				_state = SPRState.CommandCreated;

			} else if (_state == SPRState.CommandCreated) {
				// Already initialized, ignore
			} else {
				throw new IllegalStateException(
						"Can't initialize SPR '"
								+ _spr
								+ "' because it is not in Created or Finished state. The state is: "
								+ _state);
			}
		}
	}

	/** (Re-)Create the latches that indicate certain states of an {@link SPRRuntime}. */
	private void createLatches() {
		// (Re-)Initialize the CountDownLatches
		_transferLatch = new CountDownLatch(1);
		_prepFinishedLatch = new CountDownLatch(1);
		_tuningLatch = new CountDownLatch(1);
		_activeLatch = new CountDownLatch(1);
		_maintainingLatch = new CountDownLatch(1);
		_finishedLatch = new CountDownLatch(1);
		_updateSemaphore = new Semaphore(0, true);
	}

	/**
	 * Tries to set the canceling flag.
	 * @return true if SPR is already canceling
	 */
	private boolean checkAndSetCancelling() {
		return !_canceling.compareAndSet(false, true);
	}

	public boolean cancel() {
		return cancel(null);
	}

	public boolean cancel(ISPRCancelListener cancelStartedListener) {
		if (checkAndSetCancelling()) {
			return false;
		}

		if (cancelStartedListener != null) {
			cancelStartedListener.onCancelStarted();
		}

		try {
			_cancelBehavior.executeCancel(this);
		} catch (RuntimeException e) {
			LOG.error(
					"Error executing cancel behavior for SPR {}; will try to cancel SPR hard",
					_spr, e);
			cancelOnController();
		}

		return true;
	}

	public void cancelOnExit(boolean sendToController) {
		if (checkAndSetCancelling()) {
			return;
		}

		_isApplicationExit.set(true);

		if (!sendToController || !cancelOnControllerInternal()) {
			// SPR was not sent to controller or is already finished,
			// so it is finished locally.
			_spr.onFinished();
			callStateListeners(SPRState.CommandFinished);
		}
	}

	/**
	 * Ask the controller to cancel this SPR.
	 */
	public void cancelOnController() {
		_canceling.set(true);

		/*
		 * If the SPR is in CommandCreated state and not yet in send(), we can
		 * set it to Finished state.
		 */
		synchronized (_stateLock) {
			if (_state == SPRState.CommandCreated && !_sending) {
				LOG.debug("Canceling spr in created state: {}. Sending= {}", this, _sending);
				_canceled.set(true);
				LOG.debug("Set '_canceled', SPR '{}'", getSPRIdString());
				setState(SPRState.CommandFinished, StopConditionType.STOPCONDITIONID_CANCEL);
			} else {
				cancelOnControllerInternal();
			}
		}
	}

	/**
	 * Ask the controller to cancel this SPR unless it is finished.
	 * 
	 * @return true if cancellation message was sent to controller
	 */
	private boolean cancelOnControllerInternal() {
		final boolean isFinished;
		synchronized (_stateLock) {
			isFinished = _state.isFinished();
		}

		boolean cancelSent = false;
		if (_executor != null && !isFinished) {
			LOG.debug("Canceling on controller {}", this);
			_executor.getConnection().cancelSPR(this);
			cancelSent = true;
		}
		return cancelSent;
	}

	public ISPRCancelBehavior cancelBehavior() {
		return _cancelBehavior;
	}

	/**
	 * Allows to set the cancel behavior for this {@link SPRRuntime}.
	 */
	public void setCancelBehavior(ISPRCancelBehavior cancelBehavior) {
		if (cancelBehavior == null) {
			throw new IllegalArgumentException("cancelBehavior is null");
		}
		_cancelBehavior = cancelBehavior;
	}

	/**
	 * Cancels this SPR on the controller and waits a maximum time for it to be
	 * finished.
	 * 
	 * @param time
	 * @param unit
	 * @return true if the SPR was cancelled in the given time
	 * @see #waitForFinished(int, TimeUnit)
	 */
	public boolean cancelOnControllerAndWait(int time, TimeUnit unit) {
		cancelOnController();

		if (!waitForFinished(time, unit)) {
			LOG.error("Timeout expired while waiting {} {}s for SPR {} to be finished. Current state: {}", time, unit, _spr, getState());
			return false;
		}
		return true;
	}

	/**
	 * @return true if observer mode was activated for the SPR. false by
	 *         default.
	 */
	public boolean isObserverSPR() {
		return _isObserverSPR;
	}

	/**
	 * @param isObserverSPR
	 *            set to true to make strategy an observer SPR
	 */
	public void setObserverSPR(boolean isObserverSPR) {
		this._isObserverSPR = isObserverSPR;

		// Observer SPRs get an additional stop condition
		if (isObserverSPR) {
			_spr.addStopCondition("false");
		}
	}
	
	/**
	 * Sets the values returned by the SPR.
	 */
	void setReturnValues(Message message) {
		SPRState sprState = SPRState.fromId(message.getParamInt(1));
		LOG.debug("SPR: {} in state {}, received SprState: {}", _spr, getState(), sprState);
		_spr.getReturnValues().onReturnValuesReceived(sprState, message.getParamBlob(3));
	}

	@Override
	public String toString() {
		return "Runtime of SPR: " + _spr;
	}

	public void invalidateSPR(String errorMessage) {
		LOG.debug("Invalidating {}", this);
		cancelOnControllerInternal();
		setState(SPRState.Invalid, StopConditionType.STOPCONDITIONID_NONE, errorMessage);
	}

	/** @return the error message of the SPR or null */
	public String getErrorMessage() {
		return _errorMessage.get();
	}

	/**
	 * Starts an update of this SPR. Ignores calls without executor, before
	 * Tuning state or after the SPR has finished.
	 */
	public void update() {
		if (_executor == null 
				|| getState().occursBefore(SPRState.Tuning) || getState().isFinished()) {
			return;
		}

		prepareForUpdate();
		_executor.getConnection().updateSPR(_spr);
		waitForUpdate();
	}

	public String getSPRIdString() {
		return SPRUtilities.sprIdToString(_id, ".");
	}
	
	/**
	 * @return the representative of the stack this SPR belongs to
	 */
	public SPR getStackRepresentative() {
		return this._stackRepresentative;
	}

	/**
	 * Sets the representative of the stack this SPR belongs to.
	 */
	public void setStackRepresentative(SPR stackRepresentative) {
		this._stackRepresentative = stackRepresentative;
	}

	/**
	 * Sends this SPR to the controller.
	 */
	void send() {
		if (_executor == null) {
			return;
		}
		
		synchronized (_stateLock) {
			if (this._canceling.get() || this._canceled.get()) {
				if (_state == SPRState.CommandCreated || _state.isFinalState()) {
					// SPR was already canceled -> no need to send it to
					// controller
					return;
				}
			}

			// From now on SPR can not be just canceled without sending it to
			// controller.
			_sending = true;
		}

		_executor.getConnection().sendSPR(_spr);
	}
	
	public void handleReturnStateMessage(Message message) {
		try {
			final int errorId = message.getParamInt(0);

			if (errorId == 0){
				if (message.getParamCount() > 3) {
					setReturnValues(message);
				}
			} else {
				LOG.warn("Got error {} for SPR {} after update call --> Ignore", String.valueOf(errorId), SPRUtilities.sprIdToString(message.getId(), "."));
			}
			
		} 
		catch (Error e) {
			LOG.warn("Error while setting SPR return state: {}", message.toString());
			throw e;
		}
		updateFinished();		
	}

	/**
	 * @return true if SPR uses an {@link StopEvaluatorModule}.
	 */
	public boolean hasStopEvaluator() {
		return getSPR().hasModule(StopEvaluatorModule.class);
	}
}
