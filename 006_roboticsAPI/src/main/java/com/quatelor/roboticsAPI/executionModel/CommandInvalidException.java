/*
 * Unchecked failure raised by ExecutionContainer.validate for the Invalid state, carrying the
 * container's recorded error message.
 */
package com.quatelor.roboticsAPI.executionModel;

/**
 * Base class for all exceptions related to the {@link ExecutionState#Invalid}-Status of a CommandContainer.
 * 
 */
public class CommandInvalidException extends ExecutionException
{
    private static final long serialVersionUID = 3210032222779071815L;

    /**
     * Created a new exception for the {@link ExecutionState#Invalid} {@link ExecutionState}.
     * 
     * @param container
     *            impacted {@link ICommandContainer}
     * @param message
     *            informative error message
     */
    public CommandInvalidException(ICommandContainer container, String message)
    {
        // The message is passed on unchanged, unlike CommandNotStartedException, which wraps its
        // text.
        super(container, message);
        
    }
    
    /**
     * Created a new exception for the {@link ExecutionState#Invalid} {@link ExecutionState}.
     * 
     * @param message
     *            informative error message
     */
    public CommandInvalidException(String message)
    {
        // Leaves the container null, so getContainer returns null for exceptions built this way.
        this(null, message);
    }
    
    
}
