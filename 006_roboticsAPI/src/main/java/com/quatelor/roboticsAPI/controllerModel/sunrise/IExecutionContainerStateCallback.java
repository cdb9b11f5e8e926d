/*
 * Package-private hooks that bracket a state change of a SunriseExecutionContainer.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.executionModel.ExecutionState;

/**
 * Callback for internal class
 * 
 */
interface IExecutionContainerStateCallback {

    /**
     * Receives the new state before it is set.
     */
    void beforeSetState(SunriseExecutionContainer motionContainer, ExecutionState newState);

    void afterSetState(SunriseExecutionContainer motionContainer);
}
