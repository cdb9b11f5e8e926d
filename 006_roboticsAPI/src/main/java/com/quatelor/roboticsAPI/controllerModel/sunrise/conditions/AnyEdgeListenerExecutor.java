/*
 * Delivers an any-edge event to the observer's registered listener, passing the event time, the
 * missed-event count and the condition value stored by setExecutionParameters.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.roboticsAPI.conditionModel.IAnyEdgeListener;

class AnyEdgeListenerExecutor extends EdgeListenerExecutor {

    AnyEdgeListenerExecutor(SunriseConditionObserver sunriseConditionObserver) {
        super(sunriseConditionObserver);
    }

    /**
     * Unlike the rising and falling executors, this one also passes the current condition value.
     */
    @Override
    protected void callListener(SunriseConditionObserver sunriseConditionObserver) {
        ((IAnyEdgeListener) sunriseConditionObserver.getRegisteredEdgeListener()).onAnyEdge(sunriseConditionObserver,
                getTime(), getMissedEvents(), getConditionValue());
    }
}
