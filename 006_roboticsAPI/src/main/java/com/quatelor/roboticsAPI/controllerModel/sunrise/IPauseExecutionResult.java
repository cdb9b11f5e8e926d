package com.quatelor.roboticsAPI.controllerModel.sunrise;

/**
 * 
 * {@link IPauseExecutionResult} tells all information the specific pause
 * behavior has got for immediate process after pause has finished.
 * 
 * @see ExecutionService
 * 
 */
public interface IPauseExecutionResult
{
    
    boolean canBeResumed();
    
    boolean isPaused();
}
