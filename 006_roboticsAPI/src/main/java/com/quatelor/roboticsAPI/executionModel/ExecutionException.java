/*
 * Unchecked base for command execution failures that carries the container the failure belongs to,
 * so that handlers can inspect its state or command; the other execution exceptions extend it.
 */
package com.quatelor.roboticsAPI.executionModel;

/**
 * A base class containing a reference to its {@link ICommandContainer}.
 * 
 */
public class ExecutionException extends RuntimeException
{
    private static final long serialVersionUID = 7824244018156727430L;
    
    /**
     * Transient, so a deserialized exception returns null from getContainer.
     */
    private final transient ICommandContainer _container;
    
    /**
     * Creates a new ExecutionException with the given message.
     * 
     * @param container
     *            The Container on which the Exception occurred.
     * @param message
     *            additional message text to give details about the Exception.
     */
    public ExecutionException(ICommandContainer container, String message)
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
    public ExecutionException(ICommandContainer container, String message, Throwable cause)
    {
        super(message, cause);
        // The container may be null; CommandInvalidException(String) passes null here.
        _container = container;
    }
    
    /**
     * @return the exception bound {@link ICommandContainer}
     */
    public ICommandContainer getContainer()
    {
        return _container;
    }
}
