/*
 * Binds a condition and its listener to an SPR whose runtime pushes compound events to this
 * object. Each event is filtered by edge name and condition id, turned by the subclass into an
 * EdgeListenerExecutor, and run on one private worker thread. After the listener call, that
 * executor sends an Acknowledge request back through acknowledgeEvent. Enable, Disable,
 * Acknowledge and Evaluate all go out as requests carrying the SPR and _conditionId. dispose stops
 * the worker, escalating to killing its thread if it does not finish within five seconds.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.NamedSingleThreadFactory;
import com.quatelor.common.UncaughtExceptionLogHandler;
import com.quatelor.roboticsAPI.conditionModel.AbstractCondition;
import com.quatelor.roboticsAPI.conditionModel.ConditionObserver;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.IConditionListener;
import com.quatelor.roboticsAPI.conditionModel.IFallingEdgeListener;
import com.quatelor.roboticsAPI.conditionModel.IRisingEdgeListener;
import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;
import com.quatelor.roboticsAPI.conditionModel.NotificationType;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseRequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.requestModel.ConditionObserverRequest;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Observes a sunrise condition on the controller. Multiple observers can be defined for the same condition using multiple observer instances.
 * 
 */
public abstract class SunriseConditionObserver extends ConditionObserver implements ICompoundEventListener {
    /**
     * The SPR that delivers events to this observer and that every request is addressed to.
     */
    private final SPR _spr;
    /**
     * Stays 0 until setConditionID is called; incoming messages whose ConditionId differs are
     * ignored, and every request carries this id.
     */
    private int _conditionId;

    private final RequestService _requestService;

    /**
     * A single thread, so listener calls run one at a time in the order the events were queued.
     */
    private final ExecutorService _listenerWorker;

    /**
     * Kept so dispose can kill the worker thread when a graceful shutdown fails.
     */
    private final NamedSingleThreadFactory _namedThreadFactory;

    /**
     * Read and written only inside the synchronized enable, disable and isEnabled, apart from the
     * constructors.
     */
    private boolean _isEnabled;

    /**
     * One of the three edge constants below; it is compared against the event type of each
     * incoming message.
     */
    private String _edgeName;

    private static final Logger LOG = LoggerFactory.getLogger(SunriseConditionObserver.class);

    /**
     * Lets the body of dispose run only once, even when several threads call it at the same time.
     */
    private final AtomicBoolean _isDisposed = new AtomicBoolean(false);

    private static final String ANY_EDGE = "AnyEdge";

    private static final String FALLING_EDGE = "FallingEdge";

    private static final String RISING_EDGE = "RisingEdge";

    /**
     * Accepts only an AbstractCondition with a controller, because the request service is taken
     * from that controller.
     */
    SunriseConditionObserver(ICondition condition, NotificationType notificationType, IConditionListener listener, SPR spr,
            boolean isEnabled) {
        super(condition, notificationType, listener);
        if (condition instanceof AbstractCondition && ((AbstractCondition) condition).getController() != null) {
            // The edge name must be set before the thread factory is built, because the thread
            // name uses toString, which includes it.
            _edgeName = getEdgeName(listener);
            _spr = spr;
            _spr.getRuntime().addAsyncCompoundEventListener(this);
            _isEnabled = isEnabled;
            _requestService = getCondition().getController().getRequestService();
            java.util.logging.Logger logger = CommonUtil.getConsoleLogger(_requestService.getContext().getApplicationClass());
            _namedThreadFactory = new NamedSingleThreadFactory(
                    "Event worker for " + this, false, 5, new UncaughtExceptionLogHandler(logger));
            _listenerWorker = Executors.newSingleThreadExecutor(_namedThreadFactory);
        }
        else {
            throw new IllegalArgumentException(String.format("Condition %s can not be observed because it does not have controller reference. Please use another constructor of the condition which supplies either a robot or a controller parameter.", condition));
        }
    }

    /**
     * Skips the controller check; the caller supplies the request service directly.
     */
    SunriseConditionObserver(ICondition condition, NotificationType notificationType, IConditionListener listener, SPR spr,
            boolean isEnabled, RequestService requestService) {
        super(condition, notificationType, listener);
        _edgeName = getEdgeName(listener);
        _spr = spr;
        _spr.getRuntime().addAsyncCompoundEventListener(this);
        _isEnabled = isEnabled;
        _requestService = requestService;
        java.util.logging.Logger logger = CommonUtil.getConsoleLogger(_requestService.getContext().getApplicationClass());
        _namedThreadFactory = new NamedSingleThreadFactory(
                "Event worker for " + this, false, 5, new UncaughtExceptionLogHandler(logger));
        _listenerWorker = Executors.newSingleThreadExecutor(_namedThreadFactory);
    }

    @Override
    public String toString() {
        return _edgeName + " listener for " + getCondition();
    }

    /**
     * Does nothing when already enabled. The flag is set only after performRequest returns, so a
     * failing request leaves the observer disabled.
     */
    @Override
    public synchronized void enable() {
        if (!_isEnabled) {
            if (_spr.getRuntime().isCanceled()) {
                throw new IllegalStateException("Condition observer has already been removed.");
            }
            ConditionObserverRequest request = new ConditionObserverRequest(_spr, _conditionId, "Enable");
            _requestService.performRequest(request);
            _isEnabled = true;
        }
    }

    /**
     * Unlike enable, this does not check whether the SPR runtime has been canceled.
     */
    @Override
    public synchronized void disable() {
        if (_isEnabled) {
            ConditionObserverRequest request = new ConditionObserverRequest(_spr, _conditionId, "Disable");
            _requestService.performRequest(request);
            _isEnabled = false;
        }
    }

    @Override
    public synchronized boolean isEnabled() {
        return _isEnabled;
    }

    /**
     * Called from EdgeListenerExecutor.run after every listener call; that method catches and logs
     * the IllegalStateException thrown here once the runtime is canceled.
     */
    void acknowledgeEvent() {
        if (_spr.getRuntime().isCanceled()) {
            throw new IllegalStateException("Condition observer has already been removed.");
        }
        ConditionObserverRequest request = new ConditionObserverRequest(_spr, _conditionId, "Acknowledge");
        _requestService.performRequest(request);
    }

    /**
     * The runtime calls this for every compound event on the SPR, so two filters select only this
     * observer's events.
     */
    @Override
    public void onCompoundEvent(SPR spr, Message message) {
        // Parameter 1 holds the event type, for example "FallingEdge", which is compared against
        // _edgeName.
        String eventType = message.getParamString(1);

        if (!eventType.equals(_edgeName)) {
            return;
        }

        int conditionId = message.getParamInt("ConditionId");

        if (_conditionId == conditionId) {
            int[] timeIntArray = message.getParamIntArray("Timestamp");
            Date time = CommonUtil.convertSunriseTime(timeIntArray);

            int missedEvents = message.getParamInt("MissedEvents");
            int currentValue = message.getParamInt("CurrentValue");
            // Any nonzero value counts as true, so 2 gives true and 0 gives false.
            boolean value = currentValue == 0 ? false : true;
            EdgeListenerExecutor executor = getAndFillExecutor(message, time, missedEvents, value);
            // Queuing the executor means the listener runs on the worker thread rather than on the
            // thread that delivers events.
            _listenerWorker.execute(executor);
        }
    }

    /**
     * Gets the ListenerExecutor containing the parameters for calling a listener method of SunriseConditionObserver.
     * 
     * @param message Message that comes via the API.
     * @param time Time that comes via the API.
     * @param missedEvents Missed Events that come via the API.
     * @param value Value of the observed condition at start time of this ListenerExecutor.
     * @return ListenerExecutor to execute the specific listener method.
     */
    protected abstract EdgeListenerExecutor getAndFillExecutor(Message message, Date time, int missedEvents, boolean value);

    public SPR getSPR() {
        return _spr;
    }

    public void setConditionID(int id) {
        _conditionId = id;
    }

    public AbstractCondition getCondition() {
        return (AbstractCondition) super.getCondition();
    }

    /**
     * shutdown lets queued listener calls finish for up to 5 s. shutdownNow then drops anything
     * left and interrupts the worker. Example: a listener blocked for 8 s makes awaitTermination
     * return false, so the thread is killed, and EdgeListenerExecutor.run reports this as an
     * ExecutorDeathException.
     */
    public void dispose() {
        if (!_isDisposed.compareAndSet(false, true)) {
            // already disposed
            return;
        }

        _listenerWorker.shutdown();
        // check if the thread is still alive
        boolean gracefulShutdown = true;
        try {
            LOG.debug("Waiting for Executor Service of SunriseConditionObserver (" + toString() + ") shutdown (5sec)");
            gracefulShutdown = _listenerWorker.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            gracefulShutdown = false;
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // further up can still see it.
            Thread.currentThread().interrupt();
            LOG.error("Waiting for the termination of condition trigger / events was interrupted!");
        }
        if (!gracefulShutdown) {
            LOG.warn("Waiting for the termination of condition trigger / events timed out, running and waiting tasks will be terminated!");
        }
        // Called even after a graceful shutdown, where it has no tasks left to affect.
        _listenerWorker.shutdownNow();
        if (!gracefulShutdown) {
            LOG.info("Trying to kill the handler thread!");
            _namedThreadFactory.killCurrentThread();
        }
    }

    /**
     * This function checks the registered {@link IConditionListener} and decides if it is AnyEdge, FallingEdge or RisingEdge.
     * 
     * @param listener the {@link IConditionListener} registered.
     * @return edge name "AnyEdge, FallingEdge or RisingEdge"
     */
    protected String getEdgeName(IConditionListener listener) {
        // Trigger actions are treated as rising-edge listeners. Rising is checked first, so a
        // listener implementing both rising and falling interfaces counts as rising.
        if (listener instanceof IRisingEdgeListener || listener instanceof ITriggerAction) {
            _edgeName = RISING_EDGE;
        }
        else if (listener instanceof IFallingEdgeListener) {
            _edgeName = FALLING_EDGE;
        }
        else {
            _edgeName = ANY_EDGE;
        }
        return _edgeName;
    }

    /**
     * Sends a synchronous Evaluate request to the condition evaluator module of this SPR. Only a
     * CurrentValue of exactly 1 yields true, unlike onCompoundEvent, where any nonzero value is
     * true. The request service must be a SunriseRequestService, or the cast fails.
     */
    @Override
    public boolean evaluateCondition() {

        String moduleInstanceName = getSPR().getModule(ConditionEvaluatorModule.class).getInstanceName();
        boolean conditionFired = false;
        SSR ssr = SSRFactory.createCompoundRequest(getSPR().getRuntime().getId(), moduleInstanceName, "Evaluate", _conditionId);
        Message response = ((SunriseRequestService) _requestService).sendSynchronousSSR(ssr);
        int currentValue = response.getParamInt("CurrentValue");
        if (1 == currentValue) {
            conditionFired = true;
        }
        return conditionFired;
    }

}
