/*
 * Unchecked execution failure tied to the Cancelled state; ExecutionContainer.validate never
 * raises it, because validate only handles ApplicationExit, Invalid and ExternalStop.
 */
package com.quatelor.roboticsAPI.executionModel;

/**
 * {@link ExecutionState#Cancelled}
 * 
 */
public class CancelledException extends ExecutionException
{
    private static final long serialVersionUID = 6267329238120607930L;

    /**
     * Creates a new CancelledException
     * 
     * @param container
     *            command container
     * @param message
     *            additional error information
     */
    public CancelledException(ICommandContainer container, String message)
    {
        super(container, message);
    }
}
