package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.roboticsAPI.controllerModel.recovery.IRecovery;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ResumeMode;

/**
 * Handling interface for an execution service which can be paused and resumed.
 *
 */
public interface IPausableExecutionService extends IExecutionServicePaused
{

    /**
     * Cancels a pending pause request.
     *
     * @see #startPause()
     */
    void cancelPause();

    /**
     * Pauses the execution of started trajectories and commands.<br/>
     * Use {@link #resumeExecution(ResumeMode)} to continue the execution.
     *
     * @see #resumeExecution(ResumeMode)
     */
    void startPause();

    /**
     * Add an execution listener to the handler, which will be called if the execution mode changes.
     *
     * @param listener
     *        Listener to be added.
     */
    void addExecutionListener(IExecutionListener listener);

    /**
     * Remove an execution listener from the handler.
     *
     * @param listener
     *        Listener to be removed
     */
    void removeExecutionListener(IExecutionListener listener);
    
    
    /**
     * @return the recovery of this execution service.
     */
    IRecovery getRecovery();
    
    
     /**
     * Tries to release the controller from the paused state.
     *
     * @param resumeMode
     *         the resume mode
     * @return true if the last requested resume could be executed; false, if not
     */
    boolean resumeExecution(ResumeMode resumeMode);

}
