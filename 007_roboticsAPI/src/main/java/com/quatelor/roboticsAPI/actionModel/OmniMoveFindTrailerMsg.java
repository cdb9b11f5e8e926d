/*
 * Holds the trailer type for a find-trailer action. Together with the action type and message
 * version 1, it is rendered as the command string that OmniMoveFindTrailer.fillCmd returns.
 * OmniMoveFindTrailer.setTrailerType can replace the type at any time before that string is built.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * Instances of this class store the parameters for an OmniMoveFindTrailer
 * action.
 */
public class OmniMoveFindTrailerMsg extends AbstractNavigationActionMsg
{

    // parameters
    private NavStringToParamSet.TrailerTypeId               _trailerType;

    OmniMoveFindTrailerMsg(final Integer trailerType)
    {
        super(new NavStringToParamSet.ActionTypeType(NavigationActionType.OMNIMOVEFINDTRAILER),
            new NavStringToParamSet.ActionMsgVersion(1));
        _trailerType = new NavStringToParamSet.TrailerTypeId(trailerType);
    }

    @Override
    public String toString()
    {
        // Starts from null. Each builder call is given the string built so far and its return
        // replaces it, so the order of these calls sets the order of fields.
        String msg = null;
        msg = NavStringToParamBuilder.actionTypeTypeToString(getActionTypeType(), msg);
        msg = NavStringToParamBuilder.actionMsgVersionToString(getActionMsgVersion(), msg);
        msg = NavStringToParamBuilder.trailerTypeToString(_trailerType, msg);

        return msg;
    }

    public Integer getTrailerType()
    {
        return _trailerType.value();
    }
    
    public void setTrailerType(Integer trailerType)
    {
        _trailerType = new NavStringToParamSet.TrailerTypeId(trailerType);
    }
}
