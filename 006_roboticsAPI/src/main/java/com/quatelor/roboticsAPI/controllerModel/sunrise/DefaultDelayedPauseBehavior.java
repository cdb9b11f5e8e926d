package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;

/**
 * Class for the default pause behavior.<br>
 * <ul>
 * <li>Pause: Cancel the SPR as soon as possible on controller side.</li> 
 * <li>Resume: Don't generate a result.</li>
 * </ul>
 */
class DefaultDelayedPauseBehavior implements ISPRPauseBehavior
{
    /**
     * Executes the pause on controller side. This is done in the method
     * {@link #executePauseInternal(SPRRuntime)}. Subclasses have to override
     * {@link #executePauseInternal(SPRRuntime)}, if they need a more specific
     * way to specify the "pause" behavior.
     */
    @Override
    public final IPauseExecutionResult executePause(SPRRuntime runtime)
    {
        executePauseInternal(runtime);
        return null;
    }
    
    /**
     * Executes the pause on controller side. The default functionality is to
     * cancel the SPR. Subclasses may override this method for a more specific
     * pause functionality.
     * 
     * @param runtime
     *            The SPRRuntime of the SPR which is paused.
     */
    protected void executePauseInternal(SPRRuntime runtime)
    {
        runtime.cancelOnController();
    }
    
    @Override
    public void executeResume(SPRRuntime spr, boolean onPath)
    {
    }
    
    @Override
    public boolean isAsynchronous()
    {
        return false;
    }
    
    @Override
    public void beforeSetState(SPRRuntime sprRuntime, SPRState newState)
    {
    }
    
    /**
     * Not supported for {@link DefaultDelayedPauseBehavior }!
     * 
     * @return a new default {@link PauseExecutionResult}
     */
    @Override
    public IPauseExecutionResult getFinalPauseResult()
    {
        return new PauseExecutionResult();
    }
    
    /**
     * Not supported for {@link DefaultDelayedPauseBehavior }!
     * 
     * @return true and does nothing
     */
    @Override
    public boolean getResultWhenFinished()
    {
        return true;
    }
}
