/*
 * Command exception that signals an interrupted command execution, created from either a message
 * or a wrapped cause.
 */
package com.quatelor.roboticsAPI.commandModel.l3Exception;

/**
 * Thrown if the execution of a command was interrupted.
 */
public class CommandInterruptedException extends CommandException
{
    private static final long serialVersionUID = 450613964134428588L;

    public CommandInterruptedException(String message)
    {
        super(message);
    }

    public CommandInterruptedException(Throwable cause)
    {
        super(cause);
    }

}
