/*
 * Unchecked exception for illegal concurrent operations, either wrapping a cause under a fixed
 * generic message or carrying a detailed message from the caller.
 */
package com.quatelor.roboticsAPI.concurrencyModel;

/**
 * Indicates that an illegal concurrent operation has occurred
 */
public class ConcurrencyException extends RuntimeException
{
    private static final long serialVersionUID = -7121212667200414102L;

    public ConcurrencyException(Throwable cause)
    {
        // The fixed text becomes this exception's message; the cause's own message stays reachable
        // only through getCause.
        super("An exception occured due to a concurrency cause.", cause);
    }

    /**
     * Creates a new exception with a detailed message
     *
     * @param message
     *            A detailed message
     */
    public ConcurrencyException(String message)
    {
        super(message);
    }

}
