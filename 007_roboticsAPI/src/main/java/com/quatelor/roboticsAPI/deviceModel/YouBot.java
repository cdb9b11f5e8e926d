package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.navigation.NavigationSpecialState;
import com.quatelor.roboticsAPI.navigation.NavigationState;

public class YouBot extends HolonomicRobot
{
	/**
	 * Instantiates a new YouBot object.
	 * 
	 * @param mrs
	 *            the controller
	 * @param id
	 *            the unique id of the robot
	 * @param navigationState
	 * @param specialState
	 */
    public YouBot(Controller mrs, Integer id, NavigationState navigationState,
	        NavigationSpecialState specialState)
    {
        super(mrs, id, navigationState, specialState);
    }
}
