package com.quatelor.roboticsAPI.deviceModel;

/**
 * This class represents a YouBot. By now, only a dummy implementation
 * 
 * 
 */
public interface IYouBot extends IHolonomicRobot
{

}
