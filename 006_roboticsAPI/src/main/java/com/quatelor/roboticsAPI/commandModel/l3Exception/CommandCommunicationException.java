/*
 * Unchecked command exception for communication failures during command execution, created from
 * either a message or a wrapped cause.
 */
package com.quatelor.roboticsAPI.commandModel.l3Exception;

/**
 * A <b>CommandCommunicationException</b> indicates a communication issue during command execution.
 */
public class CommandCommunicationException extends CommandException
{
    private static final long serialVersionUID = 6350203465567090872L;

    public CommandCommunicationException(String message)
    {
        super(message);
    }

    public CommandCommunicationException(Throwable cause)
    {
        super(cause);
    }

}
