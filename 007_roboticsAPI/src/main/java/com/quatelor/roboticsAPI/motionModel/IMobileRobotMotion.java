package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.actionModel.IMobileRobotAction;

/**
 * Interface that defines the generic attributes of all mobile robot motions.
 * 
 */

public interface IMobileRobotMotion extends IMotion, IMobileRobotAction
{
}
