package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.ControllerBootErrorReason;

/**
 * Indicates fatal connection exceptions to a sunrise controller.
 * */
public class SunriseConnectionException extends IllegalStateException
{
    private static final long serialVersionUID = -195431601113702484L;
    private ControllerBootErrorReason _bootErrorReason;
    private boolean _changeControllerState;

    /**
     * Constructor with a message
     * 
     * @param message
     *            message
     */
    SunriseConnectionException(String message)
    {
        super(message);
        this._bootErrorReason = ControllerBootErrorReason.None;
        this._changeControllerState = false;
    }

    /**
     * Constructor with a message and error reason
     * 
     * @param message
     *            message
     * @param bootErrorReason
     *            {@link ControllerBootErrorReason}
     */
    SunriseConnectionException(String message, ControllerBootErrorReason bootErrorReason)
    {
        super(message);
        this._bootErrorReason = bootErrorReason;
        this._changeControllerState = true;
    }

    /**
     * Constructor with a message and a cause
     * 
     * @param message
     *            message
     * @param cause
     *            cause
     */
    SunriseConnectionException(String message, Throwable cause)
    {
        super(message, cause);
        if (cause instanceof SunriseConnectionException)
        {
            this._bootErrorReason = ((SunriseConnectionException) cause)._bootErrorReason;
            this._changeControllerState = ((SunriseConnectionException) cause)._changeControllerState;
        }
    }

    /**
     * If the Exceptions causes a state change to the controller the return value of this method defines the new state
     * reason.
     * 
     * @return {@link ControllerBootErrorReason}
     */
    public final ControllerBootErrorReason getBootErrorReason()
    {
        return _bootErrorReason;
    }

    /**
     * If the Exceptions causes a state change to the controller changeControllerState indicates that the controllers
     * state should be changed.
     * 
     * @return whether the controller state should be changed
     */
    public final boolean isChangeControllerState()
    {
        return _changeControllerState;
    }

}
