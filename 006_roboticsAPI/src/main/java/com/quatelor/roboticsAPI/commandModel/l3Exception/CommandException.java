/*
 * Abstract unchecked base of the command exceptions, extending KUKARuntimeException; it is only
 * thrown through a concrete subclass, created from a message or a cause.
 */
package com.quatelor.roboticsAPI.commandModel.l3Exception;

import com.quatelor.common.exceptions.KUKARuntimeException;

/**
 * Base class of all command exceptions.
 */
public abstract class CommandException extends KUKARuntimeException
{
    private static final long serialVersionUID = 450613964134428588L;

    public CommandException(String message)
    {
        super(message);
    }

    public CommandException(Throwable cause)
    {
        super(cause);
    }

}
