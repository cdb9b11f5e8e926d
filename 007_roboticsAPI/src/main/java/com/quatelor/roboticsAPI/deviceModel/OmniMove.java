package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.navigation.NavigationSpecialState;
import com.quatelor.roboticsAPI.navigation.NavigationState;

/**
 * This class represents a OmniMove mobile robot.
 * 
 * 
 */
public class OmniMove extends HolonomicRobot implements IOmniMove
{

    /**
     * Ctor of OmniMove class.
     * 
     * @param mrs
     *            The mobile robot system.
     * @param uniqueId
     *            The device id.
     * @param state
     *            The state.
     * @param specialState
     *            The special state.
     */
    public OmniMove(Controller mrs, Integer uniqueId, NavigationState state, NavigationSpecialState specialState)
    {
        super(mrs, uniqueId, state, specialState);
    }

    /**
     * Get Id of the currently picked trailer, or -1 if no trailer is picked.
     * 
     * @return Id of the currently picked trailer
     * 
     */
    @Override
    public Integer getCurrentTrailer()
    {
        return ((NavigationState) getState()).getTrailerID();
    }

    /**
     * Get Id of the current binding point, or -1 if no binding point is
     * occupied.
     * 
     * @return Id of the current binding point
     * 
     */
    @Override
    public Integer getCurrentBindingPoint()
    {
        return ((NavigationState) getState()).getBindingID();
    }
}
