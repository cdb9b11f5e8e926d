package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * Class that holds the parameters of a laser provider skill, creating the
 * command string.
 * 
 */
public class MobileRobotLaserProviderMsg extends AbstractNavigationActionMsg {

    /**
     * Creates the message with the laser provider action type.
     * 
     */
    MobileRobotLaserProviderMsg() {
        super(new NavStringToParamSet.ActionTypeType(NavigationActionType.LASERPROVIDER),
                new NavStringToParamSet.ActionMsgVersion(0));
    }

    @Override
    public String toString() {
        String msg = NavStringToParamBuilder.actionTypeTypeToString(getActionTypeType(), null);
        msg = NavStringToParamBuilder.actionMsgVersionToString(getActionMsgVersion(), msg);
        return msg;
    }
}
