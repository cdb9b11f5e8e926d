package com.quatelor.common.exceptions;

/**
 * Thrown when a worker thread has been stopped forcibly (the cause is the {@link ThreadDeath}).
 */
public class ExecutorDeathException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ExecutorDeathException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
