/*
 * Static hook points for ExecutionContainer: a state-change callback that does nothing and a throw
 * routine that raises the given exception only when asked to.
 */
package com.quatelor.roboticsAPI.executionModel;

/**
 * Helper for {@link ICommandContainer}.<br>
 * Offers a hook for container state changes and throws container exceptions.
 * 
 */
public final class ExecutionContainerDebugHelper
{
    private ExecutionContainerDebugHelper()
    {
        // hide constructor of all-static class
    }

    /**
     * Called by {@link ExecutionContainer} when its state changes.<br>
     * Do nothing.
     * 
     * @param container
     * @param state
     */
    static void containerStateChanged(ICommandContainer container, ExecutionState state)
    {
    }

    /**
     * Throws the exception if throwException is true.
     * 
     * @param container
     * @param ex
     * @param throwException
     */
    static void throwContainerException(ICommandContainer container, ExecutionException ex, boolean throwException)
    {
        // With false, the exception is dropped and the caller continues; ExecutionContainer always
        // passes true.
        if(throwException)
        {
            throw ex;
        }
    }
}
