package com.quatelor.roboticsAPI.motionModel;

/**
 * The action that will be performed in case of an runtime error.
 * 
 * 
 */
public enum ErrorHandlingAction
{
    /**
     * Ignore error and resume motion
     */
    Ignore,
    /**
     * Pause the robot motion, user can resolve errors with teach pendent
     */
    PauseMotion,
    /**
     * End application
     */
    EndApplication
}
