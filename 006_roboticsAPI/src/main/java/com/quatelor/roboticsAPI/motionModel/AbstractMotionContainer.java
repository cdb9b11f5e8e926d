/*
 * Tracks one motion instruction, or each robot motion of a batch, as a list of command containers,
 * and merges their state-change callbacks into one overall state, error, fired stop condition and
 * current motion. The constructor builds one container per motion through the subclass hook, and
 * append adds more while the container is unfinished. onStateChanged pulls the overall state
 * forward, records the executing container and publishes motion started and finished events on the
 * event worker, either through a per-container segment listener or directly. Each finishing
 * container is removed from the list; once every remaining one has reached
 * FinishedAwaitingRecoveryInfo, the subclass finish hook runs, listeners are told and the latches
 * release callers of await, while an error or an accepted stop condition first cancels the others
 * silently.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.Pair;
import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.conditionModel.ConditionObserver;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.FiredConditionInfo;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.executionModel.IExecutionContainer;
import com.quatelor.roboticsAPI.executionModel.IFiredConditionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMotionContainer implements IMotionContainer, IContainerStateListener {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractMotionContainer.class);

    /**
     * Containers not yet handled as finished; execContainerFinished removes each one, so an empty
     * list means all are done. Synchronized because callbacks and append touch it from different
     * threads.
     */
    private final List<ICommandContainer> _executionContainers;
    /**
     * Counted down exactly once, when all containers have reached FinishedAwaitingRecoveryInfo;
     * isFinished and both await variants rely on it.
     */
    private final CountDownLatch _finishedAwaitingRecovery = new CountDownLatch(1);
    /**
     * Counted down in execContainerFinished only when the overall state is not Invalid; otherwise
     * it is handed to onContainerFinishedInternal, and await and validate block until it is
     * released.
     */
    private final CountDownLatch _errorHandlerFinished = new CountDownLatch(1);
    private final AtomicReference<ICommandContainer> _currentContainer = new AtomicReference<ICommandContainer>();
    /**
     * Set only by compareAndSet from null, so it keeps the first container that finished with an
     * error.
     */
    private final AtomicReference<ICommandContainer> _failedContainer = new AtomicReference<ICommandContainer>();
    private final EventProvider<IContainerStateListener> _containerEventProvider;
    /**
     * First container ever created; its runtime data seeds _runtimeData before any container
     * executes.
     */
    private final AtomicReference<ICommandContainer> _firstContainer = new AtomicReference<ICommandContainer>();
    /**
     * First accepted stop condition, rebuilt to carry the last finished motion; null until one is
     * accepted.
     */
    private final AtomicReference<IFiredConditionInfo> _firedStopCondition = new AtomicReference<IFiredConditionInfo>();
    /**
     * Stays null for a single motion, in which case any fired condition is accepted as a stop
     * condition.
     */
    private Collection<ICondition> _batchStopConditions;
    private IParameterSet _batchParams;
    /**
     * Set by silentCancel; afterwards finished containers publish no motionFinished and record no
     * error or stop condition.
     */
    private boolean _silentCancel;
    private final MotionInstruction _motionInstruction;
    /**
     * Volatile so a state written from callback threads is seen by callers of getState.
     */
    private volatile ExecutionState _currentState = ExecutionState.Created;
    private MotionBatch _batch;
    private final ExecutorService _eventWorker;
    private final ExecutorService _cleanupWorker;
    private final boolean _isSynchronous;
    private final AtomicReference<ICommandRuntimeData> _runtimeData = new AtomicReference<ICommandRuntimeData>();
    /**
     * Guards onContainerFinished so the subclass hook and the finished notification run only once.
     */
    private boolean _controllerFinishedCalled;
    /**
     * Trigger observers grouped by condition, each paired with its motion; cleanTriggerObservers
     * disposes and clears them.
     */
    private final Map<ICondition, List<Pair<IMotion, ConditionObserver>>> _triggerObservers = new HashMap<ICondition, List<Pair<IMotion, ConditionObserver>>>();
    /**
     * Holds entries only for containers whose runtime data supports segment events; a missing key
     * tells onStateChanged to publish motionStarted itself.
     */
    private final Map<ICommandContainer, MultiSegmentListener> _segmentChangedListeners;
    /**
     * Updated by segment changes or by a container entering Executing; getCurrentMotion hides it
     * once finished.
     */
    private IMotion _currentMotion = null;
    /**
     * Previous motion, used by getLastExecutedMotion, by the stop condition info and, with
     * _lastFinishedContainer, to avoid publishing the same finish twice.
     */
    private IMotion _lastFinishedMotion = null;
    private ICommandContainer _lastFinishedContainer = null;

    protected AbstractMotionContainer(MotionInstruction motionInstruction, boolean isSynchronous,
            ExecutorService eventWorker, ExecutorService cleanupWorker) {
        super();

        // The lists and maps are assigned before any container is created, because
        // createExecutionContainer writes into them.
        _executionContainers = Collections.synchronizedList(new ArrayList<ICommandContainer>());
        _segmentChangedListeners = new HashMap<ICommandContainer, MultiSegmentListener>();
        _eventWorker = eventWorker;
        _cleanupWorker = cleanupWorker;
        _containerEventProvider = new EventProvider<IContainerStateListener>(eventWorker);
        _motionInstruction = motionInstruction;
        _isSynchronous = isSynchronous;

        // createExecutionContainerInternal is called from here, before any subclass constructor
        // body has run.
        IMotion motion = _motionInstruction.getAction();

        // A batch yields one container per robot motion, and its parameters and conditions are
        // kept for subclasses and for stop-condition filtering.
        if (motion instanceof MotionBatch) {
            _batch = (MotionBatch) motion;
            _batchParams = _batch.getParams();
            _batchStopConditions = _batch.getConditions();

            for (RobotMotion mot : _batch.getMotions()) {
                createExecutionContainer(mot, isSynchronous);
            }
        }
        else {
            createExecutionContainer(motion, isSynchronous);
        }
    }

    protected ExecutorService getEventWorker() {
        return _eventWorker;
    }

    /**
     * Compares state ids, so reaching a later state also counts; an empty list returns true, which
     * is what happens after the last container is removed.
     */
    private boolean haveAllExecutionContainersReachedState(ExecutionState state) {
        synchronized (_executionContainers) {
            for (ICommandContainer executionContainer : _executionContainers) {
                if (executionContainer.getState().getId() < state.getId()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Creates the container through the subclass hook, attaches a segment listener when its
     * runtime data can report segments, and adds it to the tracked list.
     */
    private ICommandContainer createExecutionContainer(IMotion motion, boolean isSynchronous) {
        final ICommandContainer executionContainer = createExecutionContainerInternal(motion, isSynchronous);
        final ICommandRuntimeData runtimeData = executionContainer.getRuntimeData();

        if (runtimeData != null && runtimeData instanceof IMultiSegmentMotionData) {
            final MultiSegmentListener segmentChangedListener = new MultiSegmentListener(
                    (IMultiSegmentMotionData) runtimeData);
            _segmentChangedListeners.put(executionContainer, segmentChangedListener);
        }

        _executionContainers.add(executionContainer);

        // Only the very first container created seeds _runtimeData; later ones replace it only
        // when they reach Executing.
        if (_firstContainer.compareAndSet(null, executionContainer)) {
            _runtimeData.set(runtimeData);
        }

        return executionContainer;
    }

    @Override
    public boolean hasFired(ICondition condition) {
        // Throws IllegalStateException while unfinished, because getFiredBreakConditionInfo does;
        // false when no stop condition was accepted.
        return getFiredBreakConditionInfo() != null && getFiredBreakConditionInfo().getFiredCondition().equals(condition);
    }

    protected abstract ICommandContainer createExecutionContainerInternal(IMotion motion, boolean isSynchronous);

    /**
     * Waits for the error handler first and then for the finished latch, so both must have been
     * released before it returns.
     */
    @Override
    public void await() {
        try {
            waitForErrorHandlerToFinish();
            _finishedAwaitingRecovery.await();
        }
        catch (InterruptedException e) {
            ThreadInterruptedException.interruptAndThrow(e);
        }
    }

    /**
     * Shares one time budget between both latches. For example, with a 5 second timeout and
     * containers finishing after 2 seconds, the error handler gets the remaining 3000 ms; a budget
     * already used up makes the second await return at once with only its current count checked.
     */
    @Override
    public void await(long timeout, TimeUnit unit) throws TimeoutException {
        try {
            long startTime = System.currentTimeMillis();
            if (_finishedAwaitingRecovery.await(timeout, unit)) {
                long stillToWait = unit.toMillis(timeout) - (System.currentTimeMillis() - startTime);
                if (!_errorHandlerFinished.await(stillToWait, TimeUnit.MILLISECONDS)) {
                    throw new TimeoutException("Timeout expired waiting for " + this + " to be finished. "
                            + "Error handler is not finished.");
                }
            }
            else {
                throw new TimeoutException("Timeout expired waiting for " + this + " to be finished");
            }
        }
        catch (InterruptedException e) {
            ThreadInterruptedException.interruptAndThrow(e);
        }
    }

    /**
     * Does nothing without an error; otherwise waits for the error handler and lets the failed
     * container report its problem.
     */
    @Override
    public void validate() {
        ICommandContainer cont = _failedContainer.get();
        if (cont != null) {
            waitForErrorHandlerToFinish();
            cont.validate();
        }
    }

    private void waitForErrorHandlerToFinish() {
        try {
            _errorHandlerFinished.await();
        }
        catch (InterruptedException e) {
            ThreadInterruptedException.interruptAndThrow(e);
        }
    }

    /**
     * True once all containers have finished, whether or not the error handler has finished.
     */
    @Override
    public boolean isFinished() {
        return _finishedAwaitingRecovery.getCount() == 0;
    }

    @Override
    public boolean hasError() {
        return _failedContainer.get() != null;
    }

    @Override
    public String getErrorMessage() {
        ICommandContainer cont = _failedContainer.get();
        return cont != null ? cont.getErrorMessage() : null;
    }

    /**
     * Null after finishing when no stop condition was accepted.
     */
    @Override
    public IFiredConditionInfo getFiredBreakConditionInfo() {
        if (!isFinished()) {
            throw new IllegalStateException("container not finished");
        }
        return _firedStopCondition.get();
    }

    /**
     * The list is copied under its lock, because cancelling can trigger finish callbacks that
     * remove entries from it while the loop runs.
     */
    @Override
    public void cancel() {
        LOG.debug("cancel {}", toString());
        List<ICommandContainer> reversedContainers;
        synchronized (_executionContainers) {
            reversedContainers = new ArrayList<ICommandContainer>(_executionContainers);
        }
        // reverse the containers to cancel the last appended container first
        Collections.reverse(reversedContainers);
        // iterate over the containers and cancel them
        for (ICommandContainer cont : reversedContainers) {
            LOG.debug("canceling {}", cont.toString());
            cont.cancel();
        }
    }

    /**
     * The flag is set before cancelling, so containers that end because of this cancel raise no
     * further events, errors or stop conditions.
     */
    protected void silentCancel() {
        _silentCancel = true;
        cancel();
    }

    @Override
    public IMotion getCurrentMotion() {
        if (isFinished()) {
            return null; // we finished - current motion is not available anymore
        }
        return _currentMotion;
    }

    /**
     * Falls back to the current motion while none has finished yet, so the result is null only
     * before anything started.
     */
    @Override
    public IMotion getLastExecutedMotion() {
        if (_lastFinishedMotion == null) {
            return _currentMotion;
        }
        return _lastFinishedMotion;
    }

    /**
     * Accepts only a single non-batch motion while the container is still running; the new
     * container gets this container's synchronous mode and is handed to the subclass to execute.
     */
    @Override
    public void append(final IMotion motion) {
        if (motion == null) {
            throw new IllegalArgumentException("motion is null");
        }

        // batches cannot be appended
        if (motion instanceof MotionBatch) {
            throw new IllegalArgumentException("can't append batch to a motion");
        }

        // check if container is already finished
        if (isFinished()) {
            throw new IllegalStateException("Motion already finished");
        }

        ICommandContainer createdExecutionContainer = createExecutionContainer(motion, isSynchron());
        executeAppendedMotion(createdExecutionContainer);

        LOG.debug("Appended {}", motion);
    }

    protected abstract void executeAppendedMotion(ICommandContainer createdExecutionContainer);

    public ICommandContainer getFirstCommandContainer() {
        return _firstContainer.get();
    }

    public Collection<ICommandContainer> getCommandContainers() {
        return Collections.unmodifiableList(_executionContainers);
    }

    /**
     * States are compared by enum order, so the overall state only moves forward. For example, the
     * first container reaching Executing moves it from Created to Executing, and another container
     * reporting Executing later changes nothing.
     */
    @Override
    public void onStateChanged(IExecutionContainer cont, ExecutionState state) {

        if (cont instanceof ICommandContainer) {
            ICommandContainer container = (ICommandContainer) cont;
            LOG.debug("State change to state '{}' of {}.", state, cont.toString());
            // The executing container becomes the source of getRuntimeData from now on.
            if (state == ExecutionState.Executing) {
                _currentContainer.set(container);
                _runtimeData.set(container.getRuntimeData());
                if (!_segmentChangedListeners.containsKey(cont)) {
                    /*
                     * without a segment listener no segment change events arrive for this container, so the
                     * motionStarted event is issued here
                     */
                    _currentMotion = ((MotionInstruction) container.getCommand()).getAction();
                    onMotionStarted(_currentMotion);
                }
            }

            // Finished and awaiting-recovery states are routed to finish handling instead of
            // updating the overall state.
            if (state.isFinishedOrAwaitingRecovery()) {
                LOG.debug("{} of {} reached state '{}' => check if motion container finished.", cont.toString(),
                              toString(), state);
                execContainerFinished(container);
            }
            else if (_currentState.compareTo(state) < 0) {
                /*
                 * update Motion state
                 */
                LOG.debug("{} is first execution container which reached state '{}' => pull {} to the new state.",
                              cont.toString(), state.toString(), toString());
                setState(state);
            }
        }
        else {
            LOG.error("Not an instance of ICommandContainer: " + cont.toString());
        }
    }

    /**
     * A failed remove means this container was already handled, so repeated finish callbacks for
     * it are ignored.
     */
    private void execContainerFinished(ICommandContainer cont) {

        boolean shouldCancel = false;

        if (!_executionContainers.remove(cont)) {
            /*
             * container is already finished
             */
            return;
        }

        if (!_silentCancel) {
            /*
             * fire final motion finished event
             */
            fireMotionFinished(cont);

            /*
             * check for error
             */
            if (cont.hasError()) {
                // Only the first failing container is kept; later errors still trigger
                // cancellation.
                _failedContainer.compareAndSet(null, cont);
                shouldCancel = true;

                // Being Invalid keeps the error handler latch from being released below, which
                // leaves it to the subclass hook.
                setState(ExecutionState.Invalid);

                LOG.debug(this.toString() + " goes to invalid state because " + cont + " failed with error: "
                        + cont.getErrorMessage());
            }
            else {
                // True only when this container's fired condition is accepted, which then cancels
                // the remaining containers.
                shouldCancel = setFiredStopCondition(cont.getFiredBreakConditionInfo());
            }
        }

        // The segment listener is detached so a finished container sends no more segment events.
        MultiSegmentListener multiSegmentListener = _segmentChangedListeners.remove(cont);

        if (multiSegmentListener != null) {
            multiSegmentListener.removeListener();
        }

        // Checks only the containers still in the list, because the current one has already been
        // removed.
        boolean allFinished = haveAllExecutionContainersReachedState(ExecutionState.FinishedAwaitingRecoveryInfo);

        if (allFinished) {
            LOG.debug("All execution container of motion container '{}' reached at least state '{}'.", toString(),
                          ExecutionState.FinishedAwaitingRecoveryInfo.toString());

            if (_currentState != ExecutionState.Invalid) {
                _errorHandlerFinished.countDown();
                setState(ExecutionState.Finished);
            }

            // Runs before the finished latch is released, so await callers return only after the
            // subclass hook has been called.
            onContainerFinished(cont);

            /*
             * set finished flag
             */
            _finishedAwaitingRecovery.countDown();
            // Trigger observers are disposed only after the whole container has finished.
            cleanTriggerObservers();
        }
        else if (shouldCancel) {
            // Some containers are still running, so they are cancelled silently after an error or
            // an accepted stop condition.
            silentCancel();
        }
    }

    /**
     * Accepts a condition only when none is stored yet, one was reported, and either there is no
     * batch or the batch lists it. For example, for a batch with conditions {A}, a container
     * reporting B is ignored and no cancellation follows.
     */
    private boolean setFiredStopCondition(IFiredConditionInfo firedStopConditionInfo) {
        boolean shouldCancel = false;
        if (_firedStopCondition.get() == null && firedStopConditionInfo != null
                && (_batchStopConditions == null || _batchStopConditions.contains(firedStopConditionInfo
                        .getFiredCondition()))) {
            // associate _lastFinishedMotion with the IFiredConditionInfo
            IFiredConditionInfo stopCondInfoWithMotion = new FiredConditionInfo(firedStopConditionInfo
                    .getFiredCondition(), firedStopConditionInfo.getPositionInfo(), _lastFinishedMotion);
            // compareAndSet keeps the first accepted condition if two containers finish at the
            // same time.
            _firedStopCondition.compareAndSet(null, stopCondInfoWithMotion);
            shouldCancel = true;
        }
        return shouldCancel;
    }

    /**
     * Publishes the finish of the last segment, which the segment listener never reports, and
     * skips it when the same motion from the same container was already published.
     */
    private void fireMotionFinished(ICommandContainer cont) {

        if (_currentMotion != null) {
            // only publish finished motion if it is different from last one or came from another container
            if (!_currentMotion.equals(_lastFinishedMotion)
                    || _lastFinishedContainer == null
                    || !_lastFinishedContainer.equals(cont)) {
                onMotionFinished(_currentMotion);
            }
            _lastFinishedMotion = _currentMotion;
            _lastFinishedContainer = cont;
        }
        else {
            // no segment change events were received, so the motionFinished event is issued here
            LOG.error("_currentMotion was null at execContainerFinished. Apparently no segment change events from Sunrise received.");
            // Without segment events the container's own command action is reported as finished.
            MotionInstruction miMotion = (MotionInstruction) cont.getCommand();
            onMotionFinished(miMotion.getAction());
        }
    }

    /**
     * Each observer is disposed asynchronously on the cleanup worker, while the map is cleared at
     * once, so a second call finds nothing to dispose.
     */
    public synchronized void cleanTriggerObservers() {
        for (List<Pair<IMotion, ConditionObserver>> list : _triggerObservers.values()) {
            for (Pair<IMotion, ConditionObserver> pair : list) {
                final ConditionObserver obs = pair.getB();
                _cleanupWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        obs.dispose();
                    }
                });
            }
        }
        _triggerObservers.clear();
    }

    /**
     * The subclass receives the error handler latch so it can release it when the state is
     * Invalid.
     */
    private void onContainerFinished(ICommandContainer cont) {
        if (!_controllerFinishedCalled) {
            _controllerFinishedCalled = true;
            onContainerFinishedInternal(cont, _errorHandlerFinished);
            notifyListenersOnFinished();
        }
    }

    protected abstract void onContainerFinishedInternal(ICommandContainer cont, CountDownLatch errorHandlerFinished);

    /**
     * Fires an event only for an actual change, so the repeated state updates from onStateChanged
     * do not produce duplicate notifications.
     */
    private void setState(ExecutionState newState) {
        if (!newState.equals(_currentState)) {
            LOG.debug("State change to state '{}' (old state: '{}') of motion container '{}'.", newState.toString(),
                          _currentState.toString(), toString());
            _currentState = newState;
            fireContainerStateChangedEvent(_currentState);
        }
    }

    public void addContainerListener(IContainerStateListener listener) {
        _containerEventProvider.addListener(listener);
    }

    public void removeContainerListener(IContainerStateListener listener) {
        _containerEventProvider.removeListener(listener);
    }

    /**
     * Listener callbacks run asynchronously on the event worker; only IMotionContainerListener
     * instances receive motion events.
     */
    private void onMotionStarted(final IMotion motion) {
        _containerEventProvider.callListenersAsync(new IEventCaller<IContainerStateListener>() {
            @Override
            public void callFor(IContainerStateListener listener) {
                if (listener instanceof IMotionContainerListener) {
                    ((IMotionContainerListener) listener).motionStarted(motion);
                }
            }
        });
    }

    /**
     * A null motion only logs a warning and publishes nothing.
     */
    private void onMotionFinished(final IMotion motion) {
        if (motion == null) {
            LOG.warn("onMotionFinished called for no motion.");
            return;
        }
        _containerEventProvider.callListenersAsync(new IEventCaller<IContainerStateListener>() {
            @Override
            public void callFor(IContainerStateListener listener) {
                if (listener instanceof IMotionContainerListener) {
                    ((IMotionContainerListener) listener).motionFinished(motion);
                }
            }
        });
    }

    private void notifyListenersOnFinished() {
        _containerEventProvider.callListenersAsync(new IEventCaller<IContainerStateListener>() {
            @Override
            public void callFor(IContainerStateListener listener) {
                if (listener instanceof IMotionContainerListener) {
                    ((IMotionContainerListener) listener).containerFinished(AbstractMotionContainer.this);
                }
            }
        });
    }

    /**
     * Every registered listener receives state changes, not only motion container listeners.
     */
    private void fireContainerStateChangedEvent(final ExecutionState state) {
        LOG.debug("Motion container '{}' fired container state changed event for state '{}'.", toString(),
                      state.toString());
        _containerEventProvider.callListenersAsync(new IEventCaller<IContainerStateListener>() {
            @Override
            public void callFor(IContainerStateListener listener) {
                listener.onStateChanged(AbstractMotionContainer.this, state);
            }
        });
    }

    /**
     * Runtime data of the first container until some container reaches Executing, then that
     * container's data.
     */
    @Override
    public ICommandRuntimeData getRuntimeData() {
        return _runtimeData.get();
    }

    @Override
    public MotionInstruction getCommand() {
        return _motionInstruction;
    }

    @Override
    public ExecutionState getState() {
        return _currentState;
    }

    protected IParameterSet getBatchParams() {
        return _batchParams;
    }

    protected MotionBatch getBatch() {
        return _batch;
    }

    public boolean isSynchron() {
        return _isSynchronous;
    }

    @Override
    public String toString() {
        return "Motion Container for " + getCommand();
    }

    /**
     * Registers itself with the runtime data on construction; execContainerFinished detaches it
     * when its container finishes.
     */
    private final class MultiSegmentListener implements IMultiSegmentListener {

        private Motion<?> _currentSegment = null;
        private final IMultiSegmentMotionData _listenerRuntimeData;

        private MultiSegmentListener(IMultiSegmentMotionData runtimeData) {
            _listenerRuntimeData = runtimeData;

            _listenerRuntimeData.addListener(this);
        }

        private void removeListener() {
            _listenerRuntimeData.removeListener(this);
        }

        /**
         * Trace with segments S1 then S2: the first call reports only S1 started; the second
         * reports S1 finished, stores S1 as last finished and reports S2 started. S2's finish is
         * reported by fireMotionFinished when the container ends.
         */
        @Override
        public synchronized void currentSegmentChanged(Motion<?> currentSegment) {

            // the previous segment is reported as finished before the new one is reported as started;
            // the first segment change only reports a start

            if (_currentSegment != null) {
                onMotionFinished(_currentSegment);
            }
            _currentSegment = currentSegment;
            // The previous motion becomes the last finished one unless it is already stored there.
            if (_currentMotion != null && (_lastFinishedMotion == null || !_lastFinishedMotion.equals(_currentMotion))) {
                _lastFinishedMotion = _currentMotion;
            }
            _currentMotion = _currentSegment;
            onMotionStarted(_currentSegment);

        }
    }

    /**
     * The list for a condition is created the first time an observer for that condition is added,
     * so several motions can share one condition.
     */
    public void addTriggerConditionObserver(ConditionObserver obs, IMotion motion) {
        final ICondition condition = obs.getCondition();
        List<Pair<IMotion, ConditionObserver>> list = null;
        if (_triggerObservers.containsKey(condition)) {
            list = _triggerObservers.get(condition);
        }
        else {
            list = new ArrayList<Pair<IMotion, ConditionObserver>>();
            _triggerObservers.put(condition, list);
        }
        Pair<IMotion, ConditionObserver> pair = new Pair<IMotion, ConditionObserver>(motion, obs);
        list.add(pair);
    }

}
