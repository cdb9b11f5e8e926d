package com.quatelor.roboticsAPI.motionModel;

/**
 * Interface to identify the control modes for mobile robot motions.
 * 
 * 
 */

public interface IMobileRobotMotionControlMode
{
}
