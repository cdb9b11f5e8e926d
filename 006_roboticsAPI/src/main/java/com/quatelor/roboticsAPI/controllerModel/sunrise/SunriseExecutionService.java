package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.NamedThreadFactory;
import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.concurrent.IWaitToken;
import com.quatelor.common.concurrent.SetResetBarrier;
import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.common.events.IEventListener;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.conditionModel.ConditionObserver;
import com.quatelor.roboticsAPI.conditionModel.IConditionListener;
import com.quatelor.roboticsAPI.conditionModel.IRisingEdgeListener;
import com.quatelor.roboticsAPI.conditionModel.NotificationType;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.ExecutionListenerAdapter;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.IExecutionListener;
import com.quatelor.roboticsAPI.controllerModel.IPausableExecutionService;
import com.quatelor.roboticsAPI.controllerModel.recovery.RecoveryManager;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.ErrStateDrivesCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.SunriseConditionObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.SunriseConditionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMapperTable;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.ApplicationExitException;
import com.quatelor.roboticsAPI.executionModel.CommandInvalidException;
import com.quatelor.roboticsAPI.executionModel.ExecutionException;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.motionModel.AbstractMotionContainer;
import com.quatelor.roboticsAPI.motionModel.ErrorHandlingAction;
import com.quatelor.roboticsAPI.motionModel.IErrorHandler;
import com.quatelor.roboticsAPI.motionModel.IJoggingMotion;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.requestModel.PausingRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public class SunriseExecutionService extends ExecutionService implements IPausableExecutionService {
    /**
     * Counts the device executors' callbacks down from the number passed in and calls
     * allDevicesFinished when the count reaches zero, so one instance must be shared by all
     * executors of a round. Extra callbacks after zero make the count negative and do not fire
     * again.
     */
    private abstract static class DeviceExecutorsListener implements DeviceExecutor.IAsyncCallbackListener {
        private AtomicInteger _count = new AtomicInteger();

        DeviceExecutorsListener(int count) {
            _count.set(count);
        }

        @Override
        public void onAsyncCallback() {
            // With a count of 3, the first two callbacks give 2 and 1, and only the third gives 0
            // and ends the round.
            if (_count.decrementAndGet() == 0) {
                allDevicesFinished();
            }
        }

        protected abstract void allDevicesFinished();
    }

    /**
     * Both callbacks are delivered through callListenersSync on a provider built without an
     * executor, so they run on the thread that finishes the pause or the resume, before that step
     * completes.
     */
    public static interface IPauseListener extends IEventListener {
        /**
         * This callback is called before ExecutionService is finallyPaused/Resumed.
         */
        void beforeExecutionFinallyPausedCallback();

        void beforeExecutionFinallyResumedCallback();
    }

    /**
     * Second stage of a pause: once every executor has stopped its motion, the final work goes to
     * the single SPR state thread, where it runs in turn with the state and return messages queued
     * there.
     */
    private class PausedListener extends DeviceExecutorsListener {
        private class FinishPauseRunner implements Runnable {
            @Override
            public void run() {
                LOG.debug("Motion stopped for all devices ({}).", SunriseExecutionService.this);

                // The "Paused" request goes to the controller before finishPaused starts
                // cancelling the paused SPRs of all executors.
                sendPausedRequest();
                finishPaused();
            }
        }

        /**
         * One runner instance serves this listener, because allDevicesFinished fires at most once
         * per listener.
         */
        private final FinishPauseRunner _finishPauseRunner = new FinishPauseRunner();

        public PausedListener(int count) {
            super(count);
        }

        @Override
        protected void allDevicesFinished() {
            _sprStateWorker.execute(_finishPauseRunner);
        }
    }

    /**
     * Last stage of a pause, reached after every executor has cancelled its SPRs in paused state.
     * The steps run in this order: save recovery information for executing motion containers, call
     * the pause listeners synchronously, clear _isBeingPaused, then fire the paused event
     * asynchronously. Listeners of that event therefore already see isPausedAndStopped return
     * true, and resumeExecution stops rejecting calls from this point.
     */
    private class CancelledListener extends DeviceExecutorsListener {
        public CancelledListener(int count) {
            super(count);
        }

        @Override
        protected void allDevicesFinished() {
            // Iterating a Collections.synchronizedList needs its lock held by hand; adds and
            // removes made by other threads wait until the loop ends.
            synchronized (_currentActiveExecutionContainers) {
                for (SunriseExecutionContainer seContainer : _currentActiveExecutionContainers) {
                    saveRecoveryInfoWhenContainerPause(seContainer);
                }
            }

            fireBeforeExecutionFinallyPausedEvent();

            _isBeingPaused.set(false);

            fireExecutionPausedEvent();

            LOG.debug("Pause mechanism is finished ({}).\n", SunriseExecutionService.this);
        }
    }

    /**
     * Runs on the SPR state thread. It creates a single PausedListener whose count equals the
     * number of executors and passes that same instance to each one, so whichever executor
     * finishes last triggers the next stage.
     */
    private class TriggerPauseInAllDeviceExecutor implements Runnable {
        private final int _numDeviceExecutor;

        public TriggerPauseInAllDeviceExecutor(int numDeviceExecutor) {
            _numDeviceExecutor = numDeviceExecutor;
        }

        @Override
        public void run() {
            DeviceExecutor.IAsyncCallbackListener pauseListener = new PausedListener(_numDeviceExecutor);

            LOG.debug("Start pause for all devices ({}).", SunriseExecutionService.this);

            for (DeviceExecutor executor : _deviceExecutors.values()) {
                executor.startPause(pauseListener);
            }
        }
    }

    /**
     * Runs on _waitTillAreaEmptyWorker and blocks until the fenced area is empty. The blocking
     * wait stays off the SPR state thread, which keeps that thread free to process the messages
     * queued on it while the area drains. After the wait, the pause continues on the SPR state
     * thread.
     */
    private class WaitTillAreaEmptyRunner implements Runnable {
        private final int _numDeviceExecutor;
        private final IWaitToken _executionAreaEmptyWaitToken;

        public WaitTillAreaEmptyRunner(int numDeviceExecutor, IWaitToken token) {
            _numDeviceExecutor = numDeviceExecutor;
            _executionAreaEmptyWaitToken = token;
        }

        @Override
        public void run() {
            LOG.debug("Wait for empty execution area ({}).", SunriseExecutionService.this);
            _executionAreaEmptyWaitToken.await();
            _sprStateWorker.execute(new TriggerPauseInAllDeviceExecutor(_numDeviceExecutor));
        }
    }

    /**
     * Generic ErrorHandler thread
     */
    private final class ErrorHandlerRunner implements Runnable {
        /**
         * Motion containers cancelled because of the failure.
         */
        private final List<IMotionContainer> _removedContainers;
        /**
         * Counted down when the error handling is finished.
         */
        private final CountDownLatch _handlerFinished;
        /**
         * Motion container which got invalid.
         */
        private final SunriseMotionContainer _finishedMotionContainer;
        /**
         * DeviceExecutor. Should be blocked for command execution within error handler.
         */
        private final DeviceExecutor _deviceExecutor;

        /**
         * Default constructor.
         * 
         * @param removedContainers
         *            List of all canceled container because motion failure.
         * @param handlerFinished
         *            CountDownLatch which is counted down when the error handling is finished
         * @param finishedMotionContainer
         *            ContainerCommand which caused the failure.
         * @param deviceExecutor
         *            DeviceExecutor for the device where failure occurred.
         */
        private ErrorHandlerRunner(List<IMotionContainer> removedContainers, CountDownLatch handlerFinished,
                SunriseMotionContainer finishedMotionContainer, DeviceExecutor deviceExecutor) {
            super();
            this._removedContainers = removedContainers;
            this._handlerFinished = handlerFinished;
            this._finishedMotionContainer = finishedMotionContainer;
            this._deviceExecutor = deviceExecutor;
        }

        @Override
        public void run() {
            // A null result from the handler is treated as EndApplication. EndApplication throws
            // CommandInvalidException, PauseMotion starts a pause and then also acknowledges the
            // error, and Ignore only acknowledges it.
            ErrorHandlingAction handlingResult = null;

            // Whatever the handler does, the finally block releases the executor blockade that
            // onMotionContainerFinished set and counts down the latch that the caller of
            // onMotionContainerFinished waits on.
            try {

                // Call the application's error handler (a null result ends the application)
                handlingResult = getErrorHandler().handleError(_finishedMotionContainer.getCommand().getDevice(),
                        _finishedMotionContainer, _removedContainers);
                LOG.debug("Error handler for '" + _finishedMotionContainer + "' returned " + handlingResult);
                if (handlingResult == null) {
                    handlingResult = ErrorHandlingAction.EndApplication;
                }
                // Switch user error handler result and act accordingly.
                switch (handlingResult) {
                case EndApplication:
                    throw new CommandInvalidException(_finishedMotionContainer, "Error while executing "
                            + _finishedMotionContainer.getCommand() + ". " + _finishedMotionContainer.getErrorMessage());
                // No break here on purpose: after the pause is requested, the error still has to
                // be acknowledged so the controller can go on.
                case PauseMotion:
                    // Pause robot's motions.
                    startPause();
                    // fall through
                case Ignore:
                    // Proceed with robot's motion execution.
                    getController().acknowledgeError();
                    break;
                default:
                    break;
                }
            } catch (final RuntimeException ex) {
                // Any other runtime failure from the handler or from the acknowledgement is
                // wrapped in an ExecutionException that names the command. CommandInvalidException
                // passes through unchanged, so both kinds leave run on the handler thread.
                if (!(ex instanceof CommandInvalidException)) {
                    throw new ExecutionException(_finishedMotionContainer, "Error calling an error handler for "
                            + _finishedMotionContainer.getCommand(), ex);
                }

                // rethrow the CommandInvalidException
                throw ex;

            } finally {
                // Ensure that DeviceExecutor is released from the execution blockade in error state even when an
                // internal exception occurs.
                _deviceExecutor.blockExecution(false);
                // Now error state is handled, notify the events callback, that the work within the callback is
                // finished.
                _handlerFinished.countDown();
            }
        }

    }

    /**
     * Map key of the executor that runs non-active containers. It is registered after all real
     * devices in initializeDeviceExecutors.
     */
    static final String NO_DEVICE_EXECUTOR_NAME = "";

    private static final Logger LOG = LoggerFactory.getLogger(SunriseExecutionService.class);

    /**
     * Static, so one setting covers every instance of the service; it is read through
     * shouldPrintSPRs.
     */
    private static boolean _printSPRs;

    public static void printSPRs(boolean printSPRs) {
        _printSPRs = printSPRs;
    }

    private final SunriseConnection _connection;

    /**
     * SPR hooks: addSPRHook skips duplicates, and getHooks hands out this list itself.
     */
    private final List<ISPRHook> _hooks = new ArrayList<ISPRHook>();

    private SunriseMapperTable _mapperTable;

    /**
     * A closed gate means the service is paused. Active containers enter the area before they are
     * mapped and sent and leave it afterwards, and closeGate gives a token that is released once
     * the area is empty.
     */
    private final IFencedArea _fencedExecutionArea = new FencedArea();
    /**
     * Set by startPause and cleared only at the end of resumeExecution, so any number of
     * startPause calls between two resumes sends one PausingRequest.
     */
    private final AtomicBoolean _pauseAlreadyRequested = new AtomicBoolean(false);

    /**
     * A LinkedHashMap keeps device order, with the reserved executor last, and every loop over the
     * executors follows that order. Entries are put only in initializeDeviceExecutors; putting a
     * second device with the same name replaces the first entry but keeps its position.
     */
    private final Map<String, DeviceExecutor> _deviceExecutors = new LinkedHashMap<String, DeviceExecutor>();
    /**
     * One-way flag set by blockExecution. Once set, beginExecution throws, doPausing does nothing,
     * and failed motions no longer start the error handler.
     */
    private final AtomicBoolean _executeBlockedForDispose = new AtomicBoolean(false);
    private AtomicBoolean _isBeingDisposed = new AtomicBoolean(false);
    /**
     * True from the moment doPausing closes the gate until CancelledListener ends the pause, or
     * until resumeExecution runs its finally block. While it is set, resumeExecution refuses, and
     * error messages go to handleErrorMessageInPausing.
     */
    private AtomicBoolean _isBeingPaused = new AtomicBoolean(false);
    /**
     * Guards against two resumes running at once; only the caller that flips it from false to true
     * goes on.
     */
    private AtomicBoolean _isBeingResumed = new AtomicBoolean(false);
    private AtomicInteger _pauseDeviceRequests = new AtomicInteger();

    /**
     * Volatile, because application threads read it in executeActiveContainer while listener
     * threads may change it through setExecutionMode.
     */
    private volatile ExecutionMode _executionMode = ExecutionMode.Continuous;

    /**
     * Containers are added in mapAndExecuteContainer and removed by _containerCallback just before
     * a finished state is set. The list is resent on some resumes and must be empty, or the
     * service paused, before the execution mode can change.
     */
    private final List<SunriseExecutionContainer> _currentActiveExecutionContainers = Collections
            .synchronizedList(new ArrayList<SunriseExecutionContainer>());

    /**
     * Added through addActiveMotionContainer without duplicates, and removed when a motion
     * container finishes or fails. After a failure, the remaining containers are handed to the
     * error handler.
     */
    private final List<IMotionContainer> _currentActiveMotionContainers = Collections
            .synchronizedList(new ArrayList<IMotionContainer>());

    /**
     * In step mode a set barrier holds back the next active container. It is set by each container
     * before it runs, and it is reset after the pause that follows a finished container, after a
     * failed send, or when step mode is left.
     */
    private final SetResetBarrier _stepBarrier = new SetResetBarrier();

    /**
     * Set when the execution mode was changed while paused; resuming on path then resends the active containers
     * instead of the paused SPRs.
     */
    private boolean _executionModeChangedInPause;

    /**
     * Both event providers below share this one thread, so execution events and queued events
     * reach listeners one after another in the order they were fired.
     */
    private final ExecutorService _executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(
            "SunriseExecutionServiceEvents", true));
    private final EventProvider<IExecutionListener> _executionEventWorker = new EventProvider<IExecutionListener>(
            _executor);
    private final EventProvider<IContainerQueuedListener> _containerQueuedEventWorker = new EventProvider<IContainerQueuedListener>(
            _executor);

    /** Event worker for pause/resume events of the SPRs. */
    private final EventProvider<IPauseListener> _pausedEventProvider = new EventProvider<IPauseListener>(
            (ExecutorService) null);

    /** Thread for monitor clearing of fenced area. */
    private final ExecutorService _waitTillAreaEmptyWorker = Executors.newSingleThreadExecutor(new NamedThreadFactory(
            "Thread to wait for empty fenced execution area.", true));

    /**
     * Single thread that handles SPR state and return messages, error messages during a pause, and
     * the device-pause stages, so these never run at the same time. getSprListenerWorker hands it
     * out.
     */
    private final ExecutorService _sprStateWorker = Executors.newSingleThreadExecutor(new NamedThreadFactory(
            "SPR state setting thread.", true));

    /** RecoveryManager. */
    private final AtomicReference<RecoveryManager> _recoveryFeature = new AtomicReference<RecoveryManager>();

    public void addPauseListener(IPauseListener listener) {
        this._pausedEventProvider.addListener(listener);
    }

    public void removePauseListener(IPauseListener listener) {
        this._pausedEventProvider.removeListener(listener);
    }

    public void addContainerQueuedListener(IContainerQueuedListener listener) {
        _containerQueuedEventWorker.addListener(listener);
    }

    public void removeContainerQueuedListener(IContainerQueuedListener listener) {
        _containerQueuedEventWorker.removeListener(listener);
    }

    @Override
    public SunriseController getController() {
        return (SunriseController) super.getController();
    }

    /**
     * When a robot's safety state reports an operation mode that is not a test mode while step
     * mode is active, the service switches to continuous mode. Other devices count as test mode,
     * so they never force the switch. setExecutionMode can throw IllegalStateException here if the
     * service is not paused and containers are still active.
     */
    private final ISunriseControllerStateListener _controllerStateListener = new SunriseControllerStateListenerAdapter() {
        @Override
        public void onSafetyStateChanged(Device device, SunriseSafetyState newSafetyState) {
            boolean isTestMode = true;

            if (device instanceof Robot) {
                isTestMode = newSafetyState.getOperationMode().isTestMode();
            }

            if (!isTestMode && SunriseExecutionService.this._executionMode.equals(ExecutionMode.Step)) {
                setExecutionMode(ExecutionMode.Continuous);
            }
        }
    };

    /**
     * Never null afterwards, because setErrorHandler rejects null.
     */
    private IErrorHandler _errorHandler = new DefaultErrorHandler();

    /**
     * Only the connection is stored here; the mapper table, the controller listener and the
     * executors are set up later by initialize and initializeDeviceExecutors.
     */
    SunriseExecutionService(SunriseConnection connection) {

        // sanity check
        if (connection == null) {
            throw new IllegalArgumentException("connection is null");
        }

        _connection = connection;
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The mapper table keeps its default configuration unless the controller parameters
        // contain an "Element" DOM node to load.
        _mapperTable = new SunriseMapperTable(getContext());
        Element element = (Element) getController().getParameters().optionalParameter("Element", null);
        if (element != null) {
            _mapperTable.getConfiguration().loadFromElement(element);
        }
        getController().addControllerListener(_controllerStateListener);
    }

    /**
     * One observer per robot, created in createErrStateDrivesObserverForRobot and disposed in
     * dispose.
     */
    private final List<SunriseConditionObserver> _stopObservers = new ArrayList<SunriseConditionObserver>();

    /**
     * Creates an ErrStateDrives observer for each robot device (called in initializeDeviceExecutors()).
     */
    private void createErrStateDriveObservers() {
        for (DeviceExecutor devex : _deviceExecutors.values()) {
            // Executors whose device is not a Robot, including the reserved one, get no observer.
            if (!(devex.getDevice() instanceof Robot)) {
                continue;
            }
            createErrStateDrivesObserverForRobot((Robot) devex.getDevice());
        }
    }

    /**
     * @param robot
     *            param for observation
     */
    private void createErrStateDrivesObserverForRobot(Robot robot) {
        // On each rising edge of the drive error condition a pause is requested. startPause itself
        // ignores the request if a pause is already active or already requested.
        IConditionListener risingEdgeListener = new IRisingEdgeListener() {
            @Override
            public void onRisingEdge(final ConditionObserver conditionObserver, final Date time, final int missedEvents) {
                LOG.debug("Calling SunriseExecutionService.startPause() due to the following condition: "
                        + conditionObserver.getCondition() + "\n Affected service: '"
                        + SunriseExecutionService.this.toString() + "'");
                startPause();
            }
        };
        IContainerStateListener containerStateListener = null;
        // The condition covers the Warning and WarningHigh drive states; with
        // NotificationType.EdgesOnly the listener is told only about edges, not about every
        // sample.
        ErrStateDrivesCondition errStateDriveCond = new ErrStateDrivesCondition(robot, EnumSet.of(
                ErrStateDrivesCondition.ErrStateDrives.WarningHigh, ErrStateDrivesCondition.ErrStateDrives.Warning));
        SunriseConditionObserver observer = SunriseConditionService.createNewObserver(errStateDriveCond,
                NotificationType.EdgesOnly, risingEdgeListener, this, containerStateListener);
        observer.enable();
        _stopObservers.add(observer);
    }

    /**
     * Creates one executor per controller device, keyed by device name, then the reserved
     * executor. The drive error observers come last, because they loop over the executors that now
     * exist.
     */
    void initializeDeviceExecutors() {
        for (Device dev : getController().getDevices()) {
            _deviceExecutors.put(dev.getName(), new DeviceExecutor(dev, this));
        }

        // Create the special 'DeviceExecutor' which does not have a real device
        _deviceExecutors.put(NO_DEVICE_EXECUTOR_NAME, new NoDeviceExecutor(this));
        // create ErrorStateDriveObservers now that _deviceExecutors are initialized
        createErrStateDriveObservers();
    }

    @Override
    protected void dispose() {
        LOG.debug("Dispose: {}.", this.toString());

        // compareAndSet makes dispose run only once; later calls only log and return.
        if (!_isBeingDisposed.compareAndSet(false, true)) {
            return;
        }

        // New executions are blocked first, so no command starts while the observers, executors
        // and threads below are being torn down.
        blockExecution();

        // Dispose the ErrState observers of the robots
        for (SunriseConditionObserver obs : _stopObservers) {
            obs.dispose();
        }

        for (DeviceExecutor devExec : _deviceExecutors.values()) {
            // Each executor is told whether the connection is still up when it is disposed.
            devExec.dispose(_connection.isConnected());
        }

        // Loops over a copy, because other threads can still remove finished containers from the
        // list during disposal.
        for (IMotionContainer cont : new ArrayList<>(_currentActiveMotionContainers)) {
            if (cont instanceof AbstractMotionContainer) {
                ((AbstractMotionContainer) cont).cleanTriggerObservers();
            }
        }

        _executionEventWorker.dispose();
        _containerQueuedEventWorker.dispose();
        // shutdown lets events already queued be delivered, while shutdownNow on the SPR and area
        // workers drops queued tasks and interrupts running ones, such as a runner blocked waiting
        // for the area to empty.
        _executor.shutdown();
        _sprStateWorker.shutdownNow();
        _waitTillAreaEmptyWorker.shutdownNow();

        _fencedExecutionArea.dispose();
        getController().removeControllerListener(_controllerStateListener);

        super.dispose();
    }

    @Override
    public ICommandContainer execute(IControllerCommand command, IContainerStateListener listener) {

        // Synchronous variant: the container is created in synchronous mode, the caller blocks
        // until it is done, and validate is called only after await returns, so it sees the
        // container's final state.
        ICommandContainer c = beginExecutionInternal(command, true, listener);
        LOG.debug("Start waiting for command container '{}'.", c.toString());
        c.await();
        c.validate();
        LOG.debug("'ICommandContainer' finished.");
        return c;
    }

    @Override
    public ICommandContainer beginExecution(IControllerCommand command, IContainerStateListener listener) {
        return beginExecutionInternal(command, false, listener);
    }

    /**
     * Motion instructions become a SunriseMotionContainer: the listener is attached and the queued
     * event is fired, then each of its execution containers is sent in order through
     * executeActiveContainer, which can block on a closed gate or in step mode. Other commands
     * become one execution container that takes the active or non-active path.
     */
    private ICommandContainer beginExecutionInternal(IControllerCommand command, boolean synchronous,
            IContainerStateListener listener) {

        LOG.debug("{} {} {}", command, synchronous, listener);

        if (_executeBlockedForDispose.get()) {
            throw new ApplicationExitException(null,
                    "Execution Service is being disposed. Execution of commands is not possible.");
        }

        if (command instanceof MotionInstruction) {
            SunriseMotionContainer motionContainer = new SunriseMotionContainer((MotionInstruction) command,
                    synchronous, this);
            if (listener != null) {
                motionContainer.addContainerListener(listener);
            }
            onMotionQueued(motionContainer);

            // Loops over a copy of the motion container's list, so changes to that list during
            // sending do not affect the loop.
            List<ICommandContainer> containersToSend = new ArrayList<ICommandContainer>(
                    motionContainer.getCommandContainers());
            for (ICommandContainer cc : containersToSend) {
                executeActiveContainer((SunriseExecutionContainer) cc);
            }
            return motionContainer;

        } else {
            SunriseExecutionContainer container = new SunriseExecutionContainer(command, getContainerEventWorker(),
                    listener);
            if (container.isActive()) {
                executeActiveContainer(container);
            } else {
                executeNonActiveContainer(container);
            }
            return container;
        }
    }

    void addActiveMotionContainer(IMotionContainer motionContainer) {
        if (motionContainer == null) {
            return;
        }
        // The synchronized block makes the contains check and the add one step, so two threads
        // cannot add the same container twice.
        synchronized (_currentActiveMotionContainers) {
            if (!_currentActiveMotionContainers.contains(motionContainer)) {
                _currentActiveMotionContainers.add(motionContainer);
            }
        }
    }

    private static final class ContainerQueuedCaller implements IEventCaller<IContainerQueuedListener> {
        private final SunriseExecutionContainer _executionContainer;

        private ContainerQueuedCaller(SunriseExecutionContainer executionContainer) {
            super();
            this._executionContainer = executionContainer;
        }

        @Override
        public void callFor(IContainerQueuedListener listener) {
            listener.onExecutionContainerQueued(_executionContainer);
        }
    }

    void onContainerQueued(SunriseExecutionContainer executionContainer) {
        // Queued events are delivered asynchronously on the shared event thread, so the caller
        // does not wait for listeners.
        _containerQueuedEventWorker.callListenersAsync(new ContainerQueuedCaller(executionContainer));
    }

    private static final class MotionQueuedEventCaller implements IEventCaller<IContainerQueuedListener> {
        private final SunriseMotionContainer _motionContainer;

        private MotionQueuedEventCaller(SunriseMotionContainer motionContainer) {
            super();
            this._motionContainer = motionContainer;
        }

        @Override
        public void callFor(IContainerQueuedListener listener) {
            listener.onMotionContainerQueued(_motionContainer);
        }
    }

    private void onMotionQueued(SunriseMotionContainer motionContainer) {
        _containerQueuedEventWorker.callListenersAsync(new MotionQueuedEventCaller(motionContainer));
    }

    /**
     * Non-active containers skip the step barrier, the fenced area and the active list, so they
     * are mapped and sent even while the service is paused.
     */
    private void executeNonActiveContainer(SunriseExecutionContainer container) {

        // Map the command
        performMapping(container);

        // Execute it via non-real 'DeviceExecutor'
        _deviceExecutors.get(NO_DEVICE_EXECUTOR_NAME).executeContainer(container);
    }

    /**
     * For example, in step mode container A waits for the barrier to reset, sets it, runs, and A's
     * thread then waits until A finishes and the service is resumed. When A finishes,
     * _containerCallback starts a pause, and the pause resets the barrier, so container B, waiting
     * at the reset token, can run on the next step.
     */
    void executeActiveContainer(SunriseExecutionContainer container) {

        // The step mode wait mechanism
        if (_executionMode == ExecutionMode.Step) {

            LOG.debug("Wait till previous container is finished (StepMode, {}).", this);

            // Wait for previous container
            _stepBarrier.getResetToken().await();

            LOG.debug("Set step barrier to block execution of next container (StepMode, {}).", this);

            // Block execution, until the actual container is finished
            _stepBarrier.set();
        }

        // Make sure the step barrier is reset when something goes wrong.
        try {

            LOG.debug("Try to acquire resources for container (container: {}, {}).", container, this);

            // Try to acquire the container's resources
            container.acquireResources();

            LOG.debug("Container tries to to enter execution area (container: {}, {}).", container, this);

            try {
                // Enter the fenced execution area. If the service is paused, this waits until the gate is opened
                // again.
                _fencedExecutionArea.enterArea();

            } catch (InterruptedException e) {
                // We just exit the application
                throw new ApplicationExitException(container,
                        "Container could not enter execution area => container will not be executed (container: "
                                + container + ", " + this + ").");
            }

            LOG.debug("Container entered execution area (container: {}, {}).", container, this);

            try {
                // the container is mapped on device executor snapshot and sent to controller
                mapAndExecuteContainer(container);
            } finally {
                // release the fenced area
                _fencedExecutionArea.leaveArea();

                LOG.debug("Container left execution area (container: {}, {}).", container, this);
            }

        } catch (RuntimeException ex) {
            // in case of a mapping exception or interruption exception we reset the state barrier
            if (_executionMode == ExecutionMode.Step) {
                _stepBarrier.reset();
            }

            throw ex;
        }

        // For the step mode we now wait till the container is finished and then block mechanism for all new
        // containers. Setting of pause request is done inside of the added listener.
        if (_executionMode == ExecutionMode.Step) {

            LOG.debug("Step Mode active => wait for container finish ({}).", this);

            // This thread waits for its own container here; the pause that follows is started by
            // _containerCallback when the container reaches a finished state.
            container.await();

            LOG.debug("Step Mode active, container finished, pause executed => wait till user resumes application ({}).",
                    this);

            // And wait till the user resumes the application
            waitForResumed();
        }
    }

    private void mapAndExecuteContainer(SunriseExecutionContainer container) {

        // The container is listed and given the callback before mapping and sending, so the
        // callback that removes it on a finished state is already in place when the executor gets
        // it.
        _currentActiveExecutionContainers.add(container);
        LOG.debug("Added container to list '_currentActiveExecutionContainers' (container: {}, {}).", container, this);

        container.addStateCallback(_containerCallback);

        LOG.debug("Map container (container: {}, {}).", container, this);

        // Perform mapping of the container to primitives
        performMapping(container);

        // Get the container device's 'DeviceExecutor' and execute it there
        DeviceExecutor deviceExecutor = _deviceExecutors.get(container.getDeviceName());

        // Fail if the container has no device executor to send to
        if (deviceExecutor == null) {
            final String errorMessage = "Cannot execute the command " + container.getCommand()
                    + " because no device with name '" + container.getDeviceName() + "' found for this command.";
            throw new ExecutionException(container, errorMessage);
        }

        deviceExecutor.executeContainer(container);
    }

    /**
     * Used when resuming: the container is already in the active list and already has its
     * callback, so it is only mapped again against the current device snapshot and sent through
     * reexecuteContainer.
     */
    private void resendActiveContainer(SunriseExecutionContainer container) {

        // Perform mapping of the container to primitives
        performMapping(container);

        // Get the container device's 'DeviceExecutor' and execute it there
        DeviceExecutor deviceExecutor = _deviceExecutors.get(container.getDeviceName());

        // Fail if the container has no device executor to send to
        if (deviceExecutor == null) {
            final String errorMessage = "Can not resume execution of the command " + container.getCommand()
                    + " because no device executor with name '" + container.getDeviceName()
                    + "' found for this command.";
            throw new ExecutionException(container, errorMessage);
        }

        deviceExecutor.reexecuteContainer(container);
    }

    /**
     * Perform mapping for the passed container. Unpack any exception to the outer domain.
     * 
     * @param container
     */
    private void performMapping(SunriseExecutionContainer container) {
        // Map the container
        try {
            generatePrimitiveList(container);
        } catch (RuntimeException e) {
            // Unpack mapping exception to the outer domain
            throw new ExecutionException(container, "Cannot map the command " + container.getCommand() + ".\nReason: "
                    + e.getMessage(), e);
        }
    }

    /**
     * True from the moment doPausing closes the gate, even while motion is still being stopped;
     * isPausedAndStopped is true only after CancelledListener has finished too.
     */
    @Override
    public boolean isPaused() {
        return _fencedExecutionArea.isGateClosed();
    }

    @Override
    public boolean isPausedAndStopped() {
        return isPaused() && !_isBeingPaused.get();
    }

    public void waitForPaused() {
        try {
            // Blocks until the gate is closed; an interruption is passed to
            // ThreadInterruptedException.interruptAndThrow.
            _fencedExecutionArea.await(IFencedArea.GateState.CLOSED);
        } catch (InterruptedException e) {
            ThreadInterruptedException.interruptAndThrow(e);
        }
    }

    public boolean waitForPaused(final long timeout, final TimeUnit unit) {

        boolean resumed = true;
        try {

            // Returns what the timed await reports about reaching the closed state within the
            // timeout.
            resumed = _fencedExecutionArea.await(IFencedArea.GateState.CLOSED, timeout, unit);

        } catch (InterruptedException e) {
            ThreadInterruptedException.interruptAndThrow(e);
        }

        return resumed;
    }

    public void waitForResumed() {
        try {
            _fencedExecutionArea.await(IFencedArea.GateState.OPEN);
        } catch (InterruptedException e) {
            ThreadInterruptedException.interruptAndThrow(e);
        }
    }

    public boolean waitForResumed(final long timeout, final TimeUnit unit) {

        boolean resumed = true;
        try {

            // Returns what the timed await reports about reaching the open state within the
            // timeout.
            resumed = _fencedExecutionArea.await(IFencedArea.GateState.OPEN, timeout, unit);

        } catch (InterruptedException e) {
            ThreadInterruptedException.interruptAndThrow(e);
        }

        return resumed;
    }

    /**
     * If the controller cannot pause, all controller SPRs are cancelled instead. If it is already
     * paused, nothing happens. Otherwise compareAndSet lets only the first caller send a
     * PausingRequest until resumeExecution clears the flag.
     */
    @Override
    public void startPause() {
        if (getController().isPausable()) {
            if (isPaused()) {

                LOG.debug("Pause already active ({}).", this);

                return;
            }
            if (_pauseAlreadyRequested.compareAndSet(false, true)) {

                LOG.debug("Pause mechanism triggered ({}).", this);

                getController().getRequestService().performRequest(new PausingRequest());
            } else {
                LOG.debug("Pause already requested ({}).", this);
            }
        } else {
            LOG.debug("{} is unable to handle pausing request - cancel all cmd sprs", getController());
            cancelAllControllerSprs(false);
        }
    }

    /**
     * Sends the application state request synchronously and turns the controller's answer into a
     * boolean with checkAnswer.
     */
    private boolean sendPausedRequest() {
        LOG.debug("Sending \"Paused\" request... ({})", this);

        ApplicationStateModule appStateModule = getController().getApplicationStateModule();
        SSR ssr = appStateModule.createPausedRequest();
        return appStateModule.checkAnswer(getController().sendSynchronousSSR(ssr));
    }

    private boolean sendResumeRequest() {
        LOG.debug("Sending \"Resume\" request... ({})", this);

        ApplicationStateModule appStateModule = getController().getApplicationStateModule();
        SSR ssr = appStateModule.createResumeRequest();
        return appStateModule.checkAnswer(getController().sendSynchronousSSR(ssr));
    }

    /**
     * Starts the pause if the service is not being disposed and the gate was open. closeGate
     * returns null when the gate is already closed, and then the call does nothing. The emptiness
     * wait runs on its own worker with a count of all executors, including the reserved one, and
     * the later stages run on the SPR state thread.
     */
    public void doPausing() {

        if (_executeBlockedForDispose.get()) {

            LOG.debug("Pause request ignored by execution service. Reason: execution service is being disposed ({}).",
                    this);

            return;
        }
        // close fence and receive the waiting token to wait for empty area.
        IWaitToken fencedAreaEmptyWaitToken = _fencedExecutionArea.closeGate();
        if (fencedAreaEmptyWaitToken == null) {

            LOG.debug("Pause request ignored by execution service. Reason: pause already active. ({})", this);

            return;
        }

        _isBeingPaused.set(true);

        LOG.debug("Pause triggered ({}).", this);

        // begin waiting on empty area for pause
        _waitTillAreaEmptyWorker.execute(new WaitTillAreaEmptyRunner(_deviceExecutors.size(), fencedAreaEmptyWaitToken));
    }

    /**
     * Returns false without any effect when the gate is open, when a pause is still in progress,
     * or when another resume is running. Past these checks it returns true, even if the controller
     * rejected the "Resume" request, because the finally block reopens the gate in every case.
     */
    @Override
    public boolean resumeExecution(ResumeMode mode) {

        if (!_fencedExecutionArea.isGateClosed()) {
            LOG.debug("Not paused => nothing to resume ({})", this);
            return false;
        }

        if (_isBeingPaused.get()) {
            LOG.warn(
                    "Trying to resume execution when pausing of the execution service is not finished (Resume mode: {}, {}).",
                    mode, this);
            return false;
        }
        if (!_isBeingResumed.compareAndSet(false, true)) {
            LOG.warn("Trying to resume execution when already being resumed ({}).", this);
            return false;
        }

        LOG.debug("Resuming execution (Resume mode: {}, {}).", mode, this);

        try {
            // send resume request to controller
            if (sendResumeRequest()) {

                // NoMotion drops the paused SPRs. OnPath with an unchanged execution mode resends
                // the paused SPRs. Any other case, including OnPath after a mode change during the
                // pause, clears the paused SPR lists and maps and sends every active container
                // again.
                if (mode == ResumeMode.NoMotion) {
                    // The paused SPRs in the controller are cancelled
                    for (DeviceExecutor devExec : _deviceExecutors.values()) {
                        LOG.debug("Cancel paused SPRs for DeviceExecutor: {} ({}).", devExec.toString(), this);

                        devExec.cancelPausedSprs();
                    }
                } else if (mode == ResumeMode.OnPath && !_executionModeChangedInPause) {
                    // resume in On_Path mode and no execution mode was changed on pause

                    for (DeviceExecutor devExec : _deviceExecutors.values()) {
                        LOG.debug("Resend paused SPRs for DeviceExecutor: {} ({}).", devExec.toString(), this);

                        devExec.resendPausedSprs();
                    }
                } else {
                    // resend the active containers
                    for (DeviceExecutor devExec : _deviceExecutors.values()) {
                        devExec.clearPausedSPRListAndUnblockContainer();
                    }

                    LOG.debug("Resend paused containers ({}).", this);

                    resendPausedContainers();
                }
            } else {
                LOG.info("Resume not possible ({}).", this);
            }
        } finally {
            fireBeforeExecutionFinallyResumedEvent();

            // Flags are reset before executors are unblocked and the gate opens, so the next pause
            // can start from a clean state.
            _executionModeChangedInPause = false;
            _pauseDeviceRequests.set(0);
            _isBeingPaused.set(false);

            // in case of error exception we still need to free the execution
            for (DeviceExecutor devExec : _deviceExecutors.values()) {
                devExec.blockExecution(false);
            }

            // open the gate of the fenced execution area
            _fencedExecutionArea.openGate();
            // Cleared after the gate opens; a startPause in between sees the closed or open gate
            // and acts on that.
            _pauseAlreadyRequested.set(false);

            fireExecutionResumedEvent(mode);

            // Cleared last, so a second resume cannot start until the resumed event has been
            // queued.
            _isBeingResumed.set(false);

            LOG.debug("Execution resumed: DONE ({}).", this);
        }

        return true;
    }

    private void resendPausedContainers() {

        // Loops over a copy, because resending can finish containers, and the callback then
        // removes them from the list.
        for (SunriseExecutionContainer container : new ArrayList<>(_currentActiveExecutionContainers)) {
            resendActiveContainer(container);
        }
    }

    @Override
    public void cancelPause() {
        // Ending a pause without motion is a resume in NoMotion mode, so the same checks and
        // cleanup apply.
        resumeExecution(ResumeMode.NoMotion);
    }

    /**
     * blockade the container execution when the service is disposed.
     * 
     * NOTE: There is no corresponding unblock method.
     */
    public void blockExecution() {
        _executeBlockedForDispose.set(true);
    }

    private DeviceMappingSnapshot getDeviceMappingSnapshot(String deviceName) {
        DeviceExecutor deviceExecutor = _deviceExecutors.get(deviceName);
        // Returns null when no executor is registered under the name; the mapping then gets a null
        // snapshot.
        return (deviceExecutor != null) ? deviceExecutor.getDeviceMappingSnapshot() : null;
    }

    /**
     * Maps the container on the snapshot of its device and returns the resulting primitives.
     */
    private List<Primitive> generatePrimitiveList(SunriseExecutionContainer container) {
        SunriseMappingToken mapInfo = new SunriseMappingToken(container);
        DeviceMappingSnapshot snapshot = getDeviceMappingSnapshot(container.getDeviceName());
        mapInfo.setDeviceMappingSnapshot(snapshot);
        container.setMappingToken(mapInfo);

        _mapperTable.startMapping(mapInfo);

        return mapInfo.getPrimitives();
    }

    @Override
    public void cancelAll() {
        cancelAllControllerSprs(false);
    }

    /**
     * Rejects a null device or a device of another controller, then cancels the SPRs of the
     * executor registered under that device's name.
     */
    public void cancelAllOn(Device device) {
        if (device == null) {
            throw new IllegalArgumentException("device is null");
        }
        if (device.getController() != getController()) {
            throw new IllegalArgumentException("Device " + device + "doesn't belong to controller " + getController());
        }
        DeviceExecutor devExec = _deviceExecutors.get(device.getName());
        devExec.cancelAllDeviceSprs(false);
    }

    /**
     * The flag is passed to every executor; all calls in the code shown pass false.
     */
    private void cancelAllControllerSprs(boolean cancelObservers) {

        for (DeviceExecutor devExec : _deviceExecutors.values()) {
            devExec.cancelAllDeviceSprs(cancelObservers);
        }
    }

    /**
     * A container that has not been mapped yet has no token and is marked Cancelled directly; a
     * mapped container is cancelled through each of its primitives.
     */
    @Override
    public void cancel(ICommandContainer container) {
        if (container == null) {
            throw new IllegalArgumentException("container is null");
        }
        if (!(container instanceof SunriseExecutionContainer)) {
            throw new IllegalArgumentException("container does not have expected type");
        }
        SunriseMappingToken token = ((SunriseExecutionContainer) container).getMappingToken();
        if (token != null) {
            List<Primitive> primitives = token.getPrimitives();
            for (Primitive prim : primitives) {
                prim.cancel();
            }
        } else {
            ((SunriseExecutionContainer) container).setState(ExecutionState.Cancelled);
        }
    }

    public SunriseMapperTable getMapperTable() {
        return _mapperTable;
    }

    /**
     * Wraps a raw SPR in an SPRCommand and starts it asynchronously without a listener.
     */
    public ICommandContainer executeSPR(SPR spr) {
        if (spr == null) {
            throw new IllegalArgumentException("spr is null");
        }

        return beginExecution(new SPRCommand(spr, getController()), null);
    }

    public void removeSPRHook(ISPRHook hook) {
        if (hook == null) {
            throw new IllegalArgumentException("hook is null");
        }
        _hooks.remove(hook);
    }

    public void addSPRHook(ISPRHook hook) {
        if (hook == null) {
            throw new IllegalArgumentException("hook is null");
        }
        if (!_hooks.contains(hook)) {
            _hooks.add(hook);
        }
    }

    /**
     * Searches the executors in map order and returns the first runtime that knows the id, or null
     * if none does.
     */
    protected SPRRuntime findSPRRuntime(long sprId) {
        SPRRuntime retSPR = null;
        for (DeviceExecutor executor : _deviceExecutors.values()) {
            retSPR = executor.getSPRRuntime(sprId);
            if (retSPR != null) {
                break;
            }
        }
        return retSPR;
    }

    protected SPRRuntime findSPRRuntimeByMotionId(long motionId) {
        SPRRuntime retSPR = null;
        for (DeviceExecutor executor : _deviceExecutors.values()) {
            retSPR = executor.getSPRRuntimeByMotionId(motionId);
            if (retSPR != null) {
                break;
            }
        }
        return retSPR;
    }

    /**
     * Parameter 0 carries the command type. Only Update answers are handled: the SPR with the
     * message id is told that its update finished, and unknown ids are ignored.
     */
    void handleCmdAnswerMessage(Message message) {

        // update finished hook
        if (message.getParamInt(0) == SunriseCommandType.Update.getId()) {
            LOG.error("Unexpected CmdAnswer message received.");

            // notify SPR for this update id
            SPRRuntime spr = findSPRRuntime(message.getId());
            if (spr != null) {
                spr.updateFinished();
            }
        }
    }

    /**
     * The runtime is looked up on the receiving thread, and messages with unknown ids are dropped.
     * The state change itself runs on the SPR state thread, so state changes of all SPRs are
     * applied one at a time in the order they arrived.
     */
    void handleStateMessage(final Message message) {

        long sprId = message.getId();
        final SPRRuntime changedSPRRuntime = findSPRRuntime(sprId);
        if (changedSPRRuntime == null) {
            return;
        }

        LOG.trace("Received SPR {} state message {}", SPRUtilities.sprIdToString(sprId, "."), message);

        _sprStateWorker.execute(new Runnable() {
            @Override
            public void run() {
                changedSPRRuntime.handleStateMessage(message);
            }
        });
    }

    /**
     * Motion segment infos are handled and consumed first; any other compound event goes to the
     * listeners of the SPR with the message id.
     */
    void handleCompoundEvent(Message message) {

        LOG.trace("handleCompoundEvent({})", message);

        if (handleMotionSegmentInfos(message)) {
            return;
        }

        final SPRRuntime sprRuntime = findSPRRuntime(message.getId());
        if (sprRuntime != null) {
            LOG.debug("Compound Event for {}\n{}", sprRuntime.getSPR(), message);
            sprRuntime.callCompoundEventListeners(message);
        }
    }

    /**
     * A message counts as segment info when parameter 1 is MOTION_INFO and every later parameter
     * is a SEGMENT_ blob, the segment id, the time stamp or the actual axis values. Any other
     * parameter makes it return false, so the caller handles it as a normal compound event. The
     * BLOB test runs first, so a SEGMENT_-named SerializableBLOB always counts as a segment blob.
     * Example: parameters x, MOTION_INFO, a SEGMENT_ blob, TimeStamp and AXIS_ACT give one
     * forwarded message with those five values, addressed to the SPR that owns the blob's motion
     * id.
     */
    private boolean handleMotionSegmentInfos(Message message) {
        boolean isMotionSegmentInfo = false;

        // check for motion segment infos
        if (message.getParamCount() > 1
                && MotionEvents.MotionEvent.MOTION_INFO.name().equals(message.getParamString(1))) {
            isMotionSegmentInfo = true;
            ISerializableType axisActParam = null;
            ISerializableType timeStampParam = null;
            ISerializableType segIdParam = null;
            List<ISerializableType> segmentBlobs = new LinkedList<ISerializableType>();

            for (int i = 2; i < message.getParamCount(); i++) {
                ISerializableType param = message.getParam(i);

                String paramName = param.getParameterName();

                if (param instanceof SerializableBLOB && paramName != null && paramName.startsWith("SEGMENT_")) {
                    segmentBlobs.add(param);
                } else if (MotionEvents.MotionInfoParams.SEGMENT_CHANGE_SEGMENT_ID.name().equals(paramName)) {
                    segIdParam = param;
                } else if (MotionEvents.MotionInfoParams.TimeStamp.name().equals(paramName)) {
                    timeStampParam = param;
                } else if (MotionEvents.MotionInfoParams.AXIS_ACT.name().equals(paramName)) {
                    axisActParam = param;
                } else {
                    segmentBlobs.clear();
                    isMotionSegmentInfo = false;
                    break;
                }
            }

            for (ISerializableType blob : segmentBlobs) {
                FastByteBuffer fbb = FastByteBuffer.allocate(blob.getLength());
                blob.toByteBuffer(fbb, 0);
                // The motion id is the long value at offset 0 of the blob's bytes.
                long motionId = fbb.getLong(0);

                // Blobs whose motion id no executor knows are skipped, but the message still
                // counts as consumed.
                SPRRuntime sprRuntime = findSPRRuntimeByMotionId(motionId);

                if (sprRuntime != null) {
                    Message msg = new Message(sprRuntime.getId(), message.getType());
                    msg.addParam(message.getParam(0));
                    msg.addParam(message.getParam(1));
                    msg.addParam(blob);

                    // for spline segment changes the segment id is added to the message
                    if (MotionEvents.MotionInfoParams.SEGMENT_CHANGE_SPLINE_ID.name().equals(blob.getParameterName())
                            && null != segIdParam) {
                        msg.addParam(segIdParam);
                    }
                    msg.addParam(timeStampParam);
                    msg.addParam(axisActParam);
                    LOG.debug("Segment Event for motion {} in {}\n{}", SPRUtilities.sprIdToString(motionId, ""),
                            sprRuntime.getSPR(), msg);
                    sprRuntime.callCompoundEventListeners(msg);
                }
            }

            return isMotionSegmentInfo;
        }
        return isMotionSegmentInfo;
    }

    void handleCompoundIOConfigMessage(Message message) {

        LOG.trace("handleCompoundIOConfigMessage({})", message);

        final SPRRuntime spr = findSPRRuntime(message.getId());
        if (spr != null) {
            // The message sets the order of the SPR's return values; messages with unknown ids are
            // ignored.
            spr.getSPR().getReturnValues().registerValueOrder(message);
        }
    }

    /**
     * The loop stops at the first executor that knows the SPR id. The error is passed to that
     * executor only if a pause is in progress when the task runs on the SPR state thread, not when
     * the message arrived.
     */
    void handleErrorMessage(Message message) {
        for (final DeviceExecutor executor : _deviceExecutors.values()) {

            // check if error message belongs to a sync motion
            final SPRRuntime retSPR = executor.getSPRRuntime(message.getId());
            if (retSPR != null) {

                _sprStateWorker.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (_isBeingPaused.get()) {
                            executor.handleErrorMessageInPausing(retSPR);
                        }
                    }
                });

                // dispatching the message only applies to one motion
                break;
            }
        }
    }

    private static final class SPRRuntimeReturnMessageRunner implements Runnable {
        private final SPRRuntime _sprRuntime;
        private final Message _message;

        private SPRRuntimeReturnMessageRunner(SPRRuntime sprRuntime, Message message) {
            super();
            this._sprRuntime = sprRuntime;
            this._message = message;
        }

        @Override
        public void run() {
            _sprRuntime.handleReturnStateMessage(_message);
        }
    }

    /**
     * Return state messages for known SPRs are handled on the SPR state thread, in turn with state
     * messages; unknown ids are dropped.
     */
    void handleReturnStateMessage(Message message) {

        LOG.trace("handleReturnStateMessage({})", message);

        final SPRRuntime sprRuntime = findSPRRuntime(message.getId());
        if (sprRuntime != null) {
            _sprStateWorker.execute(new SPRRuntimeReturnMessageRunner(sprRuntime, message));
        }
    }

    SunriseConnection getConnection() {
        return _connection;
    }

    private void fireExecutionPausedEvent() {
        LOG.debug("Sending \"onExecutionPaused\" event ({}).", this);

        // Asynchronous, on the shared event thread, so the pause stage that fires it does not wait
        // for listeners.
        _executionEventWorker.callListenersAsync(new IEventCaller<IExecutionListener>() {
            @Override
            public void callFor(IExecutionListener listener) {
                listener.onExecutionPaused(getController());
            }
        });
    }

    private static final class BeforeExecutionFinallyPausedEventCaller implements IEventCaller<IPauseListener> {
        @Override
        public void callFor(IPauseListener listener) {
            listener.beforeExecutionFinallyPausedCallback();
        }
    }

    private void fireBeforeExecutionFinallyPausedEvent() {

        // Synchronous: the pause listeners finish before _isBeingPaused is cleared and the paused
        // event is fired.
        _pausedEventProvider.callListenersSync(new BeforeExecutionFinallyPausedEventCaller());
    }

    private static final class BeforeExecutionFinallyResumedEventCaller implements IEventCaller<IPauseListener> {
        @Override
        public void callFor(IPauseListener listener) {
            listener.beforeExecutionFinallyResumedCallback();
        }
    }

    private void fireBeforeExecutionFinallyResumedEvent() {

        // Runs at the start of resumeExecution's finally block, before flags are reset and the
        // gate opens, also after a failed resume.
        _pausedEventProvider.callListenersSync(new BeforeExecutionFinallyResumedEventCaller());
    }

    private static final class ExecutionModeChangedEventCaller implements IEventCaller<IExecutionListener> {
        private final ExecutionMode _newMode;
        private final Controller _controller;

        private ExecutionModeChangedEventCaller(ExecutionMode newMode, Controller controller) {
            super();
            this._newMode = newMode;
            this._controller = controller;
        }

        @Override
        public void callFor(IExecutionListener listener) {
            listener.onExecutionModeChanged(_controller, _newMode);
        }
    }

    private void fireExecutionModeChangedEvent(final ExecutionMode newMode) {
        final Controller controller = getController();
        _executionEventWorker.callListenersAsync(new ExecutionModeChangedEventCaller(newMode, controller));
    }

    private static final class ExecutionResumedEventCaller implements IEventCaller<IExecutionListener> {
        private final Controller _controller;
        private final ResumeMode _mode;

        private ExecutionResumedEventCaller(Controller controller, ResumeMode mode) {
            super();
            this._controller = controller;
            this._mode = mode;
        }

        @Override
        public void callFor(IExecutionListener listener) {
            listener.onExecutionResumed(_controller, _mode);
        }
    }

    private void fireExecutionResumedEvent(final ResumeMode mode) {
        final Controller controller = getController();
        _executionEventWorker.callListenersAsync(new ExecutionResumedEventCaller(controller, mode));
    }

    public ExecutionMode getExecutionMode() {
        return _executionMode;
    }

    /**
     * Changing the mode is allowed only while paused or while no active container exists, and Step
     * is refused unless every robot is in a test mode. After a change all controller SPRs are
     * cancelled, and a change made during a pause makes an OnPath resume resend containers instead
     * of paused SPRs.
     */
    public void setExecutionMode(ExecutionMode newExecutionMode) {
        if (newExecutionMode.equals(_executionMode)) {
            return;
        }

        // The user can change the execution mode only when the application is paused or *does not have any command
        // alive*.
        if (!isPaused() && !_currentActiveExecutionContainers.isEmpty()) {
            throw new IllegalStateException(
                    "Can not change execution mode - execution is not paused and there are active commands.");
        }

        checkOperationMode(newExecutionMode);

        _executionMode = newExecutionMode;

        cancelAllControllerSprs(false);

        _executionModeChangedInPause = isPaused();

        // Entering step mode while paused sets the barrier, so the first container after the
        // resume waits for the step cycle. Leaving step mode resets the barrier, so any waiting
        // container is released.
        if (_executionMode == ExecutionMode.Step) {
            // set 'stepBarrier' only if the pause is already active
            if (isPaused()) {
                LOG.debug("Set 'stepBarrier' for '{}' because execution mode changed to 'StepMode' and pause is active.",
                        this.toString());

                _stepBarrier.set();
            }
        } else {
            LOG.debug("BLAU: _stepBarrier.reset()");
            _stepBarrier.reset();
        }

        fireExecutionModeChangedEvent(newExecutionMode);
    }

    /**
     * Checks every Robot of the controller; any mode other than Step always passes.
     */
    private void checkOperationMode(ExecutionMode newExecutionMode) {
        OperationMode opMode = OperationMode.Unknown;

        for (Device device : getController().getDevices()) {
            if (device instanceof Robot) {
                opMode = ((Robot) device).getOperationMode();

                if (!opMode.isTestMode() && newExecutionMode == ExecutionMode.Step) {
                    throw new IllegalStateException("Step mode not allowed in operation mode: " + opMode);
                }
            }
        }
    }

    /**
     * Called by each container before its state changes. A finished state removes the container
     * from the active list. In step mode, only for a container that was still listed, a one-time
     * execution listener is registered before the pause is requested, so the later paused event
     * cannot be missed. That listener removes itself and resets the barrier to let the next step
     * run.
     */
    private final IExecutionContainerStateCallback _containerCallback = new IExecutionContainerStateCallback() {
        @Override
        public void beforeSetState(SunriseExecutionContainer container, ExecutionState newState) {

            boolean isFinishedState = newState.isFinished();
            boolean listContainsContainer = false;

            if (isFinishedState) {
                listContainsContainer = _currentActiveExecutionContainers.remove(container);

                if (listContainsContainer) {
                    LOG.debug("Removed {} from list '_currentActiveExecutionContainers'.", container.toString());
                }
            }

            if (isFinishedState && listContainsContainer && _executionMode == ExecutionMode.Step) {

                final String containerDescr = container.toString();

                addExecutionListener(new ExecutionListenerAdapter() {
                    @Override
                    public void onExecutionPaused(Controller controller) {
                        LOG.debug("Remove execution listener from {}.", this.toString());

                        removeExecutionListener(this);

                        LOG.debug("Reset '_stepBarrier' ({}).", containerDescr);

                        _stepBarrier.reset();
                    }
                });

                LOG.debug("Trigger pause ({}).", containerDescr);

                startPause();
            }
        }

        @Override
        public void afterSetState(SunriseExecutionContainer container) {
            // Called after every state change; recovery information is saved only when a motion
            // container has reached Finished.
            saveRecoveryInfoWhenContainerFinished(container);
        }
    };

    static boolean shouldPrintSPRs() {
        return _printSPRs;
    }

    List<ISPRHook> getHooks() {
        return _hooks;
    }

    @Override
    protected ExecutorService getContainerEventWorker() {
        return super.getContainerEventWorker();
    }

    @Override
    protected ExecutorService getContainerCleanupWorker() {
        return super.getContainerCleanupWorker();
    }

    /**
     * Exposes the single SPR state thread, so work submitted by callers runs in turn with the SPR
     * messages.
     */
    protected ExecutorService getSprListenerWorker() {
        return _sprStateWorker;
    }

    /**
     * Every path must count the latch down, and the caller waits on it. A container that did not
     * end Invalid, or any container during disposal, is released at once. An asynchronous,
     * non-jogging failure blocks the executor, silently cancels the other active motion containers
     * and runs the error handler, which later counts down and unblocks. A synchronous or jogging
     * failure only removes the container and acknowledges the error.
     */
    void onMotionContainerFinished(SunriseMotionContainer finishedMotionContainer, CountDownLatch handlerFinished) {
        if (finishedMotionContainer.getState() != ExecutionState.Invalid) {
            _currentActiveMotionContainers.remove(finishedMotionContainer);
            handlerFinished.countDown();
            return;
        }
        if (_executeBlockedForDispose.get()) {
            handlerFinished.countDown(); // release a working thread (can occur if motion is aborted)
            return;
        }

        DeviceExecutor deviceExecutor = _deviceExecutors
                .get(finishedMotionContainer.getCommand().getDevice().getName());

        // Handle errors in the sync motion execution according to the user's instructions
        if (!finishedMotionContainer.isSynchron() && !(finishedMotionContainer.getLastExecutedMotion() instanceof IJoggingMotion) ) { // when the finished motion
                                                               // container is asynchronous.
            LOG.debug("Async command {} got invalid", finishedMotionContainer.getCommand());

            // prevent any further execution until the current container is handled
            deviceExecutor.blockExecution(true);

            // The failed container itself is removed but not cancelled; the others are cancelled
            // silently and passed to the error handler.
            List<IMotionContainer> removedContainers = this.clearQueueAndCancelAllActiveMotionContainers(finishedMotionContainer);

            // Call the installed error handler in a separate thread. This enables that the concrete error handler
            // can directly give new commands to the same or other robots associated to this service.
            Thread handlerThread = new Thread(finishedMotionContainer.getCallingThread().getThreadGroup(),
                    new ErrorHandlerRunner(removedContainers, handlerFinished, finishedMotionContainer, deviceExecutor));
            handlerThread.setName("Error handler thread for the group " + handlerThread.getThreadGroup().getName());
            handlerThread.start();

        } else {
            try {
                // now we can freely unlock the application flow
                _currentActiveMotionContainers.remove(finishedMotionContainer);
                // An acknowledgement failure is only logged; the finally block still unblocks the
                // executor and releases the latch.
                getController().acknowledgeError();

            } catch (final RuntimeException ex) {
                LOG.error("Error acknowleging error on sunrise controller", ex);
                return;
            } finally {
                deviceExecutor.blockExecution(false); // unblock executor for other containers
                handlerFinished.countDown(); // release a working thread
            }
        }
    }

    /**
     * Removes and cancel all container (MotionContainer and ExecutionContainer) object.
     * 
     */
    public void clearExecutionContainerQueues() {
        List<IMotionContainer> motionContainers;
        synchronized (_currentActiveMotionContainers) {
            motionContainers = new ArrayList<>(_currentActiveMotionContainers);
            _currentActiveMotionContainers.clear();
        }
        for (IMotionContainer cont : motionContainers) {
            if (cont instanceof SunriseMotionContainer) {
                ((SunriseMotionContainer) cont).silentCancel();
            } else {
                cont.cancel();
            }
        }
        List<SunriseExecutionContainer> executionContainers;
        synchronized (_currentActiveExecutionContainers) {
            executionContainers = new ArrayList<>(_currentActiveExecutionContainers);
            _currentActiveExecutionContainers.clear();
            LOG.debug("Cleared list '_currentActiveExecutionContainers'.");
        }
        for (SunriseExecutionContainer cont : executionContainers) {
            cont.cancel();
        }
    }

    public int getActiveContainerCount() {
        synchronized (_currentActiveExecutionContainers) {
            return _currentActiveExecutionContainers.size();
        }
    }

    /**
     * Every container left in the list is cast to SunriseMotionContainer for the silent cancel, so
     * only that type may be added to the list before a failure.
     */
    private List<IMotionContainer> clearQueueAndCancelAllActiveMotionContainers(
            SunriseMotionContainer failedMotionContainer) {
        List<IMotionContainer> canceledContainers = new ArrayList<>();
        synchronized (_currentActiveMotionContainers) {
            _currentActiveMotionContainers.remove(failedMotionContainer);
            canceledContainers.addAll(_currentActiveMotionContainers);
        }

        for (IMotionContainer cont : canceledContainers) {
            ((SunriseMotionContainer) cont).silentCancel();
        }
        return canceledContainers;
    }

    /**
     * @return the _errorHandler
     */
    public IErrorHandler getErrorHandler() {
        return _errorHandler;
    }

    /**
     * @param errorHandler
     *            the new _errorHandler
     */
    public void setErrorHandler(IErrorHandler errorHandler) {
        // sanity check
        if (errorHandler == null) {
            throw new IllegalArgumentException("errorHandler is null");
        }
        this._errorHandler = errorHandler;
    }

    /**
     * Applies to the mapping snapshot of every executor, including the reserved one.
     */
    public void setAlwaysResetOnMotion(boolean alwaysReset) {
        for (DeviceExecutor deviceExecutor : _deviceExecutors.values()) {
            deviceExecutor.getDeviceMappingSnapshot().setAlwaysReset(alwaysReset);
        }
    }

    /**
     * Cares about creation and accessing on the {@link RecoveryManager} object.
     * 
     * @return {@link RecoveryManager} object.
     */
    @Override
    public RecoveryManager getRecovery() {
        RecoveryManager recoveryFeature = _recoveryFeature.get();
        if (recoveryFeature == null) {
            // simply create a new object
            recoveryFeature = new RecoveryManager(getController().getDevices(), this);
            _recoveryFeature.compareAndSet(null, recoveryFeature);
        }

        return _recoveryFeature.get();
    }

    /**
     * Stores recovery info into the {@link RecoveryManager}.
     * 
     * @param container
     *            {@link SunriseMotionExecutionContainer} that should be processed to obtain recovery information.
     */
    private void saveRecoveryInfoInRecoveryFeature(SunriseMotionExecutionContainer container) {
        Device device = container.getCommand().getDevice();
        if (!(device instanceof Robot)) {
            throw new IllegalStateException("Device is not of type: '" + Robot.class.getSimpleName() + "'.");
        }

        getRecovery().setRecoveryInfo((Robot) device, container.getRecoveryInformation());
    }

    /**
     * Used while a pause ends: only motion containers still in the Executing state get their
     * position saved.
     */
    private void saveRecoveryInfoWhenContainerPause(SunriseExecutionContainer seContainer) {
        if (!(seContainer instanceof SunriseMotionExecutionContainer)) {
            return;
        }
        if (seContainer.getState().compareTo(ExecutionState.Executing) != 0) {
            return;
        }

        LOG.debug(
                "Triggered storage of recovery information for paused movement (container = {}, container state = '{}').",
                seContainer.toString(), seContainer.getState());

        saveRecoveryInfoInRecoveryFeature((SunriseMotionExecutionContainer) seContainer);
    }

    /**
     * Called after each state change of an execution container. Stores the recovery information of motion execution
     * containers which reached the "Finished" state.
     */
    private void saveRecoveryInfoWhenContainerFinished(SunriseExecutionContainer seContainer) {
        if (!(seContainer instanceof SunriseMotionExecutionContainer)) {
            return;
        }
        if (seContainer.getState() != ExecutionState.Finished) {
            return;
        }

        LOG.debug("Triggered storage of recovery information for finished movement ('{}').", seContainer.toString());

        saveRecoveryInfoInRecoveryFeature((SunriseMotionExecutionContainer) seContainer);
    }

    /**
     * One CancelledListener counts all executors, so the pause is declared finished only after the
     * last executor has cancelled its paused SPRs.
     */
    void finishPaused() {
        DeviceExecutor.IAsyncCallbackListener cancelledListener = new CancelledListener(_deviceExecutors.size());
        LOG.debug("Start cancelling for all devices in '{}' (Reason: pause mechanism).", this);

        for (DeviceExecutor executor : _deviceExecutors.values()) {
            executor.cancelSPRSInPausedState(cancelledListener);
        }
    }

    /**
     * Sets the flag on the mapping snapshot of every executor; nothing in the code shown turns it
     * off again.
     */
    public void setEnforceMsr2Cmd() {
        for (DeviceExecutor devExecutor : _deviceExecutors.values()) {
            devExecutor.getDeviceMappingSnapshot().setEnforceMsr2Cmd(true);
        }
    }

    @Override
    public void addExecutionListener(IExecutionListener listener) {
        this._executionEventWorker.addListener(listener);
    }

    @Override
    public void removeExecutionListener(IExecutionListener listener) {
        this._executionEventWorker.removeListener(listener);
    }

    @Override
    public String toString() {
        // Appears in most log lines of the service; it names the controller, so it needs a
        // controller to be set.
        return getClass().getSimpleName() + "-" + Integer.toHexString(hashCode()) + " for "
                + getController().getName();
    }
}
