/*
 * Holds the trailer type and initial trailer pose for a track-trailer action, and renders them
 * after the action type and message version 0 as the command string that
 * OmniMoveTrackTrailer.fillCmd returns. Both values can be replaced after construction, and
 * toString reads them on each call.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * Instances of this class store the parameters for an
 * OmniMoveTrackTrailer action.
 */
public class OmniMoveTrackTrailerMsg extends AbstractNavigationActionMsg
{
    // parameters
    private NavStringToParamSet.TrailerTypeId               _trailerType;
    private NavigationPose                                  _initialTrailerPose;

    OmniMoveTrackTrailerMsg(final Integer trailerType, final NavigationPose initialTrailerPose)
    {
        super(new NavStringToParamSet.ActionTypeType(NavigationActionType.OMNIMOVETRACKTRAILER),
                new NavStringToParamSet.ActionMsgVersion(0));
        _trailerType = new NavStringToParamSet.TrailerTypeId(trailerType);
        // A null initial pose ends construction with IllegalArgumentException, which
        // OmniMoveTrackTrailer's constructor passes on to its caller.
        if (initialTrailerPose == null)
            throw new IllegalArgumentException("initialTrailerPose is null");
        _initialTrailerPose = initialTrailerPose;
    }

    @Override
    public String toString()
    {
        // This uses the same chaining as the other action messages: each builder call gets the
        // string so far, so the trailer pose comes last.
        String msg = null;
        msg = NavStringToParamBuilder.actionTypeTypeToString(getActionTypeType(), msg);
        msg = NavStringToParamBuilder.actionMsgVersionToString(getActionMsgVersion(), msg);
        msg = NavStringToParamBuilder.trailerTypeToString(_trailerType, msg);
        msg = NavStringToParamBuilder.initialTrailerPoseToString(_initialTrailerPose, msg);
        return msg;
    }

    public Integer getTrailerType()
    {
        return _trailerType.value();
    }
    
    /**
     * Replaces the wrapper with a new TrailerTypeId instead of changing the old one.
     */
    public void setTrailerType(Integer trailerType)
    {
        _trailerType = new NavStringToParamSet.TrailerTypeId(trailerType);
    }

    
    public NavigationPose getInitialTrailerPose()
    {
        return _initialTrailerPose;
    }
    
    public void setInitialTrailerPose(final NavigationPose pose)
    {
        _initialTrailerPose = pose;
    }
}
