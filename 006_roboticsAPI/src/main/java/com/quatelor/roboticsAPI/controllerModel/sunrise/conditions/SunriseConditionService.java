/*
 * Creates condition observers and caches them by (condition, listener) pair, so asking again for
 * the same pair returns the existing observer. Each new observer gets its own SPR containing a
 * ConditionEvaluatorModule, wrapped in a SunriseConditionCommand. That command is started through
 * the controller's execution service, and the observer is returned only after the SPR runtime
 * becomes active. Removing an observer, or disposing the service, disposes the affected observers.
 * All methods that touch the cache are synchronized on the service.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.common.Pair;
import com.quatelor.roboticsAPI.conditionModel.ConditionObserver;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.IConditionListener;
import com.quatelor.roboticsAPI.conditionModel.NotificationType;
import com.quatelor.roboticsAPI.controllerModel.ConditionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service that creates condition observers.
 * 
 */
public class SunriseConditionService extends ConditionService {
    private static final Logger LOG = LoggerFactory.getLogger(SunriseConditionService.class);

    // Collection that contains all SunriseConditionObserver
    private final Map<Pair<ICondition, IConditionListener>, SunriseConditionObserver> _observers = new HashMap<Pair<ICondition, IConditionListener>, SunriseConditionObserver>();

    /**
     * @return SPR which contains the condition evaluator module
     */
    private static SPR createConditionObserverSpr() {
        // creates Sprs
        SPR conditionObserverSpr = new SPR("ConditionObserverSPR");
        conditionObserverSpr.getRuntime().setObserverSPR(true);

        // evaluateCondition looks up this module in the SPR to get its instance name, so each
        // observer SPR needs it.
        conditionObserverSpr.addModule(new ConditionEvaluatorModule());

        return conditionObserverSpr;
    }

    /**
     * Looks up an existing observer for the same condition and listener before creating a new one.
     * The limit check runs only for new pairs: with 15 cached observers, size() > 14 holds, so a
     * 16th distinct pair is rejected.
     */
    @Override
    public synchronized ConditionObserver createConditionObserver(ICondition condition, NotificationType triggerLevel,
            IConditionListener edgeListener) {
        Pair<ICondition, IConditionListener> pairAsKeyForMap = Pair.create(condition, edgeListener);
        SunriseConditionObserver observer = _observers.get(pairAsKeyForMap);
        if (observer == null) {
            if (_observers.size() > 14) {
                throw new IllegalArgumentException("The maximum allowed size of condition observer SPRs is reached");
            }
            // No container state listener is passed for observers created through this service.
            observer = createNewObserver(condition, triggerLevel, edgeListener, getController().getExecutionService(), null);
            _observers.put(pairAsKeyForMap, observer);
        }

        return observer;
    }

    /**
     * Public and static, so observers created here directly are not added to any service cache.
     * The observer starts disabled; the command is executed, and the call waits up to 10 s for the
     * SPR to become active.
     */
    public static SunriseConditionObserver createNewObserver(ICondition condition, NotificationType notificationType,
            IConditionListener edgeListener, SunriseExecutionService executionService, IContainerStateListener containerStateListener) {
        // Creates a new command
        SunriseConditionCommand conditionCommand = new SunriseConditionCommand();
        // Creates a SPR for an Observer
        SPR conditionObserverSPR = createConditionObserverSpr();
        // SPR has to be set for the command.
        conditionCommand.setEventSPR(conditionObserverSPR);

        // Creates an observer
        SunriseEventConditionObserver observer = new SunriseEventConditionObserver(condition, notificationType, edgeListener,
                conditionCommand.getEventSPR());

        // Any runtime failure from here on disposes the observer before rethrowing, so its worker
        // thread and SPR runtime do not outlive the failed start.
        try {
            // Sets the Observer into the SPR
            conditionCommand.addConditionObserver(observer);

            // Executes the SPR condition
            executionService.beginExecution(conditionCommand, containerStateListener);

            // Waits until the command is active - only then the condition is evaluated
            boolean sprIsActive = conditionCommand.getEventSPR().getRuntime().waitForActive(10000, TimeUnit.MILLISECONDS);
            // waitForActive returns false when 10000 ms pass before the SPR reaches the active
            // state.
            if (!sprIsActive) {
                throw new IllegalStateException(
                        "Can not start condition observer (condition observer spr didn't reache state active)");
            }
        } catch (RuntimeException e) {
            // For a SunriseEventConditionObserver, dispose also cancels the SPR runtime.
            observer.dispose();
            throw e;
        }

        return observer;
    }

    /**
     * Rebuilds the cache key from the observer's condition and registered listener. The observer
     * is disposed only if it was in the cache, so passing one that is not cached does nothing.
     */
    @Override
    public synchronized void removeConditionObserver(ConditionObserver observer) {
        Pair<ICondition, IConditionListener> pairAsKeyForMap = Pair.create(observer.getCondition(),
                observer.getRegisteredEdgeListener());
        if (_observers.remove(pairAsKeyForMap) != null) {
            ((SunriseConditionObserver) observer).dispose();
        }
    }

    /**
     * Each dispose runs in its own try block, so one failing observer does not stop the rest from
     * being disposed; the cache is cleared afterwards.
     */
    @Override
    protected synchronized void dispose() {
        for (SunriseConditionObserver observer : _observers.values()) {
            try {
                observer.dispose();
                LOG.info("Observer {} was disposed", observer);
            } catch (RuntimeException ex) {
                LOG.warn("Exception disposing observer {}.", observer, ex);
            }
        }
        _observers.clear();
    }

    @Override
    public SunriseController getController() {
        return (SunriseController) super.getController();
    }

    /**
     * Get a list of all observers.
     */
    @Override
    public synchronized List<ConditionObserver> getConditionObservers() {
        // Builds a new list, so changes the caller makes to it do not affect the cache.
        List<ConditionObserver> temp = new LinkedList<ConditionObserver>();
        for (SunriseConditionObserver observer : _observers.values()) {
            temp.add(observer);
        }
        return temp;
    }
}
