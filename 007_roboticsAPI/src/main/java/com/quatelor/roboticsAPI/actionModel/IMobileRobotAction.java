package com.quatelor.roboticsAPI.actionModel;

/**
 * Interface for all mobileRobot actions.
 */
public interface IMobileRobotAction
{
    /**
     * Get the name of the action
     *
     * @return the name
     */
    public abstract String getName();
}
