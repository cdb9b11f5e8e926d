package com.quatelor.roboticsAPI.deviceModel;

/**
 * This class represents DifferentialDrive MagKnick MobileRobots. By now, only a
 * dummy implementation
 * 
 * 
 */
public interface IEmma extends IDifferentialRobot
{

}
