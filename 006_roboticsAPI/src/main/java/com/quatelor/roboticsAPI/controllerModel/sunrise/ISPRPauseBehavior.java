package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;

/**
 * Interface for an SPR behavior when the SPR is paused and resumed.
 */
public interface ISPRPauseBehavior
{
    
    /**
     * Method that is called by the Execution Service after the result was
     * added to the SPR's future and after the {@link #executePause(SPRRuntime)}
     * was called.<br>
     * Sets the state of the {@link SPRRuntime} to {@link SPRState#Active}.
     * 
     * @param runtime
     *            The runtime which gets resumed.
     * @param suppressMatchingPipeDetection
     *            If <code>false</code> the resume algorithm will check for
     *            resuming in the case that the pipes are running on the robot
     *            which were paused (this is done to avoid force jumps when
     *            switching from trajectory execution to frame execution and
     *            vice versa) <br>
     *            If <code>true</code> the resume algorithm will suppress all
     *            such checks
     */
    void executeResume(SPRRuntime runtime, boolean suppressMatchingPipeDetection);
    
    /**
     * Method is called if the SPR gets paused. This can be done asynchronously
     * by using {@link #isAsynchronous()}. The return value of the pause is
     * provided in {@link #getFinalPauseResult()}.
     * <p>
     * <b>NOTE: Do not change states in this method, for example by call
     * <code>setState(SPRState paused)</code></b>
     * 
     * @param runtime
     *            The runtime which gets paused
     * @return if executePause is called synchronously (which is the default)
     */
    IPauseExecutionResult executePause(SPRRuntime runtime);
    
    /**
     * Whether or not executePause and resume is called asynchronously.
     * <b>Important: This module must do the pause of an SPR and must set the
     * SPR to state {@link SPRState#Paused} after he finished! Otherwise it is
     * not possible to resume.</b>
     * 
     * @return <code>true</code> if this module will only pause SPRs on events in an
     *         asynchronous way, <code>false</code> if the {@link #executePause(SPRRuntime)} is
     *         finished after execute pause is finished (default)
     */
    boolean isAsynchronous();
    
    /**
     * Called by the {@link ExecutionService#processSPRStateEvent(SPRRuntime, SPRState)}
     * before a state switch can occur.
     *             
     * @param sprRuntime the runtime 
     * @param newState the new state
     */
    void beforeSetState(SPRRuntime sprRuntime, SPRState newState);

    /**
     * Method should only be called in the case that {@link #isAsynchronous()}==
     * true to get the final pause result after the asynchronous pause is
     * executed.
     * @return the pause result
     */
    IPauseExecutionResult getFinalPauseResult();

    /**
     * Method should only be called in the case that {@link #isAsynchronous()}==
     * false.
     * @return if one should be supplied to the future when the SPR is finished
     */

    boolean getResultWhenFinished();
}
