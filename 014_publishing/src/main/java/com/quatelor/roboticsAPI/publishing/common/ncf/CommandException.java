package com.quatelor.roboticsAPI.publishing.common.ncf;

/**
 * Signals that an NCF command failed or timed out.
 */
public class CommandException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public CommandException(String message)
    {
        super(message);
    }

    /** The timeout flag only marks the call site; the message says it. */
    public CommandException(String message, boolean timeout)
    {
        super(message);
    }

    public CommandException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CommandException(Throwable cause)
    {
        super(cause);
    }
}
