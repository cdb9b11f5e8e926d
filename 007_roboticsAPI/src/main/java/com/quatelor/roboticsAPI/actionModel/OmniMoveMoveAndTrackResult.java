package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.RelativeMoveStopConditionType;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * {@link OmniMoveMoveAndTrackResult} is the data object retrieved from a
 * {@link NavigationExecutionContainer} after an OmniMoveMoveAndTrack-action was issued
 */
public class OmniMoveMoveAndTrackResult
{
    // ------------------------------------------------------------------------
    // member fields with getters / setters
    // ------------------------------------------------------------------------

    /**
     * Result of a OmniMoveMoveAndTrack action.
     */
    private final NavStringToParamSet _paramSet;

    /**
     * Construct the interpreted result.
     *
     * @param paramSet
     *            result of a OmniMoveMoveAndTrack instance
     */
    public OmniMoveMoveAndTrackResult(final NavStringToParamSet paramSet)
    {
        if (paramSet == null)
        {
            throw new IllegalArgumentException("[OmniMoveMoveAndTrackResult]: paramSet is null!");
        }

        _paramSet = paramSet;
    }
    
    public NavigationPose getTrailerPosition()
    {
        return _paramSet.getPose();
    }
    
    /**
     * Gets the condition that caused the previous move command to end.
     *
     * @return The stop condition.
     */
    public RelativeMoveStopConditionType getMoveStopCondition()
    {
        return _paramSet.getRelativeMoveStopCondition();
    }
}
