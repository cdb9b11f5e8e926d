/*
 * Provides a synchronous pause that cancels the SPR on the controller and reports the outcome
 * afterwards instead of from executePause. executePause is final, always returns null and
 * delegates to the overridable executePauseInternal, while getFinalPauseResult supplies the
 * result. A SafetyStopPauseBehaviorHelper is told when a pause starts and before every state
 * change.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;

class DefaultDaleyedPauseBehavior implements ISPRPauseBehavior
{
    private final SafetyStopPauseBehaviorHelper _safetyStopHelper = new SafetyStopPauseBehaviorHelper();

    @Override
    public void executeResume(SPRRuntime spr, boolean onPath)
    {
        // do nothing
    }

    @Override
    public final IPauseExecutionResult executePause(SPRRuntime runtime)
    {
        executePauseInternal(runtime);
        return null; // will be getFinalPauseResult
    }

    /**
     * Subclasses that override this skip the helper's onStartPause unless they call super.
     */
    protected void executePauseInternal(SPRRuntime runtime)
    {
        _safetyStopHelper.onStartPause();
        runtime.cancelOnController();
    }

    @Override
    public boolean isAsynchronous()
    {
        return false;
    }

    @Override
    public void beforeSetState(SPRRuntime sprRuntime, SPRState newState)
    {
        _safetyStopHelper.onBeforeSetState(sprRuntime, newState);
    }

    @Override
    public IPauseExecutionResult getFinalPauseResult()
    {
        return new PauseExecutionResult();
    }

    @Override
    public boolean getResultWhenFinished()
    {
        return true;
    }

}
