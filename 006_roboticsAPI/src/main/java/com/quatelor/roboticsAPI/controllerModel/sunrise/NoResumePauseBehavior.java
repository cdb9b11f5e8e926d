package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;

/**
 * Class for the default pause behavior.<br>
 * <ul>
 * <li>Pause: Just call cancel on controller side.</li>
 * <li>Resume: Don't generate a result so not resumeable when paused .</li>
 * </ul>
 */
public class NoResumePauseBehavior implements ISPRPauseBehavior
{
    /**
     * Does nothing - the SPR will be already paused by the synchronous
     * {@link #executePause}.
     */
    @Override
    public void executeResume(SPRRuntime spr, boolean onPath)
    {}
    
    /**
     * @return <code>false</code> - this behavior pauses synchronously
     */
    @Override
    public boolean isAsynchronous()
    {
        return false;
    }
    
    /**
     * Cancels the SPR on controller side
     * 
     * @param runtime
     *            The SPRRuntime of the SPR that gets canceled on controller
     *            side
     * @return Returns a PauseExecutionResult which tells that the SPR is
     *         paused and cannot be resumed.
     */
	@Override
	public IPauseExecutionResult executePause(SPRRuntime runtime)
	{
		runtime.cancelOnController();
		return new PauseExecutionResult(false);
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
