package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;

/**
 * Observer SPRs get paused for synchronization when the SPR they observe gets
 * paused and are resumed when the SPR they observe is resumed. But
 * synchronization is done using states, so immediate pause / resume on command
 * level is not needed here.
 * 
 */
class ObserverSPRPauseBehavior implements ISPRPauseBehavior
{
    /**
     * {@inheritDoc}
     * 
     * @return <code>false</code> since ObserverSPRPauseBehavior doesn't execute
     *         pause and resume asynchronously, but instead uses the
     *         {@link ExecutionService.onSPRRuntimeEvent SPRState.Paused and SPRState.Active}.
     */
    @Override
    public boolean isAsynchronous()
    {
        return false;
    }
    
    /***
     * The observer SPR gets paused by locking {@link SPRState#Active}, since
     * generating pause result on server side this behavior is synchronous
     * 
     * @return a pause result without {@link IPauseExecutionResult#canBeResumed() canBeResumable}
     */
    @Override
    public IPauseExecutionResult executePause(SPRRuntime runtime)
    {
        return new IPauseExecutionResult()
        {
            @Override
            public boolean isPaused()
            {
                return false;
            }
            
            @Override
            public boolean canBeResumed()
            {
                return false;
            }
        };
    }
    
    /**
     * Does nothing since unlocking is enough here
     */
    @Override
    public void executeResume(SPRRuntime spr, boolean onPath)
    {
    }
    
    @Override
    public void beforeSetState(SPRRuntime sprRuntime, SPRState newState)
    {
    }

    @Override
    public IPauseExecutionResult getFinalPauseResult()
    {
        // should never be used
        return null;
    }
    
    @Override
    public boolean getResultWhenFinished()
    {
    	return false;
    }
}
