package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.navigation.NavigationSpecialState;
import com.quatelor.roboticsAPI.navigation.NavigationState;

/**
 * Class for DesignerCarry from the mobile manipulator family
 */
public class DesignerCarry extends Emma
{

    /**
     * Instantiates a new designer carry.
     * 
     * @param mrs
     *            the mrs
     * @param uniqueId
     *            the unique id
     * @param state
     *            the state
     * @param specialState
     *            the special state
     */
    public DesignerCarry(Controller mrs, Integer uniqueId, NavigationState state, NavigationSpecialState specialState)
    {
        super(mrs, uniqueId, state, specialState);
    }
}
