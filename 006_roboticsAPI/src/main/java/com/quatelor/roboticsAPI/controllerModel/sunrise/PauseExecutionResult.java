/*
 * Holds the outcome of a pause; every instance reports itself as paused, and it counts as
 * resumable unless the constructor argument or the setter sets that to false.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

/**
 * The information that the pause execution returns.
 * 
 * @see ExecutionService
 * @see IPauseExecutionResult
 * 
 */
public class PauseExecutionResult implements IPauseExecutionResult
{
    /**
     * Starts as true, so the no-argument constructor gives a resumable result.
     */
    private boolean _canBeResumed = true;
    
    public PauseExecutionResult(boolean canBeResumed)
    {
        _canBeResumed = canBeResumed;
    }
    
    public PauseExecutionResult()
    {
    }
    
    public void setCanBeResumed(boolean canBeResumed)
    {
        _canBeResumed = canBeResumed;
    }
    
    @Override
    public boolean canBeResumed()
    {
        return _canBeResumed;
    }
    
    @Override
    public boolean isPaused()
    {
        return true;
    }
}
