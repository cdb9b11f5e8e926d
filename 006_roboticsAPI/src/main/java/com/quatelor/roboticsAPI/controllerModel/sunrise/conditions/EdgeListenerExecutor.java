package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.common.exceptions.ExecutorDeathException;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for objects that handle events fired by condition observers.
 */
abstract class EdgeListenerExecutor implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(EdgeListenerExecutor.class);

    private final SunriseConditionObserver _sunriseConditionObserver;

    private int _missedEvents;
    private Date _time;
    private boolean _conditionValue;

    EdgeListenerExecutor(SunriseConditionObserver sunriseConditionObserver) {
        _sunriseConditionObserver = sunriseConditionObserver;
    }

    /**
     * Sets the parameters that the callback method needs.
     * 
     * @param missedEvents Number of events that have been missed before.
     * @param time Event time.
     * @param conditionValue Current value of the condition.
     */
    void setExecutionParameters(int missedEvents, Date time, boolean conditionValue) {
        _missedEvents = missedEvents;
        _time = time;
        _conditionValue = conditionValue;
    }

    /**
     * Get number of missed trigger events.
     * 
     * @return number of missed events.
     */
    public int getMissedEvents() {
        return _missedEvents;
    }

    /**
     * Get time of condition change.
     * 
     * @return time of condition change.
     */
    public Date getTime() {
        return _time;
    }

    /**
     * Get the value of the observed condition.
     * 
     * @return true if the condition is fulfilled; false otherwise.
     */
    public boolean getConditionValue() {
        return _conditionValue;
    }

    /**
     * Method to be called by e.g. an ExecutorService to call implementations of the listener methods.
     */
    public void run() {
        try {
            callListener(_sunriseConditionObserver);
        } catch (RuntimeException ex) {
            LOG.warn("Exception calling listener of " + _sunriseConditionObserver, ex);
            throw ex;
        }
        // catch the ThreadDeath error, thrown when the handler thread is stopped by calling killCurrentThread()
        catch (ThreadDeath ex) {
            throw new ExecutorDeathException("Long running handler thread for '" + _sunriseConditionObserver.toString()
                    + "' was stopped forcefully.", ex);
        }
        finally {
            try {
                _sunriseConditionObserver.acknowledgeEvent();
            } catch (Exception e) {
                LOG.warn("Exception sending acknowledge of " + _sunriseConditionObserver, e);
            }
        }
    }

    /**
     * Method to be implemented by subclasses. This includes the call of the listener methods.
     * 
     * @param sunriseConditionObserver Sunrise condition observer of which a call of its listener methods has been requested.
     */
    protected abstract void callListener(SunriseConditionObserver sunriseConditionObserver);
}
