package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IFiredConditionInfo;

/**
 * Interface to help creating mock execution containers with much less code.
 * 
 * This interface is solely meant for testing - do not use it as user API!
 */
public interface IMockExecutionContainer extends ICommandContainer
{
    /**
     * Sets a new state for this container
     * 
     * @param newState the new execution state
     */
    public void setState(final ExecutionState newState);

    public void setFiredStopCondition(IFiredConditionInfo firedConditionInfo);

    public void setErrorMessage(String errorMessage);

    public void setMappingToken(final SunriseMappingToken mappingToken);
}
