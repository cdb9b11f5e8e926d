/*
 * Raised by ExecutionContainer.validate when the container's state is ExternalStop. It carries the
 * container and its recorded error message, which may be null, and is unchecked like every
 * ExecutionException.
 */
package com.quatelor.roboticsAPI.executionModel;

/**
 * Indicates that a command finished in the {@link ExecutionState#ExternalStop} state.
 * 
 */
public class ExternalStopException extends ExecutionException
{
    private static final long serialVersionUID = 3691137804535553071L;
    
    /**
     * Creates a new external stop exception for the given {@link ICommandContainer}.
     * 
     * @param container
     *            {@link IExecutionContainer} impacted
     * @param message
     *            additional information regarding the external stop
     */
    public ExternalStopException(ICommandContainer container, String message)
    {
        super(container, message);
        
    }
    
}
