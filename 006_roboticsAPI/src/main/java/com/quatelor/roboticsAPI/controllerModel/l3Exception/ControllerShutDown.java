package com.quatelor.roboticsAPI.controllerModel.l3Exception;

import com.quatelor.common.exceptions.KUKARuntimeException;

/**
 * Run time exception to signal that a problem occurs as the control channel
 * to the Sunrise hardware is closed.
 */
public class ControllerShutDown extends KUKARuntimeException
{
    private static final long serialVersionUID = 450613964134428588L;

    /**
     * Instantiate a new exception with the given message.
     * @param msg the exception message
     */
    public ControllerShutDown(final String msg)
    {
        super(msg);
    }

    /**
     * Instantiate a new exception with a given exception as its cause.
     * @param cause controller shut down exception
     */
    public ControllerShutDown(final Throwable cause)
    {
        super(cause);
    }

}
