package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.IAction;

/**
 * Base interface for all actions that move the robot.
 * 
 */
public interface IMotion extends IAction
{
}
