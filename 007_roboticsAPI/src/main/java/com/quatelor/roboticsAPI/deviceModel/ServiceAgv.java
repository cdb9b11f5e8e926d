package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.navigation.NavigationSpecialState;
import com.quatelor.roboticsAPI.navigation.NavigationState;

/**
 * This class represents a ServiceAgv. By now, only a dummy implementation
 * 
 * 
 */
public class ServiceAgv extends OmniMove implements IServiceAgv
{

    /**
     * Ctor of ServiceAgv class.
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
    public ServiceAgv(Controller mrs, Integer uniqueId, NavigationState state, NavigationSpecialState specialState)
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

    /**
     * Get current spindle height / Z-Axis position
     * 
     * @return Position of Z axis
     */
    @Override
    public Double getSpindleHeight()
    {
        return getSpecialState().getParams().getSpindleHeight();
    }

    /**
     * Get current spindle turn speed
     * 
     * @return Turn speed of spindle
     */
    @Override
    public Double getSpindleSpeed()
    {
        return getSpecialState().getParams().getSpindleSpeed();
    }

}
