package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.NavigationExecutionResult;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * {@link OmniMoveTrackTrailerResult} is the data object retrieved from a
 * {@link NavigationExecutionContainer} after an OmniMoveTrackTrailer-action was issued
 * {@link NavigationDevices#move(OmniMoveTrackTrailer)} and completed.
 */
public class OmniMoveTrackTrailerResult extends NavigationExecutionResult
{
    public OmniMoveTrackTrailerResult(final NavStringToParamSet paramSet)
    {
        super(paramSet);
    }

    /**
     * @return trailer position send back from the MechFast.
     */
    public NavigationPose getTrailerPosition()
    {
        return getParamSet().getPose();
    }
}
