package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;

/**
 * PauseBehavior intended for StopSprs. Can only be used if it is not possible to pause the corresponding primitve (e.g.
 * SprPrimitve.canPause() == false). Always returns true when getResultWhenFinished is called. The final pause result
 * requests a resume if the SPR had not yet become active when paused.
 */
final class StopSPRPauseBehavior extends DefaultDaleyedPauseBehavior
{
    private boolean _shouldResume;

    @Override
    protected void executePauseInternal( final SPRRuntime runtime )
    {
        final SPRState state = runtime.getState();
        if ( state.occursBefore( SPRState.Active ) )
        {
            this._shouldResume = true;
        }
        else
        {
            this._shouldResume = false;
        }
        runtime.cancelOnController();
    }

    @Override
    public IPauseExecutionResult getFinalPauseResult()
    {
        return new PauseExecutionResult( this._shouldResume );
    }

    @Override
    public boolean getResultWhenFinished()
    {
        return true;
    }
}
