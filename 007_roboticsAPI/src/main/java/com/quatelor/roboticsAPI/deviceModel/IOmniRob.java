package com.quatelor.roboticsAPI.deviceModel;

/**
 * This class represents a OmniRob mobile robot.
 * 
 * 
 */
public interface IOmniRob extends IHolonomicRobot {

}
