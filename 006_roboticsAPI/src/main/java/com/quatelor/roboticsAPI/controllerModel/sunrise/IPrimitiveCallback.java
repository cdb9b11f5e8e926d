package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.events.IEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;

/**
 * The interface has to be implemented in order to get events from the pipe as they occur
 */
public interface IPrimitiveCallback extends IEventListener
{
    /**
     * overrides the replacement behavior
     * 
     * @param oldSPR
     * @param newSPR
     */
    public void beforeSprReplacement(SPR oldSPR, SPR newSPR);

    /**
     * Is called after the primitive has changed its state
     * 
     * @param newState
     *            that the primitive has been set to
     */
    public void afterStateChanged(ExecutionState newState);
}
