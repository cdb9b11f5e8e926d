package com.quatelor.roboticsAPI.controllerModel;

/**
 * Describes the status of a state port.
 */
public enum StatePortState
{
    /**
     * Unknown status.
     */
    Unknown,
    /**
     * Normal status.
     */
    OK,
    /**
     * Error status.
     */
    Error,
    /**
     * Warning status.
     */
    Warning
}
