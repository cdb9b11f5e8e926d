/*
 * Raised by ExecutionContainer.validate when a container ended in ApplicationExit; the
 * three-argument form also keeps a causing throwable.
 */
package com.quatelor.roboticsAPI.executionModel;

public class ApplicationExitException extends ExecutionException
{
    private static final long serialVersionUID = -792792128993091548L;
    
    public ApplicationExitException(ICommandContainer container, String message)
    {
        super(container, message);
    }
    
    public ApplicationExitException(ICommandContainer container, String message, Throwable cause)
    {
        super(container, message, cause);
    }
}
