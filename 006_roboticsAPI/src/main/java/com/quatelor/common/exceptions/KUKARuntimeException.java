package com.quatelor.common.exceptions;

/**
 * Base of the project's unchecked exceptions (controller shutdown, command exceptions).
 */
public class KUKARuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public KUKARuntimeException(String message)
    {
        super(message);
    }

    public KUKARuntimeException(Throwable cause)
    {
        super(cause);
    }
}
