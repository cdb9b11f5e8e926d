package com.quatelor.roboticsAPI.controllerModel;

/**
 * Represents the state of paused execution.
 */
public interface IExecutionServicePaused
{

    /**
     * Checks if the controller is in the paused state.
     *
     * @return true, if the controller is in the paused state, false otherwise
     */
    public boolean isPaused();


    /**
     * Checks if the controller is in the paused state and the robot has already stopped.
     *
     * @return true, if the controller is in the paused state and the robot has already stopped, false otherwise
     */
    public boolean isPausedAndStopped();

}
