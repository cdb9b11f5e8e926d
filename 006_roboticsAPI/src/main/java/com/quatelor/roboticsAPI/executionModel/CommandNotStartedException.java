/*
 * Unchecked failure for a command that never got going; for example,
 * ExecutionContainer.acquireResources throws it when interrupted while waiting for command
 * resources.
 */
package com.quatelor.roboticsAPI.executionModel;

public class CommandNotStartedException extends ExecutionException
{
    private static final long serialVersionUID = 6754158292056175754L;
    
    /**
     * Creates a new ExecutionException with the given message.
     * 
     * @param container
     *            The Container on which the Exception occurred.
     * @param message
     *            additional message text to give details about the Exception.
     */
    public CommandNotStartedException(ICommandContainer container, String message)
    {
        this(container, message, null);
    }
    
    /**
     * Creates a new ExecutionException with the given message.
     * 
     * @param container
     *            The Container on which the Exception occurred.
     * @param message
     *            additional message text to give details about the Exception.
     * @param cause
     *            causing {@link Throwable}
     */
    public CommandNotStartedException(ICommandContainer container, String message, Throwable cause)
    {
        // Wraps the given text, so "Interrupted while waiting for command resources." becomes "The
        // command had an error during transmission. (Interrupted while waiting for command
        // resources.)"; a null message yields "(null)".
        super(container, "The command had an error during transmission. (" + message + ")", cause);
    }
    
}
