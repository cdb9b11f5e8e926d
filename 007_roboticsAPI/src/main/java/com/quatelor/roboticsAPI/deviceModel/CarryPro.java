package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.actionModel.CarryProMoveBolt;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.navigation.NavigationDeviceState;
import com.quatelor.roboticsAPI.navigation.NavigationSpecialState;
import com.quatelor.roboticsAPI.navigation.NavigationState;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents a MobileRobot, which has an extra Z joint, e.g.
 * Linearjoint or joint for threading gear ring.
 * 
 * 
 */
public class CarryPro extends Emma implements ICarryPro
{
    private static final Logger   LOG                       = LoggerFactory.getLogger(CarryPro.class);

    private static final Integer  SPECIAL_STATE_STRING_VERSION = 1;


    /**
     * Calls super constructor
     * 
     * @param mrs
     *            controller
     * @param uniqueId
     *            device ID
     * @param state
     *            state
     * @param specialState
     *            special state of mobile robot
     * 
     */
    public CarryPro(Controller mrs, Integer uniqueId, NavigationState state, NavigationSpecialState specialState)
    {
        super(mrs, uniqueId, state, specialState);
    }

    /**
     * Get CarryPro bolt level
     * 
     * @return {@link CarryProMoveBolt.CarryProBoltState}
     * 
     */
    @Override
    public CarryProMoveBolt.CarryProBoltState getBoltLevel()
    {
        NavStringToParamSet specialState = getSpecialState().getParams();
        checkSpecialState(specialState);
        return specialState.getBoltLevel();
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

    private void checkSpecialState(NavStringToParamSet specialState)
    {
        if (specialState.getNavigationDeviceStateType() != NavigationDeviceState.CARRYPROSTATE)
        {
            throw new IllegalArgumentException("wrong message passed to parse: "
                    + NavigationDeviceState.CARRYPROSTATE);
        }
        if (!specialState.getResultVersion().equals(SPECIAL_STATE_STRING_VERSION))
        {
            LOG.error("Wrong version in find trailer result message detected! version: " + specialState.getResultVersion());
            throw new IllegalStateException("message with wrong version passed to parse");
        }
    }
}
