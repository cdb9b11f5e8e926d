package com.quatelor.roboticsAPI.deviceModel;

/**
 * This class represents holonomic MobileRobots. By now, only a
 * dummy implementation
 * 
 * 
 */
public interface IHolonomicRobot extends IMobileRobot
{
}
