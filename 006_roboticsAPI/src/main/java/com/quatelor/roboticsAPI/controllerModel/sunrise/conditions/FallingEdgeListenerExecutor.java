/*
 * Delivers a falling-edge event to the observer's registered listener, passing the event time and
 * the missed-event count stored by setExecutionParameters.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.roboticsAPI.conditionModel.IFallingEdgeListener;

class FallingEdgeListenerExecutor extends EdgeListenerExecutor {

    FallingEdgeListenerExecutor(SunriseConditionObserver sunriseConditionObserver) {
        super(sunriseConditionObserver);
    }

    /**
     * The stored condition value is not passed on; only the time and the missed-event count reach
     * the listener.
     */
    @Override
    protected void callListener(SunriseConditionObserver sunriseConditionObserver) {
        ((IFallingEdgeListener) sunriseConditionObserver.getRegisteredEdgeListener()).onFallingEdge(sunriseConditionObserver,
                getTime(), getMissedEvents());
    }
}
