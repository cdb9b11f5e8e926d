package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.navigation.NavigationSpecialState;
import com.quatelor.roboticsAPI.navigation.NavigationState;

/**
 * This class represents DifferentialDrive MobileRobots. By now, only a dummy
 * implementation
 * 
 * 
 */
public class DifferentialRobot extends MobileRobot implements IDifferentialRobot     //NOSONAR
{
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
    protected DifferentialRobot(Controller mrs, Integer uniqueId, NavigationState state, NavigationSpecialState specialState)
    {
        super(mrs, uniqueId, state, specialState);
    }

}
