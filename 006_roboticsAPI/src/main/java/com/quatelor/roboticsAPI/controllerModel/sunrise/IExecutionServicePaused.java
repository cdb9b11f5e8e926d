package com.quatelor.roboticsAPI.controllerModel.sunrise;

/**
 * Interface for the execution service if the motion(s) is (are) paused
 */
public interface IExecutionServicePaused
{
    
    /**
     * Returns <code>true</code> if the current SPR is paused.
     * 
     * @return <code>true</code> if the current SPR is paused
     */
    boolean isPaused();
    
    /**
     * Returns <code>true</code> if the current SPR is paused and the
     * pause-state the SPR was paused in is a stop state
     * 
     * @return <code>true</code> if the current SPR is paused and the
     *         pause-state the SPR was paused in is a stop state
     */
    boolean isPausedAndStopped();
}
