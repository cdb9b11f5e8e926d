/*
 * Runs execution containers for one device: it expands each container's primitives into SPRs,
 * gives every SPR a fresh ID from the connection, registers it in an ordered running map, sends
 * it, and waits up to a configurable timeout for the controller to report it as transferred. SPR
 * runtimes call back into it on state changes; those callbacks remove finished SPRs, store
 * recovery positions in motion containers and update the pause bookkeeping. Pausing takes two
 * steps. startPause blocks new execution and waits for motion-stopped events, then
 * cancelSPRSInPausedState cancels running motion SPRs newest first, lists those that must be
 * resumed and fires the cancel listener once every listed SPR has settled. resendPausedSprs
 * resends the listed SPRs under new IDs, and cancelPausedSprs cancels them instead. All shared
 * maps and fields are changed under _mapLock.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.Pair;
import com.quatelor.common.concurrent.CountDownBarrier;
import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class executes the SunriseExecutionContainer for one Device
 */
class DeviceExecutor implements ISunriseCommandExecutor
{
    /**
     * Listener put on the stop evaluator of every motion SPR in reinitializeSprRuntime. When that
     * evaluator reports the motion stopped, it writes the axis position commanded at the stop
     * event into the owning motion container as the recovery position, together with the SPR's
     * control mode.
     */
    private class UpdateRecoveryInfoOnMotionStoppedListener implements StopEvaluatorModule.IMotionStoppedListener
    {
        @Override
        public void onMotionStopped(final SPRRuntime sprRuntime)
        {
            SunriseExecutionContainer seContainer = null;
            // The SPR must still be in _runningSPRs here; updateRunningSPRList removes this
            // listener before it drops the entry.
            seContainer = _runningSPRs.get(sprRuntime.getId()).getB();
            // The listener is only added for SPRs of motion containers, so any other container
            // type means the registration rules were broken.
            if (!(seContainer instanceof SunriseMotionExecutionContainer))
            {
                throw new IllegalStateException("Unexpected: SunriseExecutionContainer should be "
                        + "an SunriseMotionExecutionContainer.");
            }

            final SunriseMotionExecutionContainer sunriseMotionExecCont = (SunriseMotionExecutionContainer) seContainer;
            final StopEvaluatorModule stopEvaluator = getStopEvaluator(sprRuntime);
            LOG.debug("Motion of SPR {} stopped => update recovery information in {} ({}).",
                    sprRuntime.getSPRIdString(), sunriseMotionExecCont.toString(), DeviceExecutor.this);
            // This uses the position captured at the stop event, whereas handleRecoveryInfo reads
            // the stop evaluator's last return value when the SPR finishes.
            storeRecoveryPositionInContainerIfNecessary(sprRuntime, sunriseMotionExecCont,
                    getControlMode(sprRuntime), stopEvaluator.getAxisQCmdFromMotionStopEvent());
        }
    }

    /**
     * Listener created anew for each startPause call. It calls the paused listener as soon as the
     * first registered stop evaluator reports a stopped motion. Failing that, it calls the paused
     * listener once every registered runtime has reached a final state.
     */
    private static class MotionStopEventListener implements ISPRStateListener
    {
        private class StopEvaluatorMotionStoppedListener implements StopEvaluatorModule.IMotionStoppedListener
        {
            @Override
            public void onMotionStopped(final SPRRuntime runtime)
            {
                LOG.debug("'OnMotionStopped' received from SPR {} ({}).", runtime.getSPRIdString(),
                        this);
                // The flag is set before unregistering, so registerToRuntime calls that come after
                // the stop event return at once and add no listeners.
                _motionStoppedReceived.set(true);
                // Unregistering from every runtime means that later final-state changes no longer
                // reach onSPRStateChanged and cannot call the paused listener again through that
                // path.
                unregisterAll();
                _pausedListener.onAsyncCallback();
            }
        }

        /**
         * Runtimes still being watched. Registration and state callbacks change this list, and
         * unregisterAll holds the list's own monitor while it iterates, which a synchronizedList
         * needs for iteration.
         */
        private final List<SPRRuntime> _runtimes = Collections
                .synchronizedList(new ArrayList<SPRRuntime>());

        private final IAsyncCallbackListener _pausedListener;
        private final StopEvaluatorMotionStoppedListener _stopEvaluatorListener = new StopEvaluatorMotionStoppedListener();
        private final AtomicBoolean _motionStoppedReceived = new AtomicBoolean(false);

        MotionStopEventListener(final IAsyncCallbackListener pausedListener)
        {
            _pausedListener = pausedListener;
        }

        /**
         * Watches a runtime for its final state and, when it has a stop evaluator, for its
         * motion-stopped event. If the evaluator has already stopped, the stop path runs at once
         * instead of subscribing. Once any stop has been received, further runtimes are ignored.
         */
        public void registerToRuntime(final SPRRuntime runtime)
        {
            if (_motionStoppedReceived.get())
            {
                return;
            }
            _runtimes.add(runtime);
            runtime.addStateListener(this);
            LOG.debug("Added SPRStateListener for SPR {} ({}).", runtime.getSPRIdString(), this);
            if (runtime.hasStopEvaluator())
            {
                final StopEvaluatorModule stopEvaluator = getStopEvaluator(runtime);
                if (!stopEvaluator.getIsMotionStopped())
                {
                    stopEvaluator.addMotionStoppedListener(_stopEvaluatorListener);
                    LOG.debug("Added MotionStoppedListener for SPR {} ({}).",
                            runtime.getSPRIdString(), this);
                }
                else
                {
                    LOG.debug("SPR {} already stopped => no MotionStoppedListener "
                            + "registered ({}).", runtime.getSPRIdString(), this);
                    // Running the stop path inline can call the paused listener while startPause
                    // is still registering. The remaining registerToRuntime calls then return
                    // early because the flag is set.
                    _stopEvaluatorListener.onMotionStopped(runtime);
                }
            }
        }

        private void unregisterAll()
        {
            synchronized (_runtimes)
            {
                for (SPRRuntime runtime : _runtimes)
                {
                    runtime.removeStateListener(this);
                    LOG.debug("Removed SPRStateListener from SPR {} ({}).",
                            runtime.getSPRIdString(), this);
                    removeStopEvaluatorListener(runtime);
                }
                _runtimes.clear();
            }
        }

        private void removeStopEvaluatorListener(final SPRRuntime runtime)
        {
            if (runtime.hasStopEvaluator())
            {
                final StopEvaluatorModule stopEvaluator = getStopEvaluator(runtime);
                stopEvaluator.removeMotionStoppedListener(_stopEvaluatorListener);
                LOG.debug("Removed MotionStoppedListener from SPR {} ({}).",
                        runtime.getSPRIdString(), this);
            }
        }

        /**
         * Only final states matter here. The finished runtime stops being watched and its
         * stop-evaluator listener is removed. For example, with two runtimes registered, the first
         * to finish leaves one in the list and nothing fires; the second empties the list and the
         * paused listener is called.
         */
        @Override
        public synchronized void onSPRStateChanged(final SPR spr, final SPRState newState)
        {
            if (newState.isFinalState())
            {
                _runtimes.remove(spr.getRuntime());
                removeStopEvaluatorListener(spr.getRuntime());
                if (_runtimes.size() == 0)
                {
                    _pausedListener.onAsyncCallback();
                }
            }
        }
    }

    /**
     * Pairs an SPR runtime with the execution container it was created for.
     */
    private static class SPRData
    {
        private final SPRRuntime _runtime;
        private final SunriseExecutionContainer _execContainer;

        public SPRData(final SPRRuntime runtime, final SunriseExecutionContainer execContainer)
        {
            this._runtime = runtime;
            this._execContainer = execContainer;
        }

        public SunriseExecutionContainer getExecutionContainer()
        {
            return _execContainer;
        }

        public SPRRuntime getSPRRuntime()
        {
            return _runtime;
        }
    }

    /**
     * Records the single SPR that a safety stop hit. The flag decides where that SPR is removed
     * from the running list. When it is true (the Stop0 path), beforePossibleStateChange removes
     * it on the Stopping transition and removeFinishedSPRRuntime skips it. When it is false (the
     * Stop1 path), the normal removal applies.
     */
    private static class ErrorSPRData extends SPRData
    {

        private final boolean _delayHandlingForUpToDateReturnValues;

        public ErrorSPRData(final SPRRuntime runtime, final SunriseExecutionContainer execContainer,
                final boolean delayNecessary)
        {
            super(runtime, execContainer);
            _delayHandlingForUpToDateReturnValues = delayNecessary;
        }

        public boolean isDelayedHandlingNecessary()
        {
            return _delayHandlingForUpToDateReturnValues;
        }
    }

    /**
     * SPR_LOG is a separate child logger, so the printing of SPR details in printSPR can be
     * switched on or off apart from the executor's own logging.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DeviceExecutor.class);
    private static final Logger SPR_LOG = LoggerFactory.getLogger(DeviceExecutor.class
            .getCanonicalName() + ".spr");

    /**
     * Seconds that ensureThatSunriseAccepted waits for each SPR to be transferred before
     * invalidating it.
     */
    private static final int SPR_STARTED_TIMEOUT_SECS;

    static
    {
        // Read once when the class is initialized, with 3 as the default. The configured value
        // must be an Integer, because the cast happens during class initialization.
        SPR_STARTED_TIMEOUT_SECS = (Integer) RoboticsAPIDefaults.getOptionalParameter(
                "SPR_STARTED_TIMEOUT_SECS", 3);
    }

    /**
     * Maps SPR ID to its runtime and container. A LinkedHashMap keeps the order in which SPRs were
     * registered, which createReversedSPRList turns into newest-first order for cancelling.
     */
    private final Map<Long, Pair<SPRRuntime, SunriseExecutionContainer>> _runningSPRs = Collections
            .synchronizedMap(new LinkedHashMap<Long, Pair<SPRRuntime, SunriseExecutionContainer>>());

    /**
     * One shared listener instance, so it can be removed from any stop evaluator by reference in
     * resendPausedSprs and removeMotionStoppedListener.
     */
    private final UpdateRecoveryInfoOnMotionStoppedListener _updateRecoveryInfoListener = new UpdateRecoveryInfoOnMotionStoppedListener();

    /**
     * Maps motion ID to the ID of the SPR most recently registered for that motion. A resend
     * overwrites the entry with the new SPR ID.
     */
    private final Map<Long, Long> _motionSPRIds = Collections
            .synchronizedMap(new HashMap<Long, Long>());
    /**
     * Guards compound reads and writes across _runningSPRs, _pauseSPRs, _motionSPRIds,
     * _errorSPRData and _incompleteRecoveryInfoSPR. The synchronized maps alone only make single
     * calls atomic.
     */
    private final Object _mapLock = new Object();

    /**
     * SPRs cancelled or stopped for a pause that must be resent or cancelled when the pause ends,
     * keyed by SPR ID in insertion order.
     */
    private final Map<Long, Pair<SPRRuntime, SunriseExecutionContainer>> _pauseSPRs = Collections
            .synchronizedMap(new LinkedHashMap<Long, Pair<SPRRuntime, SunriseExecutionContainer>>());
    /**
     * Set at the end of cancelSPRSInPausedState and cleared when the pause-finished event fires or
     * the list is cleared. While it is false, updatePausedSPRList does nothing and reports the
     * pause as not finished.
     */
    private final AtomicBoolean _pauseListActiveForChanges = new AtomicBoolean(false);

    /**
     * The SPR hit by Stop0 or Stop1, or null. It is recorded by handleErrorMessageInPausing or
     * saveStoppedSPR and moved into the pause list by saveStoppedSPRInPauseList.
     */
    private ErrorSPRData _errorSPRData = null;
    /**
     * An SPR in Maintaining without a stop evaluator whose recovery position is still outstanding.
     * While it is set and its container is unfinished, the pause does not count as finished.
     */
    private SPRData _incompleteRecoveryInfoSPR = null;

    /**
     * Callback for the end of a cancel-for-pause. It is reset to null after firing, so each
     * listener that is set is called at most once.
     */
    private IAsyncCallbackListener _canceledListener;
    private final Object _cancelListenerLock = new Object();

    private final SunriseExecutionService _executionService;
    private final SunriseConnection _connection;
    private final Device _device;
    private final ExecutorService _sprListenerWorker;
    private final String _deviceName;

    /**
     * Set once by dispose; afterwards executeContainer and SPR registration throw
     * IllegalStateException.
     */
    private AtomicBoolean _isBeingDisposed = new AtomicBoolean(false);
    /**
     * Counted up by blockExecution(true) and down by blockExecution(false). executeContainer
     * awaits its reset token before executing, and dispose counts it down for as long as it is
     * set.
     */
    private final CountDownBarrier _executionBarrier = new CountDownBarrier();
    private DeviceMappingSnapshot _deviceMappingSnapshot = new DeviceMappingSnapshot();

    /**
     * The device may be null, in which case toString shows an empty device name.
     */
    DeviceExecutor(final Device device, final SunriseExecutionService sunriseExecutionService)
    {
        _device = device;
        _executionService = sunriseExecutionService;
        _deviceName = (_device != null) ? _device.getName() : "";
        _sprListenerWorker = sunriseExecutionService.getSprListenerWorker();
        _connection = _executionService.getConnection();
    }

    /**
     * Handles only the transition to Stopping, and only for an SPR recorded with delayed handling.
     * Such an SPR is removed from the running and pause lists here. removeFinishedSPRRuntime tests
     * the opposite condition, so it leaves that SPR alone.
     */
    @Override
    public void beforePossibleStateChange(final SPRRuntime sprRuntime,
            final SPRState currentState, final SPRState newState)
    {
        if (newState == SPRState.Stopping)
        {
            boolean pausedFinished = false;
            synchronized (_mapLock)
            {
                if (this.delayedHandlingNecessary(sprRuntime))
                {
                    LOG.debug("Delayed removal of SPR {} (delay necessary for up to date "
                            + "ReturnValues; {}).", sprRuntime.getSPRIdString(), this);
                    updateRunningSPRList(sprRuntime);
                    pausedFinished = updatePausedSPRList(sprRuntime);
                }
            }
            // The pause-finished event is fired after _mapLock is released, so the listener
            // callback does not run while the maps are locked.
            if (pausedFinished)
            {
                fireCancelExecutedForPauseEvent();
            }
        }
    }

    /**
     * Called when an SPR finishes. It removes the SPR from the running list, stores its recovery
     * information and updates the pause list, unless the SPR is the Stop0 one whose removal
     * already happened in beforePossibleStateChange.
     */
    @Override
    public void removeFinishedSPRRuntime(final SPRRuntime sprRuntime)
    {
        // IDs are assigned in reinitializeSprRuntime, so an SPR without one was never put in
        // _runningSPRs.
        if (sprRuntime.getId() == 0)
        {
            LOG.warn("The SPR does not have an ID yet - it can't be in the SPR map - nothing to "
                    + "remove ({}).", this);
            return;
        }
        LOG.debug("'removeFinishedSPRRuntime' called for SPR {} ({}).",
                sprRuntime.getSPRIdString(), this);

        boolean pausedFinished = false;
        synchronized (_mapLock)
        {
            if (!this.delayedHandlingNecessary(sprRuntime))
            {
                updateRunningSPRList(sprRuntime);
                pausedFinished = updatePausedSPRList(sprRuntime);
            }
        }
        if (pausedFinished)
        {
            fireCancelExecutedForPauseEvent();
        }
    }

    /**
     * Called when an SPR reaches Maintaining. On a pausable controller it records an SPR stopped
     * by Stop1 for the pause list, stores a null recovery position for SPRs in a non-recoverable
     * control mode and updates the pause list. On any other controller it does nothing.
     */
    @Override
    public void sprStateChangeToMaintaining(final SPRRuntime sprRuntime)
    {
        if (!(_executionService.getController().isPausable()))
        {
            LOG.debug("SPR {}: controller not pausable ({}).", sprRuntime.getSPRIdString(), this);
            return;
        }

        boolean pauseFinished = false;

        // check whether the SPR was stopped by Stop1
        final boolean stoppedByStop1 = wasSPRStoppedByStop1(sprRuntime);

        synchronized (_mapLock)
        {
            if (stoppedByStop1)
            {
                LOG.debug("SPR: {} stopped by Stop1 ({}).", sprRuntime.getSPRIdString(), this);
                saveStoppedSPR(sprRuntime);
            }
            // This requires the SPR to still be in _runningSPRs, because the helper reads its
            // container from there.
            handleRecoveryInfoForNotRecoverableSPR(sprRuntime);
            pauseFinished = updatePausedSPRList(sprRuntime);
        }
        if (pauseFinished)
        {
            fireCancelExecutedForPauseEvent();
        }
    }

    /**
     * Ends a pause without resending: deactivates the pause list, unblocks the container of every
     * listed SPR and empties the list. Unlike clearPausedSPRList, it leaves
     * _incompleteRecoveryInfoSPR as it is.
     */
    public void clearPausedSPRListAndUnblockContainer()
    {
        synchronized (_mapLock)
        {
            _pauseListActiveForChanges.set(false);
            LOG.debug("Set '_pauseListActiveForChanges' to '{}' ({}).",
                    _pauseListActiveForChanges.get(), this);
            for (Pair<SPRRuntime, SunriseExecutionContainer> element : _pauseSPRs.values())
            {
                final SunriseExecutionContainer exeContainer = element.getB();
                exeContainer.unblockStateChange();
                LOG.debug("Unblocked state change of {} (current state: {}, SPR {}, {}).",
                        exeContainer.toString(), exeContainer.getState(), element.getA()
                                .getSPRIdString(), this);
            }
            _pauseSPRs.clear();
            LOG.debug("List '_pauseSPRs' cleared ({}).", this);
        }
    }

    /**
     * Empties the pause bookkeeping without unblocking any container. The callers either unblock
     * the containers themselves while resending (resendSPRs) or cancel the SPRs.
     */
    private void clearPausedSPRList()
    {
        synchronized (_mapLock)
        {
            _pauseListActiveForChanges.set(false);
            LOG.debug("Set '_pauseListActiveForChanges' to '{}' ({}).",
                    _pauseListActiveForChanges.get(), this);
            _pauseSPRs.clear();
            LOG.debug("List '_pauseSPRs' cleared ({}).", this);
            if (_incompleteRecoveryInfoSPR != null)
            {
                _incompleteRecoveryInfoSPR = null;
                LOG.debug("Set '_incompleteRecoveryInfoSPR' to 'null' ({}).", this);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseCommandExecutor#getSprListenerWorker
     * ()
     */
    @Override
    public ExecutorService getSprListenerWorker()
    {
        return _sprListenerWorker;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseCommandExecutor#getConnection()
     */
    @Override
    public SunriseConnection getConnection()
    {
        return _executionService.getConnection();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseCommandExecutor#getExecutionMode()
     */
    @Override
    public ExecutionMode getExecutionMode()
    {
        return _executionService.getExecutionMode();
    }

    @Override
    public String toString()
    {
        // The identity hash tells apart the log lines of several executors for the same device.
        return getClass().getSimpleName() + "-" + Integer.toHexString(hashCode()) + " for device: "
                + _deviceName;
    }

    public DeviceMappingSnapshot getDeviceMappingSnapshot()
    {
        return _deviceMappingSnapshot;
    }

    Device getDevice()
    {
        return _device;
    }

    /**
     * Runs once; later calls return immediately because of the compareAndSet. It releases threads
     * blocked in executeContainer, cancels all running SPRs newest first and clears the pause
     * list. It then waits up to one second for each SPR in turn, so three running SPRs can delay
     * it by up to three seconds.
     */
    void dispose(final boolean isConnected)
    {
        if (!_isBeingDisposed.compareAndSet(false, true))
        {
            return;
        }
        LOG.debug("Dispose {}.", this);

        // Counting the barrier down until it is no longer set wakes threads waiting in
        // executeContainer; they then fail in throwIfDisposed.
        while (_executionBarrier.isSet())
        {
            _executionBarrier.countDown();
        }

        // A snapshot is taken because cancelling lets state callbacks remove entries from
        // _runningSPRs while the loop runs.
        final List<Pair<SPRRuntime, SunriseExecutionContainer>> reversedList = createReversedSPRList(_runningSPRs);
        for (final Pair<SPRRuntime, SunriseExecutionContainer> sprRuntimePlusSeContainer : reversedList)
        {
            sprRuntimePlusSeContainer.getA().cancelOnExit(isConnected);
        }

        // The pause list is cleared after the cancels and before the waits. The listed SPRs are
        // dropped rather than resent, and their containers are not unblocked here.
        clearPausedSPRList();

        for (final Pair<SPRRuntime, SunriseExecutionContainer> sprRuntimePlusSeContainer : reversedList)
        {
            sprRuntimePlusSeContainer.getA().waitForFinished(1000, TimeUnit.MILLISECONDS);
        }

    }

    private void throwIfDisposed()
    {
        if (_isBeingDisposed.get())
        {
            throw new IllegalStateException("DeviceExecutor already disposed!");
        }
    }

    /**
     * Waits while execution is blocked, for example during a pause. It then rejects a disposed
     * executor with IllegalStateException before executing, and that exception reaches the caller
     * instead of invalidating the container.
     */
    void executeContainer(final SunriseExecutionContainer container)
    {
        LOG.debug("Execute container (container: {}, {}).", container, this);

        _executionBarrier.getResetToken().await();
        throwIfDisposed();
        executeContainerInternal(container, false);
    }

    /**
     * Skips the barrier wait and the disposed check. Passing resend as true keeps the motion from
     * being registered again and the queued event from firing a second time, and it still waits
     * for acceptance while paused.
     */
    void reexecuteContainer(final SunriseExecutionContainer container)
    {
        LOG.debug("Reexecute container (container: {}, {}).", container, this);
        executeContainerInternal(container, true);
    }

    /**
     * Resumes a pause. Under the lock it collects the listed SPRs, drops any stale running
     * entries, clears the pause state and the error record. Outside the lock it unblocks the
     * containers, reinitializes the SPRs under new IDs, resends them and waits for each to be
     * accepted.
     */
    void resendPausedSprs()
    {
        LOG.debug("Resend paused SPRs commanded ({}).", this);

        final List<Pair<SPR, SunriseExecutionContainer>> sprsToResend = new ArrayList<Pair<SPR, SunriseExecutionContainer>>();

        synchronized (_mapLock)
        {
            if (_pauseSPRs.isEmpty())
            {
                LOG.debug("No paused SPRs to resend ({}).", this);
                return;
            }

            // Pause entries are added while the running list is walked newest first, so reversing
            // them restores the send order. For example, running A, B, C (A oldest) are cancelled
            // as C, B, A, listed as C, B, A and resent as A, B, C.
            final List<Pair<SPRRuntime, SunriseExecutionContainer>> reverseList = createReversedSPRList(_pauseSPRs);
            for (Pair<SPRRuntime, SunriseExecutionContainer> pair : reverseList)
            {
                final SPRRuntime sprRuntime = pair.getA();
                final long sprID = sprRuntime.getId();

                // An SPR still in _runningSPRs is removed along with its recovery listener, so
                // that reinitializeSprRuntime can register it cleanly under its new ID.
                if (_runningSPRs.containsKey(sprID))
                {
                    if (sprRuntime.hasStopEvaluator())
                    {
                        final StopEvaluatorModule stopEvaluator = getStopEvaluator(sprRuntime);
                        stopEvaluator.removeMotionStoppedListener(_updateRecoveryInfoListener);
                    }
                    _runningSPRs.remove(sprID);
                    LOG.debug("SPR {} removed from list '_runningSPRs' because SPR was still in list ({}).",
                            sprRuntime.getSPRIdString(), this);
                }
                LOG.debug("Add SPR {} to list 'sprsToResend' ({}).", sprRuntime.getSPRIdString(),
                        this);
                sprsToResend.add(new Pair<SPR, SunriseExecutionContainer>(sprRuntime.getSPR(),
                        pair.getB()));
            }

            // Clearing happens before resending, so state callbacks caused by the resend find the
            // pause list inactive.
            clearPausedSPRList();
            _errorSPRData = null;
            LOG.debug("Reset member '_errorSPRData' to 'null' ({}).", this);
        }

        // Resending and waiting happen outside _mapLock, because each acceptance wait can last up
        // to SPR_STARTED_TIMEOUT_SECS and would otherwise hold the lock that the state callbacks
        // need.
        resendSPRs(sprsToResend);

        for (Pair<SPR, SunriseExecutionContainer> pair : sprsToResend)
        {
            ensureThatSunriseAccepted(pair.getA());
        }

        LOG.debug("Resend of paused SPRs finished ({}).", this);
    }

    /**
     * Returns null when the ID is not in the running list, for example after the SPR finished or
     * got a new ID on resend.
     */
    SPRRuntime getSPRRuntime(final long sprId)
    {
        final Pair<SPRRuntime, SunriseExecutionContainer> pair = this._runningSPRs.get(sprId);
        if (pair != null)
        {
            return pair.getA();
        }

        LOG.trace("Requested SPRRuntime with ID: '{}' not found in 'runningSPRs' Map ({}).", sprId,
                this);
        return null;
    }

    /**
     * Ends a pause by cancelling the listed SPRs instead of resending them. The list is copied and
     * cleared under the lock, and the cancels run outside it so that their state callbacks can
     * take the lock.
     */
    void cancelPausedSprs()
    {
        List<Pair<SPRRuntime, SunriseExecutionContainer>> toCancel;

        synchronized (_mapLock)
        {
            toCancel = new ArrayList<Pair<SPRRuntime, SunriseExecutionContainer>>(
                    _pauseSPRs.values());
            clearPausedSPRList();
        }
        _errorSPRData = null;
        LOG.debug("Reset member '_errorSPRData' to 'null' ({}).", this);

        for (Pair<SPRRuntime, SunriseExecutionContainer> pair : toCancel)
        {
            pair.getA().cancel();
        }
    }

    /**
     * Cancels newest first. With cancelObservers false, SPRs whose runtime reports being an
     * observer keep running.
     */
    void cancelAllDeviceSprs(final boolean cancelObservers)
    {
        final List<Pair<SPRRuntime, SunriseExecutionContainer>> reversedList = createReversedSPRList(_runningSPRs);
        LOG.debug("Canceling all SPRs on: '{}' (cancelObservers = {}).", this, cancelObservers);
        for (final Pair<SPRRuntime, SunriseExecutionContainer> sprRuntimePlusSeContainer : reversedList)
        {
            final SPRRuntime sprRuntime = sprRuntimePlusSeContainer.getA();
            if (!cancelObservers && sprRuntime.getSPR().getRuntime().isObserverSPR())
            {
                continue;
            }
            sprRuntime.cancel();
        }
    }

    /**
     * Calls must be balanced: each blocking call needs a matching unblocking call before
     * executeContainer proceeds.
     */
    void blockExecution(final boolean block)
    {
        if (block)
        {
            LOG.debug("Blocking execution for '{}'.", this);
            _executionBarrier.countUp();
        }
        else
        {
            LOG.debug("Unblocking execution for '{}'.", this);
            _executionBarrier.countDown();
        }

    }

    /**
     * Looks up in two steps, from motion ID to SPR ID and then to the runtime. It returns null
     * when either step finds nothing.
     */
    SPRRuntime getSPRRuntimeByMotionId(final long motionId)
    {
        if (_motionSPRIds.containsKey(motionId))
        {
            return getSPRRuntime(_motionSPRIds.get(motionId));
        }

        LOG.trace("Requested SPRRuntime for motion ID: '{}' not found in list 'runningSPRs' ({}).",
                motionId, this);
        return null;
    }

    /**
     * First pause step. It walks the running SPRs in send order and collects the leading run that
     * have stop evaluators, stopping at the first one in CommandFinished or without an evaluator.
     * It waits for a motion-stopped event only if one collected SPR is between PreActive and
     * Maintaining; otherwise the listener is called at once. For example, if the oldest SPR is in
     * CommandFinished, nothing is collected and the listener fires immediately.
     */
    protected void startPause(final IAsyncCallbackListener listener)
    {
        final List<SPRRuntime> runtimes = new ArrayList<SPRRuntime>();
        boolean existsASPRWhichCommandsThePipe = false;

        // Block new SPRs to be sent by block execution
        blockExecution(true);

        synchronized (_mapLock)
        {
            for (Pair<SPRRuntime, SunriseExecutionContainer> pair : _runningSPRs.values())
            {
                final SPRRuntime sprRuntime = pair.getA();

                final SPRState sprState = sprRuntime.getState();
                if (sprState == SPRState.CommandFinished)
                {
                    break;
                }
                if (sprRuntime.hasStopEvaluator())
                {
                    runtimes.add(sprRuntime);
                    if (sprState.isEqualOrAfter(SPRState.PreActive)
                            && sprState.isEqualOrBefore(SPRState.Maintaining))
                    {
                        existsASPRWhichCommandsThePipe = true;
                    }
                    continue;
                }
                // stop at the first SPR without a stop evaluator or in state 'CommandFinished'
                break;
            }
        }

        if ((runtimes.isEmpty() == false) && existsASPRWhichCommandsThePipe)
        {
            // Each pause gets a fresh listener object, so an earlier pause's registrations cannot
            // fire this pause's callback.
            final MotionStopEventListener motionStopListener = new MotionStopEventListener(listener);
            for (SPRRuntime runtime : runtimes)
            {
                motionStopListener.registerToRuntime(runtime);
            }
            LOG.debug("All necessary MotionStopped listener registered => wait for MotionStopped event... ({})",
                    this);
        }
        else
        {
            LOG.debug("No MotionStopped listener registered <=> No need to wait for any MotionStopped event ({}).",
                    this);
            listener.onAsyncCallback();
        }
    }

    /**
     * Only requires an execution service to be present. The method is protected and non-final, so
     * sendSPRs goes through any override.
     */
    protected boolean canSendSPR(final SPR spr)
    {
        return (_executionService != null);
    }

    /**
     * Flattens the SPRs of every primitive, keeping primitive order.
     * isAnotherSPROfContainerInPauseList also uses it to find all SPRs that belong to one
     * container.
     */
    protected List<SPR> generateSprList(final SunriseExecutionContainer container)
    {
        final List<Primitive> primitives = container.getPrimitives();

        final List<SPR> sprs = new ArrayList<SPR>();
        for (Primitive prim : primitives)
        {
            sprs.addAll(prim.getAllSprs());
        }

        return sprs;
    }

    /**
     * Second pause step. It cancels running motion SPRs newest first and puts into _pauseSPRs
     * those that must be resumed, plus any SPR hit by a safety stop. It then activates the pause
     * list, so later state callbacks can complete the pause. The stored listener fires once every
     * listed SPR has settled, possibly at once.
     */
    protected void cancelSPRSInPausedState(final IAsyncCallbackListener canceledListener)
    {
        LOG.debug("Cancel for pause commanded ({}).", this);
        this.clearPausedSPRList();
        setCancelListenerForPause(canceledListener);
        boolean cancelForPauseFinished = false;

        synchronized (_mapLock)
        {
            // There is nothing to cancel only when no SPR is running and no safety-stopped SPR is
            // recorded. A recorded Stop0 or Stop1 SPR still has to go into the pause list even
            // when the running list is empty.
            if (_runningSPRs.isEmpty() && !stop0OrStop1Executed())
            {
                LOG.debug("No SPR's to cancel for pause ({}).", this);
                cancelForPauseFinished = true;
            }
            else
            {
                // Cancel commands in reverse order.
                final List<Pair<SPRRuntime, SunriseExecutionContainer>> reverseList = createReversedSPRList(_runningSPRs);
                for (Pair<SPRRuntime, SunriseExecutionContainer> pair : reverseList)
                {
                    final SPRRuntime sprRuntime = pair.getA();
                    final SunriseExecutionContainer seContainer = pair.getB();

                    // Only motion SPRs are paused and later resent; SPRs of other containers keep
                    // running.
                    if (!(seContainer instanceof SunriseMotionExecutionContainer))
                    {
                        LOG.debug("Execution container not of type '{}' => ignore SPR {} ({}).",
                                SunriseMotionExecutionContainer.class.getSimpleName(),
                                sprRuntime.getSPRIdString(), this);
                        continue;
                    }

                    boolean resumeSPR = false;
                    // An SPR stopped by Stop1 is listed for resume without a cancel call.
                    if (wasSPRStoppedByStop1(sprRuntime))
                    {
                        resumeSPR = true;
                    }
                    else
                    {
                        // only SPRs up to 'Active' have to be resumed
                        final boolean hasToBeResumed = sprRuntime.getState().isEqualOrBefore(
                                SPRState.Active);
                        final boolean sprCancelledByPause = cancelSPRAndBlockStateChanges(
                                sprRuntime, seContainer, hasToBeResumed);
                        resumeSPR = (sprCancelledByPause && hasToBeResumed);
                    }

                    if (resumeSPR)
                    {
                        LOG.debug("Cancel for SPR {} commanded ({}).",
                                sprRuntime.getSPRIdString(), this);
                        _pauseSPRs.put(sprRuntime.getId(), pair);
                        LOG.debug("SPR {} added to list '_pauseSPRs' ({}).",
                                sprRuntime.getSPRIdString(), this);
                    }
                    // Every motion SPR is checked, cancelled or not. Only the last one in
                    // Maintaining, in a recoverable mode and without a stop evaluator stays
                    // stored.
                    saveIncompleteRecoveryInfoSPR(sprRuntime, seContainer);
                }

                // Moves the safety-stopped SPR into the pause list and clears _errorSPRData, so
                // delayedHandlingNecessary no longer diverts that SPR.
                saveStoppedSPRInPauseList();
                // If all listed SPRs have already settled, the finished event fires right after
                // the lock is released.
                cancelForPauseFinished = isPauseFinished();
                _pauseListActiveForChanges.set(true);
                LOG.debug("Set '_pauseListActiveForChanges' to '{}' ({}).",
                        _pauseListActiveForChanges.get(), this);
            }
        }
        if (cancelForPauseFinished)
        {
            fireCancelExecutedForPauseEvent();
        }
    }

    private void saveIncompleteRecoveryInfoSPR(final SPRRuntime sprRuntime,
            final SunriseExecutionContainer seContainer)
    {
        if (isSPRWithIncompleteRecoveryInfo(sprRuntime))
        {
            _incompleteRecoveryInfoSPR = new SPRData(sprRuntime, seContainer);
            LOG.debug("Stored SPR {} in member '_incompleteRecoveryInfoSPR' ({}).",
                    sprRuntime.getSPRIdString(), this);
        }
    }

    /**
     * When blockStateChanges is true, the container's state changes are blocked as soon as the
     * cancel starts. The returned flag is whatever the runtime's cancel reports; with no blocking,
     * a null listener is passed.
     */
    private static boolean cancelSPRAndBlockStateChanges(final SPRRuntime sprRuntime,
            final SunriseExecutionContainer seContainer, final boolean blockStateChanges)
    {
        SPRRuntime.ISPRCancelListener cancelListener = null;
        if (blockStateChanges)
        {
            cancelListener = new SPRRuntime.ISPRCancelListener()
            {
                @Override
                public void onCancelStarted()
                {
                    LOG.debug("Block state change of {} (state = '{}') of SPR {} because of cancel.",
                            seContainer.toString(), seContainer.getState(),
                            sprRuntime.getSPRIdString());
                    seContainer.blockStateChange();
                }
            };
        }
        final boolean sprCancelledByPause = sprRuntime.cancel(cancelListener);
        return sprCancelledByPause;
    }

    /**
     * Handles an error message that arrives during a pause. Only when the SPR is in PreActive or
     * Active and the robot currently signals Stop0 does it record the SPR for delayed removal,
     * block its container and force the SPR to CommandFinished locally.
     */
    protected void handleErrorMessageInPausing(final SPRRuntime sprRuntime)
    {
        LOG.debug("Error message for SPR {} during pause ({}).", sprRuntime.getSPRIdString(), this);
        if (wasSPRStoppedByStop0(sprRuntime))
        {
            LOG.debug("SPR {} goes to INVALID during pause because of 'Stop0' ({}).",
                    sprRuntime.getSPRIdString(), this);
            synchronized (_mapLock)
            {
                // At most one SPR may be recorded at a time on this path; a second Stop0 SPR
                // raises IllegalStateException.
                if (_errorSPRData != null)
                {
                    throw new IllegalStateException(
                        "Unexpected: There should only be one SPR which can be "
                            + "invalidated by an Stop0 (" + toString() + ").");
                }
                // True means the running-list removal runs on the Stopping transition in
                // beforePossibleStateChange, not in removeFinishedSPRRuntime.
                final boolean delayedSPRHandling = true;
                // The SPR must be in _runningSPRs; the record takes the container from that entry.
                Pair<SPRRuntime, SunriseExecutionContainer> pair = _runningSPRs.get(sprRuntime
                        .getId());
                _errorSPRData = new ErrorSPRData(pair.getA(), pair.getB(), delayedSPRHandling);
                LOG.debug("Stored SPR {} in member '_errorSPRData' (Reason: Stop0, {}).",
                        sprRuntime.getSPRIdString(), this);
            }
            LOG.debug(
                    "SPR {} in state '{}' goes to INVALID during pause because of 'Stop0' => Set SPR on RAPI-site "
                            + "manually to state '{}' ({}).", sprRuntime.getSPRIdString(),
                    sprRuntime.getState().toString(), SPRState.CommandFinished.toString(), this);

            final SunriseExecutionContainer execContainer = _errorSPRData.getExecutionContainer();
            LOG.debug("Block state change for {} of SPR {} in state '{}' ({}).",
                    execContainer.toString(), sprRuntime.getSPRIdString(),
                    execContainer.getState(), this);
            execContainer.blockStateChange();

            // Setting the state with the cancel stop condition makes the runtime move on locally.
            // The container stays blocked until the pause is resolved.
            sprRuntime.setState(SPRState.CommandFinished, StopConditionType.STOPCONDITIONID_CANCEL);
        }
    }

    /**
     * Builds, initializes and sends the container's SPRs. While paused, a first execution does not
     * wait for acceptance; resendPausedSprs waits for those SPRs later. A resend always waits.
     */
    private void generateInitAndSendSPRs(final SunriseExecutionContainer container,
            final boolean resend)
    {
        final List<SPR> sprsToSend = generateSprList(container);

        initAndSendSprs(container, sprsToSend);

        // If paused and the SPRs still have to be accepted by the Sunrise => resendPausedSprs
        if (_executionService.isPaused() && !resend)
        {
            return;
        }
        ensureThatSunriseAccepted(sprsToSend);
    }

    /**
     * An empty SPR list makes the container Invalid without an exception. Any runtime failure
     * during initialization or sending is logged and rethrown; executeContainerInternal catches it
     * and invalidates the container.
     */
    private void initAndSendSprs(final SunriseExecutionContainer container, final List<SPR> sprsToSend)
    {
        if (sprsToSend.isEmpty())
        {
            LOG.warn("SPR list is empty for {} ({}).", container, this);
            container.setState(ExecutionState.Invalid);
            return;
        }

        try
        {
            LOG.debug("Initializing SPRs of {} ({}).", container, this);
            initSPRs(container, sprsToSend);

            if (container instanceof SunriseMotionExecutionContainer)
            {
                LOG.debug("DeviceExecutor: Container with MotionID {} is being executed ({}).",
                        SPRUtilities
                        .sprIdToString(((SunriseMotionExecutionContainer) container).getMotionID()),
                        this);
            }

            callSPRHooks(container, sprsToSend);

            LOG.debug("Sending SPRs of {} ({}).", container, this);
            sendSPRs(sprsToSend);
        }
        catch (final RuntimeException ex)
        {
            LOG.error("Exception while intializing or sending SPRs of: " + container, ex);
            throw ex;
        }

    }

    /**
     * For each SPR, the additional parameters are applied first and then the runtime is registered
     * with a new ID. The first failure invalidates that SPR and ends the loop; SPRs registered
     * before it stay in _runningSPRs.
     */
    private void initSPRs(final SunriseExecutionContainer container, final List<SPR> sprs)
    {
        for (final SPR spr : sprs)
        {
            try
            {
                ParameterConfiguration.Current.addAdditionalParameters(spr);
                reinitializeSprRuntime(container, spr.getRuntime());
            }
            catch (final RuntimeException ex)
            {
                spr.getRuntime().invalidateSPR("Exception while initializing " + spr + ".  " + ex);
                throw ex;
            }
        }
    }

    /**
     * Sends in list order. It stops without an error at the first SPR that canSendSPR refuses. A
     * send failure invalidates that SPR and is rethrown wrapped in IllegalStateException.
     */
    private void sendSPRs(final List<SPR> sprs)
    {
        for (final SPR spr : sprs)
        {
            printSPR(spr);
            if (!canSendSPR(spr))
            {
                // stop immediately if an SPR cannot be sent
                return;
            }

            final SPRRuntime sprBeingSent = spr.getRuntime();
            try
            {
                sprBeingSent.send();
            }
            catch (final RuntimeException ex)
            {
                sprBeingSent.invalidateSPR("Exception while sending "
                        + sprBeingSent.getSPR() + ".  " + ex);
                throw new IllegalStateException("Exception while sending "
                        + sprBeingSent.getSPR(), ex);
            }
        }
    }

    /**
     * For each SPR, unblocks its container, registers the runtime again under a new ID and resends
     * it. A container with several SPRs is unblocked once per SPR.
     */
    private void resendSPRs(final List<Pair<SPR, SunriseExecutionContainer>> sprsToResend)
    {

        for (final Pair<SPR, SunriseExecutionContainer> pair : sprsToResend)
        {
            final SPR spr = pair.getA();
            final SunriseExecutionContainer seExecContainer = pair.getB();

            seExecContainer.unblockStateChange();
            LOG.debug("Unblocked state change of {} (current state: {}, SPR {}, {}).",
                    seExecContainer.toString(), seExecContainer.getState(), spr.getRuntime()
                            .getSPRIdString(), this);
            reinitializeSprRuntime(seExecContainer, spr.getRuntime());
            LOG.debug("Resend SPR {} ({}).", spr.getRuntime().getSPRIdString(), this);
            resendSPR(spr);
            printSPR(spr);
        }
    }

    /**
     * A send failure invalidates the SPR and rethrows the original exception unwrapped.
     */
    private void resendSPR(final SPR spr)
    {
        try
        {
            spr.getRuntime().send();
        }
        catch (final RuntimeException ex)
        {
            spr.getRuntime().invalidateSPR(
                    "Exception while resending " + spr + " to Sunrise controller. " + ex);
            throw ex;
        }
    }

    /**
     * Prepares a runtime for sending. It binds the runtime to this executor, takes a new ID from
     * the connection and sets the stack ID. Only then is it registered under _mapLock in the
     * running map and, for motions, in the motion-ID map with its recovery listener.
     */
    private void reinitializeSprRuntime(final SunriseExecutionContainer container,
            final SPRRuntime sprRuntime)
    {
        LOG.trace("Initializing: SPR {} ({}).", sprRuntime.getSPRIdString(), this);

        sprRuntime.initialize(this);

        final long id = _connection.createNewSPRId();
        sprRuntime.setId(id);
        sprRuntime.setStackIdFromRepresentative();

        synchronized (_mapLock)
        {
            // Checked inside the lock because dispose sets the flag before it snapshots
            // _runningSPRs under the same lock. So an SPR is either in that snapshot or rejected
            // here.
            throwIfDisposed();
            LOG.debug("Put SPR {} in list '_runningSPRs' ({}).", sprRuntime.getSPRIdString(), this);
            _runningSPRs.put(id, new Pair<SPRRuntime, SunriseExecutionContainer>(sprRuntime,
                    container));
            if (container instanceof SunriseMotionExecutionContainer)
            {
                // Overwrites any earlier SPR ID for this motion, so after a resend, lookups by
                // motion ID find the new runtime.
                _motionSPRIds.put(((SunriseMotionExecutionContainer) container).getMotionID(), id);
                LOG.trace("SPR {}: put key {} and value {} to_motionSPRIds ({}).",
                        sprRuntime.getSPRIdString(),
                        ((SunriseMotionExecutionContainer) container).getMotionID(), id, this);

                if (sprRuntime.hasStopEvaluator())
                {
                    final StopEvaluatorModule stopEvaluator = getStopEvaluator(sprRuntime);
                    // check if motion in StopEvaluator has already been stopped
                    if (!stopEvaluator.getIsMotionStopped())
                    {
                        stopEvaluator.addMotionStoppedListener(_updateRecoveryInfoListener);
                    }
                    else
                    {
                        // The motion already stopped before the listener could be added, so the
                        // recovery position is written at once.
                        _updateRecoveryInfoListener.onMotionStopped(sprRuntime);
                    }
                }
            }
        }
        LOG.debug("Initialized: SPR {} ({}).", sprRuntime.getSPRIdString(), this);
    }

    /**
     * Logs the SPR details at info level when SPR printing is enabled, otherwise at trace level.
     */
    private void printSPR(final SPR spr)
    {
        if (SunriseExecutionService.shouldPrintSPRs())
        {
            SPR_LOG.info("SunriseExecutionService: {}", spr.getSPRInfoString());
        }
        else
        {
            SPR_LOG.trace("SunriseExecutionService:  {}", spr.getSPRInfoString());
        }
    }

    /**
     * Waits for each SPR in turn, so the worst case is the number of SPRs times the timeout; two
     * SPRs with the default of 3 take up to 6 seconds. An unanswered SPR is invalidated and no
     * exception is thrown.
     */
    private void ensureThatSunriseAccepted(final SPR... sprs)
    {
        for (final SPR spr : sprs)
        {
            final SPRRuntime runtime = spr.getRuntime();
            if (!runtime.waitForTransferred(SPR_STARTED_TIMEOUT_SECS, TimeUnit.SECONDS))
            {
                final String errorMessage = "Sunrise did not respond to the SPR: " + spr
                        + " request within " + SPR_STARTED_TIMEOUT_SECS + " seconds.";
                runtime.invalidateSPR(errorMessage);
            }
        }
    }

    private void ensureThatSunriseAccepted(final List<SPR> sprs)
    {
        ensureThatSunriseAccepted(sprs.toArray(new SPR[sprs.size()]));
    }

    /**
     * Calls every registered hook with the controller, the container's command (null when there is
     * no container) and the SPR list. Any exception from a hook is logged and ignored, so a hook
     * cannot stop the SPRs from being sent.
     */
    private void callSPRHooks(final SunriseExecutionContainer container, final List<SPR> sprs)
    {
        for (ISPRHook hook : _executionService.getHooks())
        {
            try
            {
                final IControllerCommand command = container != null ? container.getCommand()
                        : null;
                        hook.onCommandMapped(_executionService.getController(), command, sprs);
            }
            catch (final Exception ex)
            {
                LOG.warn("SunriseExecutionService:  Error while calling hook: " + hook, ex);
                // ignore error in plugins.
            }
        }
    }

    /**
     * Copies the map's values under _mapLock and reverses the copy outside it, giving newest-first
     * order. Callers can iterate the copy while callbacks change the map.
     */
    private List<Pair<SPRRuntime, SunriseExecutionContainer>>
            createReversedSPRList(
                    final Map<Long, Pair<SPRRuntime, SunriseExecutionContainer>> list)
    {
        final List<Pair<SPRRuntime, SunriseExecutionContainer>> reversedList;
        synchronized (_mapLock)
        {
            reversedList = new ArrayList<Pair<SPRRuntime, SunriseExecutionContainer>>(
                    list.values());
        }
        Collections.reverse(reversedList);
        return reversedList;
    }

    /**
     * Finds the primitive that owns the SPR and stores the position as a JointPosition together
     * with the control mode, which may be null.
     */
    private void storeRecoveryPositionInContainerIfNecessary(final SPRRuntime sprRuntime,
            final SunriseMotionExecutionContainer seContainer, final IMotionControlMode mode,
            final double[] recoveryPos)
    {
        final Primitive primitive = seContainer.findPrimitive(sprRuntime);
        seContainer.setRecoveryPosAndControlMode(primitive, new JointPosition(recoveryPos), mode);
    }

    /**
     * Marks the SPR's primitive as having no recovery position or control mode.
     */
    private void storeNullRecoveryPosAndMode(final SPRRuntime sprRuntime,
            final SunriseMotionExecutionContainer container)
    {
        final Primitive primitive = container.findPrimitive(sprRuntime);
        container.setNullRecoveryPosAndControlMode(primitive);
    }

    /**
     * Passing null resets the listener. fireCancelExecutedForPauseEvent calls this while already
     * holding _cancelListenerLock, which works because Java monitors are reentrant.
     */
    private void setCancelListenerForPause(final IAsyncCallbackListener listener)
    {
        synchronized (_cancelListenerLock)
        {
            _canceledListener = listener;

            if (_canceledListener != null)
            {
                LOG.trace("Pause cancel listener set ({}).", this);
            }
            else
            {
                LOG.trace("Pause cancel listener reset ({}).", this);
            }
        }
    }

    /**
     * If a listener is set, it is called while _cancelListenerLock is held, then cleared, and the
     * pause list is deactivated. With no listener, nothing beyond the log happens.
     */
    private void fireCancelExecutedForPauseEvent()
    {
        LOG.debug("{} finished pause.", this);
        synchronized (_cancelListenerLock)
        {
            if (_canceledListener != null)
            {
                LOG.trace("Fire 'cancel executed for pause' event in {}.", this);
                _canceledListener.onAsyncCallback();
                setCancelListenerForPause(null);
                _pauseListActiveForChanges.set(false);
                LOG.debug("Set '_pauseListActiveForChanges' to '{}' ({}).",
                        _pauseListActiveForChanges.get(), this);
            }
        }
    }

    /**
     * The pause counts as finished when no recovery information is outstanding and every listed
     * SPR has settled.
     */
    private boolean isPauseFinished()
    {
        boolean pauseFinished = true;

        synchronized (_mapLock)
        {
            pauseFinished = checkIncompleteRecoveryInfoSPR() && checkSPRsInPauseList();
        }

        return pauseFinished;
    }

    /**
     * Returns true when no SPR is waiting for recovery information, or when that SPR's container
     * is already finished, since a finished container no longer needs the position.
     */
    private boolean checkIncompleteRecoveryInfoSPR()
    {
        if (_incompleteRecoveryInfoSPR == null)
        {
            // no need to check, nothing to check
            return true;
        }

        if (_incompleteRecoveryInfoSPR.getExecutionContainer().isFinished())
        {
            // special case: we don't have to wait for the recovery information
            return true;
        }

        LOG.debug("Pause cannot finish because we have to wait for recovery information of SPR {} ({}).",
                _incompleteRecoveryInfoSPR.getSPRRuntime().getSPRIdString(), this);

        return false;
    }

    /**
     * Stops at the first unsettled SPR; an empty pause list counts as finished.
     */
    private boolean checkSPRsInPauseList()
    {
        boolean allSPRsFinishedWithPause = true;

        for (Pair<SPRRuntime, SunriseExecutionContainer> runtimePair : _pauseSPRs.values())
        {
            final SPRRuntime sprRuntime = runtimePair.getA();
            if (!isSPRFinishedWithPause(sprRuntime))
            {
                LOG.debug("Pause not finised yet ({}).", this);
                allSPRsFinishedWithPause = false;
                break;
            }
        }
        return allSPRsFinishedWithPause;
    }

    /**
     * A final state always counts as settled. An SPR with a stop evaluator also counts once it is
     * at or after Maintaining. One without a stop evaluator counts only in a final state.
     */
    private boolean isSPRFinishedWithPause(final SPRRuntime sprRuntime)
    {
        boolean sprWithPauseFinished = true;

        if (!sprRuntime.getState().isFinalState())
        {
            if (sprRuntime.hasStopEvaluator())
            {
                // check whether the SPR is in a state >= 'Maintaining'
                if (!sprRuntime.getState().isEqualOrAfter(SPRState.Maintaining))
                {
                    LOG.trace("SPR {} not in a state equal or after 'Maintaining' => SPR not "
                            + "finished with pause ({}).", sprRuntime.getSPRIdString(), this);
                    sprWithPauseFinished = false;
                }
            }
            else
            {
                LOG.trace("SPR {} not finished with pause ({}).", sprRuntime.getSPRIdString(), this);
                sprWithPauseFinished = false;
            }
        }
        return sprWithPauseFinished;
    }

    /**
     * Called on SPR state callbacks. It does nothing and returns false while the pause list is
     * inactive. Otherwise it removes the SPR from the list, if the SPR is listed and its runtime
     * does not report being canceled. It unblocks the container once none of that container's SPRs
     * remain listed. It returns whether the whole pause is now finished.
     */
    private boolean updatePausedSPRList(final SPRRuntime sprRuntime)
    {
        if (!_pauseListActiveForChanges.get())
        {
            return false;
        }

        LOG.debug("Update pause-list ({}).", this);

        final long id = sprRuntime.getId();
        boolean pauseFinished = true;

        synchronized (_mapLock)
        {
            if (!sprRuntime.isCanceled() && _pauseSPRs.containsKey(id))
            {
                final Pair<SPRRuntime, SunriseExecutionContainer> pair = _pauseSPRs.remove(id);
                LOG.debug("Removed SPR {} from pause-list ({}).", sprRuntime.getSPRIdString(), this);

                final SunriseExecutionContainer seContainer = pair.getB();
                // A container with SPRs 5 and 6 both listed stays blocked when 5 is removed and is
                // unblocked when 6 is removed.
                if (!isAnotherSPROfContainerInPauseList(seContainer))
                {
                    seContainer.unblockStateChange();
                    LOG.debug("Unblocked state change of {} (current state: {}, SPR {}, {}).",
                            seContainer.toString(), seContainer.getState(),
                            sprRuntime.getSPRIdString(), this);
                }
            }
            pauseFinished = isPauseFinished();
        }

        return pauseFinished;
    }

    /**
     * True whenever a safety-stopped SPR is recorded, whichever stop caused it.
     */
    private boolean stop0OrStop1Executed()
    {
        return _errorSPRData != null;
    }

    /**
     * Only SPRs in PreActive or Active qualify. The test reads the robot's current safety stop
     * signal, not anything stored on the SPR, and a device that is not a Robot gives false.
     */
    private boolean wasSPRStoppedByStop0(final SPRRuntime sprRuntime)
    {
        final SPRState sprState = sprRuntime.getState();
        if (!(sprState.equals(SPRState.PreActive) || sprState.equals(SPRState.Active)))
        {
            LOG.debug("SPR {} in state '{}' and not in state '{}' or '{}' ({}).",
                    sprRuntime.getSPRIdString(), sprState.toString(), SPRState.PreActive,
                    SPRState.Active, this);
            return false;
        }

        final Device device = getDevice();
        if (!(device instanceof Robot))
        {
            LOG.warn("Unexpected: Device is not a robot ({}).", this);
            return false;
        }

        final Robot robot = (Robot) device;
        final SunriseSafetyState.SafetyStopType currentSafetyStop = robot.getSafetyState().getSafetyStopSignal();
        return currentSafetyStop.equals(SunriseSafetyState.SafetyStopType.STOP0);
    }

    /**
     * Requires both the robot's current STOP1 signal and a fired stop condition on the SPR that is
     * a Stop1 condition. No fired condition, or a device that is not a Robot, gives false.
     */
    private boolean wasSPRStoppedByStop1(final SPRRuntime sprRuntime)
    {
        final Device device = getDevice();
        if (!(device instanceof Robot))
        {
            LOG.warn("Unexpected: Device is not a robot ({}).", this);
            return false;
        }

        final Robot robot = (Robot) device;
        final SunriseSafetyState.SafetyStopType currentSafetyStop = robot.getSafetyState().getSafetyStopSignal();
        final boolean stop1Set = currentSafetyStop.equals(SunriseSafetyState.SafetyStopType.STOP1);
        final SunriseStopCondition firedStopCondition = sprRuntime.getFiredStopCondition();
        if (firedStopCondition != null)
        {
            return (stop1Set && firedStopCondition.isStop1StopCondition());
        }
        return false;
    }

    /**
     * Removes the motion entry only if it still points at this SPR. For example, with motion 7
     * mapped to the resent SPR 12, the old SPR 9 finishing finds 12, not 9, and leaves the entry
     * alone.
     */
    private void handleMotionID(final SPRRuntime sprRuntime,
            final SunriseMotionExecutionContainer motionExecCont)
    {
        synchronized (_mapLock)
        {
            final Long sprId = sprRuntime.getId();
            final long motionId = motionExecCont.getMotionID();
            if (_motionSPRIds.containsKey(motionId))
            {
                LOG.trace("Remove SPR {} with MotionID {} ({})!", sprRuntime.getSPRIdString(),
                        motionId, this);
                final long sprIdBelongingToMotion = _motionSPRIds.get(motionId);
                if (sprIdBelongingToMotion == sprId)
                {
                    _motionSPRIds.remove(motionId);
                }

            }
            else
            {
                LOG.debug("SPR {} with motionID {} not in list ({})!", sprRuntime.getSPRIdString(),
                        motionId, this);
            }
        }
    }

    /**
     * For a motion SPR in a non-recoverable control mode, it stores a null recovery position and
     * clears the outstanding recovery record for that SPR. The SPR must still be in _runningSPRs.
     */
    private void handleRecoveryInfoForNotRecoverableSPR(final SPRRuntime sprRuntime)
    {
        final SunriseExecutionContainer container = _runningSPRs.get(sprRuntime.getId()).getB();
        if (!(container instanceof SunriseMotionExecutionContainer))
        {
            return;
        }
        final SunriseMotionExecutionContainer motionContainer = (SunriseMotionExecutionContainer) container;

        if (!recoverableSPR(sprRuntime))
        {
            LOG.debug("SPR {} not recoverable => try to store 'null' as recovery position in '{}' ({}).",
                    sprRuntime.getSPRIdString(), motionContainer.toString(), this);
            storeNullRecoveryPosAndMode(sprRuntime, motionContainer);
            removeIncompleteRecoveryInfoSPR(sprRuntime);
        }
    }

    /**
     * Chooses where the recovery position comes from when an SPR finishes. A non-recoverable mode
     * gets null. A cancel before PreActive stores nothing. Otherwise the stop evaluator's last
     * commanded axis value is used, or the robot observer's commanded joint port when there is no
     * evaluator.
     */
    private void handleRecoveryInfo(final SPRRuntime sprRuntime,
            final SunriseMotionExecutionContainer motionExecutionContainer)
    {
        if (!recoverableSPR(sprRuntime))
        {
            LOG.debug("SPR {} not recoverable => try to store 'null' as recovery position in '{}' ({}).",
                    sprRuntime.getSPRIdString(), motionExecutionContainer.toString(), this);
            storeNullRecoveryPosAndMode(sprRuntime, motionExecutionContainer);
            return;
        }

        // The container keeps whatever recovery information it already had.
        if (sprRuntime.isCancelledBeforePreActive())
        {
            LOG.debug("SPR {} was canceled before 'PreActive' => no recovery information need "
                    + "to be saved to '{}' ({}).", sprRuntime.getSPRIdString(),
                    motionExecutionContainer.toString(), this);
            return;
        }

        double[] recoveryPos;

        if (sprRuntime.hasStopEvaluator())
        {
            // read the last commanded joint position from the StopEvaluator
            final StopEvaluatorModule stopEvaluator = getStopEvaluator(sprRuntime);
            LOG.debug("Using commanded joint position from the StopEvaluator as recovery position for SPR {} ({}).",
                    sprRuntime.getSPRIdString(), this);
            recoveryPos = stopEvaluator.getAxisQCmdReturnValue();
        }
        else
        {
            LOG.debug("SPR {} from '{}' is not recoverable SPR ({}).",
                    sprRuntime.toString(), motionExecutionContainer.toString(), this);
                    // read the last commanded joint position from the LBRExtTorqueObs (robot
                    // observer)
                    final RobotObserver robotObserver = getRobotObserver(sprRuntime);
                    if (robotObserver == null)
                    {
                        throw new IllegalStateException("SPR " + sprRuntime.getSPRIdString()
                                + " doesn't have a robot observer, although it is a "
                                + "motion (" + toString() + ").");
                    }
                    LOG.debug("Using last commanded joint position from the LBRExtTorqueObs (robot observer) "
                            + "as recovery position for SPR {} ({}).", sprRuntime.getSPRIdString(), this);
                    recoveryPos = (double[]) robotObserver.getCommandedJointOutport().getValue();
        }
        storeRecoveryPositionInContainerIfNecessary(sprRuntime, motionExecutionContainer,
                getControlMode(sprRuntime), recoveryPos);
    }

    /**
     * Returns null unless the SPR's active device is a JointSpacePipe.
     */
    private static IMotionControlMode getControlMode(final SPRRuntime sprRuntime)
    {
        IMotionControlMode controlMode = null;
        final SPR spr = sprRuntime.getSPR();
        if (spr.getActiveDevice() instanceof JointSpacePipe)
        {
            controlMode = ((JointSpacePipe) spr.getActiveDevice()).getControlMode();
        }
        return controlMode;
    }

    /**
     * Looks the module up in the SPR by class; callers check hasStopEvaluator first.
     */
    private static StopEvaluatorModule getStopEvaluator(final SPRRuntime sprRuntime)
    {
        return sprRuntime.getSPR().getModule(StopEvaluatorModule.class);
    }

    private static RobotObserver getRobotObserver(final SPRRuntime sprRuntime)
    {
        return sprRuntime.getSPR().getModule(RobotObserver.class);
    }

    /**
     * True only for the SPR recorded in _errorSPRData, matched by ID, when its record asks for
     * delayed handling, which only the Stop0 path does.
     */
    private boolean delayedHandlingNecessary(final SPRRuntime sprRuntime)
    {
        if (stop0OrStop1Executed() && (_errorSPRData.getSPRRuntime().getId() == sprRuntime.getId()))
        {
            if (_errorSPRData.isDelayedHandlingNecessary())
            {
                LOG.debug("Delayed handling necessary for SPR {} ({}).",
                        sprRuntime.getSPRIdString(), this);
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters: the recovery listener is removed before the map entry.
     * UpdateRecoveryInfoOnMotionStoppedListener looks its container up in _runningSPRs and would
     * find nothing after the entry is gone.
     */
    private void updateRunningSPRList(final SPRRuntime sprRuntime)
    {
        final long id = sprRuntime.getId();

        if (!_runningSPRs.containsKey(id))
        {
            LOG.debug("SPR {} not in list '_runningSPRs' => nothing to do ({}).",
                    sprRuntime.getSPRIdString(), this);
            return;
        }

        final SunriseExecutionContainer container = _runningSPRs.get(id).getB();

        if (container instanceof SunriseMotionExecutionContainer)
        {
            final SunriseMotionExecutionContainer motionExecutionContainer = (SunriseMotionExecutionContainer) container;
            handleMotionID(sprRuntime, motionExecutionContainer);
            handleRecoveryInfo(sprRuntime, motionExecutionContainer);
            removeIncompleteRecoveryInfoSPR(sprRuntime);
            removeMotionStoppedListener(sprRuntime);
        }
        _runningSPRs.remove(id);
        LOG.debug("SPR {} removed from list '_runningSPRs' ({}).",
                sprRuntime.getSPRIdString(), this);
    }

    /**
     * A null mode counts as recoverable. So an SPR whose active device is not a JointSpacePipe is
     * treated as recoverable.
     */
    private static boolean isRecoverableControlMode(final IMotionControlMode mode)
    {
        boolean isRecoverableMode = false;
        if (mode == null || mode.isRecoverable())
        {
            isRecoverableMode = true;
        }
        return isRecoverableMode;
    }

    private static boolean recoverableSPR(final SPRRuntime sprRuntime)
    {
        final IMotionControlMode controlMode = getControlMode(sprRuntime);
        return isRecoverableControlMode(controlMode);
    }

    private void removeMotionStoppedListener(final SPRRuntime sprRuntime)
    {
        if (sprRuntime.hasStopEvaluator())
        {
            getStopEvaluator(sprRuntime).removeMotionStoppedListener(_updateRecoveryInfoListener);
        }
    }

    /**
     * Records an SPR stopped by Stop1 with handling that is not delayed. It returns early if the
     * SPR is already listed for the pause. The container is blocked unless a user-defined stop
     * condition fired. An earlier record is replaced without the check that the Stop0 path makes.
     */
    private void saveStoppedSPR(final SPRRuntime sprRuntime)
    {
        synchronized (_mapLock)
        {
            if (_pauseSPRs.containsKey(sprRuntime.getId()))
            {
                LOG.debug("Stop 1, but SPR {} is already in paused-list ({})!",
                        sprRuntime.getSPRIdString(), this);
                return;
            }
            final Pair<SPRRuntime, SunriseExecutionContainer> pair = this._runningSPRs
                    .get(sprRuntime.getId());
            final SunriseExecutionContainer seContainer = pair.getB();

            // block state changes of the execution container unless a user stop condition fired
            if (!hasUserStopConditionFired(sprRuntime))
            {
                LOG.debug("Block state change for SPR {} of {} in state {} ({}).",
                        sprRuntime.getSPRIdString(), seContainer.toString(), seContainer.getState(), this);
                seContainer.blockStateChange();
            }

            final boolean delayedSPRHandling = false;
            _errorSPRData = new ErrorSPRData(sprRuntime, seContainer, delayedSPRHandling);
            LOG.debug("Stored SPR {} in member '_errorSPRData' (Reason: Stop1, {}).",
                    sprRuntime.getSPRIdString(), this);
        }
    }

    /**
     * Called under _mapLock from cancelSPRSInPausedState. It adds the recorded SPR to the pause
     * list unless it is already there, then clears the record in both cases.
     */
    private void saveStoppedSPRInPauseList()
    {
        if (!stop0OrStop1Executed())
        {
            return;
        }

        final SPRRuntime errorSPRRuntime = _errorSPRData.getSPRRuntime();
        LOG.debug("Member '_errorSPRData' contains SPR {} => SPR was finished by a Stop0 or Stop1 ({}).",
                errorSPRRuntime.getSPRIdString(), this);

        if (!_pauseSPRs.containsKey(errorSPRRuntime.getId()))
        {
            final SunriseExecutionContainer seContainer = _errorSPRData.getExecutionContainer();
            _pauseSPRs.put(errorSPRRuntime.getId(), new Pair<SPRRuntime, SunriseExecutionContainer>(
                    errorSPRRuntime, seContainer));
            LOG.debug("SPR {} manually added to list '_pauseSPRs' ({}).",
                    errorSPRRuntime.getSPRIdString(), this);
        }
        _errorSPRData = null;
        LOG.debug("Reset member '_errorSPRData' to 'null' ({}).", this);
    }

    /**
     * True only for an SPR exactly in Maintaining, in a recoverable mode and without a stop
     * evaluator. Such an SPR gets its recovery position only when it finishes, through the robot
     * observer path of handleRecoveryInfo.
     */
    private static boolean isSPRWithIncompleteRecoveryInfo(final SPRRuntime sprRuntime)
    {
        final boolean waitingForRecoveryInfoRequired = sprRuntime.getState().compareTo(
                SPRState.Maintaining) == 0
                && recoverableSPR(sprRuntime) && !sprRuntime.hasStopEvaluator();

        return waitingForRecoveryInfoRequired;
    }

    /**
     * Clears the record only when it refers to the same SPR ID.
     */
    private void removeIncompleteRecoveryInfoSPR(final SPRRuntime sprRuntime)
    {
        if (_incompleteRecoveryInfoSPR != null
                && sprRuntime.getId() == _incompleteRecoveryInfoSPR.getSPRRuntime().getId())
        {
            _incompleteRecoveryInfoSPR = null;
            LOG.debug("Set '_incompleteRecoveryInfoSPR' to 'null' ({}).", this);
        }
    }

    /**
     * True when the fired stop condition carries a user-defined condition.
     */
    private static boolean hasUserStopConditionFired(final SPRRuntime sprRuntime)
    {
        final SunriseStopCondition sc = sprRuntime.getFiredStopCondition();
        return sc != null && sc.getUserDefinedStopCondition() != null;
    }

    /**
     * Scans all SPRs of the container by their current IDs and stops at the first one still in the
     * pause list.
     */
    private boolean isAnotherSPROfContainerInPauseList(final SunriseExecutionContainer seContainer)
    {
        boolean anotherSPRInList = false;

        final List<SPR> sprList = this.generateSprList(seContainer);
        for (SPR spr : sprList)
        {
            if (this._pauseSPRs.get(spr.getRuntime().getId()) != null)
            {
                anotherSPRInList = true;
                break;
            }
        }
        return anotherSPRInList;
    }

    /**
     * Executes a container unless it is already finished. On a first execution it registers the
     * motion as active and reports the container queued before sending. Any exception invalidates
     * the container instead of reaching the caller.
     */
    private void executeContainerInternal(final SunriseExecutionContainer container,
            final boolean resend)
    {
        try
        {
            if (container.getState().isFinished())
            {
                LOG.debug("Container already finished, nothing to execute (container: {}, {})!",
                        container, this);
                return;
            }

            if (!resend)
            {
                // In case of pause-resend the motion has already been added to activeMotions and
                // does not need to be added again.
                // Furthermore the ContainerQueued event has already been fired before!
                if (container instanceof SunriseMotionExecutionContainer)
                {
                    final SunriseMotionExecutionContainer seContainerForMotion = (SunriseMotionExecutionContainer) container;
                    _executionService.addActiveMotionContainer(seContainerForMotion
                            .getMotionContainer());
                }
                _executionService.onContainerQueued(container);
            }

            generateInitAndSendSPRs(container, resend);
        }
        catch (final Exception e)
        {
            LOG.debug("Starting execution of container failed => invalidating container (container: {}, reason: {}, {}).",
                    container, e, this);
            container.invalidateContainer("Starting execution failed. Cause: " + e, true);
        }
    }

    /**
     * Single callback through which startPause and cancelSPRSInPausedState report that a pause
     * step is done.
     */
    protected interface IAsyncCallbackListener
    {
        void onAsyncCallback();
    }
}
