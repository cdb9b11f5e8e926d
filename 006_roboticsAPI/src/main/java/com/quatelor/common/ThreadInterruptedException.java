package com.quatelor.common;

/**
 * Unchecked exception thrown when a waiting thread is interrupted; the cause is the original
 * {@link InterruptedException}.
 */
public class ThreadInterruptedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ThreadInterruptedException()
    {
    }

    public ThreadInterruptedException(String message, InterruptedException cause)
    {
        super(message, cause);
    }

    public ThreadInterruptedException(Throwable cause)
    {
        super(cause);
    }

    /** Sets the interrupt flag of the current thread again and throws a {@link ThreadInterruptedException}. */
    public static void interruptAndThrow(InterruptedException e)
    {
        Thread.currentThread().interrupt();
        throw new ThreadInterruptedException(e);
    }
}
