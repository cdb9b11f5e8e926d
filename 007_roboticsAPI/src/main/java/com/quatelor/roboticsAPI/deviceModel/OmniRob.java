package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.navigation.NavigationSpecialState;
import com.quatelor.roboticsAPI.navigation.NavigationState;

/**
 * This class represents a OmniRob mobile robot.
 * 
 * 
 */
public class OmniRob extends HolonomicRobot implements IOmniRob {

    /**
     * Ctor of OmniRob class.
     * 
     * @param mrs
     *     The mobile robot system.
     * @param uniqueId
     *     The device id.
     * @param state
     *     The state.
     * @param specialState
     *     The special state.
     */
    public OmniRob(final Controller mrs, final Integer uniqueId,
            final NavigationState state,
            final NavigationSpecialState specialState) {
        super(mrs, uniqueId, state, specialState);
    }
}
