package com.quatelor.roboticsAPI.deviceModel;

/**
 * This class represents DifferentialDrive MobileRobots. By now, only a dummy
 * implementation
 * 
 * 
 */
public interface IDifferentialRobot extends IMobileRobot     //NOSONAR
{
}
