package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import java.util.Map;

/**
 * Class that holds the parameters of a fine localization skill, building its
 * command string.
 * 
 */
public class MobileRobotFineLocalizationMsg extends AbstractNavigationActionMsg {

    private Integer _referenceLocationId;

    private Map<Integer, Integer> _configuredLasers;

    /**
     * Creates the message with the reference location and the lasers to use.
     * 
     */
    MobileRobotFineLocalizationMsg(Integer referenceLocationId, Map<Integer, Integer> configuredLasers) {
        super(new NavStringToParamSet.ActionTypeType(NavigationActionType.FINELOCALIZATION),
                new NavStringToParamSet.ActionMsgVersion(0));
        this._referenceLocationId = referenceLocationId;
        this._configuredLasers = configuredLasers;
    }

    @Override
    public String toString() {

        String msg = NavStringToParamBuilder.actionTypeTypeToString(getActionTypeType(), null);
        msg = NavStringToParamBuilder.actionMsgVersionToString(getActionMsgVersion(), msg);
        msg = NavStringToParamBuilder.referenceLocationIdToString(this._referenceLocationId, msg);
        msg = NavStringToParamBuilder.configuredLasersToString(this._configuredLasers, msg);

        return msg;
    }

    /**
     * Get reference location ID.
     * 
     * @return The ID of the reference location
     * */
    public Integer getReferenceLocationId() {
        return this._referenceLocationId;
    }
}
