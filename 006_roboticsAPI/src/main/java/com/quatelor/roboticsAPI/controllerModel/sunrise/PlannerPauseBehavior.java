package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MotionPlanModule;

/**
 * Pause behaviour for planner SPRs: cancels the SPR on pause and sets the
 * resume flag of the {@link MotionPlanModule} on resume if the SPR was active
 * when paused and the robot is on the path.
 */
public class PlannerPauseBehavior extends DefaultDaleyedPauseBehavior
{
    private boolean _shouldSetResumeFlag;
    private final MotionPlanModule _planModule;

    public PlannerPauseBehavior( final MotionPlanModule planModule )
    {
        this._shouldSetResumeFlag = false;
        this._planModule = planModule;
    }

    @Override
    public void executeResume( final SPRRuntime spr, final boolean onPath )
    {
        this._planModule.setResumeFlag( this._shouldSetResumeFlag && onPath );
    }

    @Override
    protected void executePauseInternal( final SPRRuntime runtime )
    {
        // Motion was really paused, not forced to cancel (otherwise it
        // is Failed)
        if ( runtime.getState() == SPRState.Active )
        {
            this._shouldSetResumeFlag = true;
        }
        else
        {
            this._shouldSetResumeFlag = false;
        }
        runtime.cancelOnController();
    }

    @Override
    public IPauseExecutionResult getFinalPauseResult()
    {
        return new PauseExecutionResult();
    }
}
