/*
 * Holds the track-trailer command parameters, a trailer type id and an initial trailer pose, and
 * serialises them into the command string. toString starts from null and chains builder calls,
 * each appending one field to the string returned by the previous call: action type, message
 * version 0, trailer type, then initial pose. The setters replace fields in place, so the next
 * toString reflects them.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public class CarryProTrackTrailerMsg extends AbstractNavigationActionMsg
{
    private NavStringToParamSet.TrailerTypeId _trailerTypeId;
    private NavigationPose _initialTrailerPose;

    /**
     * Package-private constructor; the pose must be non-null or an IllegalArgumentException is
     * thrown, while the trailer type id is wrapped as given without a check.
     */
    CarryProTrackTrailerMsg(Integer trailerTypeId, NavigationPose initialTrailerPose)
    {
        super(new NavStringToParamSet.ActionTypeType(NavigationActionType.CARRYPROTRACKTRAILER),
                new NavStringToParamSet.ActionMsgVersion(0));
        this._trailerTypeId= new NavStringToParamSet.TrailerTypeId(trailerTypeId);
        
        if (initialTrailerPose == null)
        {
            throw new IllegalArgumentException("initialTrailerPose is null");
        }
        _initialTrailerPose = initialTrailerPose;
    }

    @Override
    public String toString()
    {
        // null marks the start of the string; every later builder call receives the previous
        // result and appends to it, so the order here fixes the field order in the command.
        String msg = NavStringToParamBuilder.actionTypeTypeToString(getActionTypeType(), null);
        msg = NavStringToParamBuilder.actionMsgVersionToString(getActionMsgVersion(), msg);
        msg = NavStringToParamBuilder.trailerTypeToString(_trailerTypeId, msg);
        msg = NavStringToParamBuilder.initialTrailerPoseToString(_initialTrailerPose, msg);
        return msg;
    }

    public Integer getTrailerTypeId()
    {
        return this._trailerTypeId.value();
    }

    public void setTrailerTypeId(Integer trailerTypeId)
    {
        // Creates a new wrapper instead of changing the old one, so getTrailerTypeId returns the
        // new value.
        this._trailerTypeId = new NavStringToParamSet.TrailerTypeId(trailerTypeId);
    }

    public NavigationPose getInitialTrailerPose()
    {
        return _initialTrailerPose;
    }
    
    public void setInitialTrailerPose(NavigationPose pose)
    {
        _initialTrailerPose = pose;
    }
    
}
