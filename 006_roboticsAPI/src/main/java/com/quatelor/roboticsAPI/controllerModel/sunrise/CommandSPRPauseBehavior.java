/*
 * Pauses a motion-stack command by cancelling its SPR on the controller and storing whether the
 * planned segment was unfinished, as reported by the motion planning module of the stack's
 * planning SPR. It registers itself as a primitive callback, so when that planning SPR is replaced
 * it fetches the module from the new SPR. The inherited executePause returns null, so the stored
 * result is delivered only through getFinalPauseResult.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MotionPlanModule;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;

public final class CommandSPRPauseBehavior extends DefaultDaleyedPauseBehavior
        implements
            IPrimitiveCallback
{

    private MotionPlanModule _planModule;

    private PauseExecutionResult _pauseExecutionResult;

    @Override
    protected void executePauseInternal(SPRRuntime runtime)
    {
        _pauseExecutionResult = new PauseExecutionResult(!_planModule.checkPlannedSegment(runtime.getId()));
        runtime.cancelOnController();
    }

    public CommandSPRPauseBehavior(MotionStackPrimitive motionStack)
    {
        setPlanningSpr(motionStack.getPlanSpr());
        motionStack.addPrimitiveCallback(this);
    }

    private void setPlanningSpr(SPR planningSPR)
    {
        _planModule = planningSPR.getModule(MotionPlanModule.class);
    }

    @Override
    public void beforeSprReplacement(SPR newSpr, SPR ourOldSpr)
    {
        if (ourOldSpr == _planModule.getSPR())
        {
            setPlanningSpr(newSpr);
        }
    }

    @Override
    public void afterStateChanged(ExecutionState newState)
    {
    }

    /**
     * Returns null until executePauseInternal has run for a pause.
     */
    @Override
    public IPauseExecutionResult getFinalPauseResult()
    {
        return _pauseExecutionResult;
    }

}
