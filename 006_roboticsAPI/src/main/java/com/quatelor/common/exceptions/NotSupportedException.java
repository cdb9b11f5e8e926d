package com.quatelor.common.exceptions;

/**
 * Thrown when a requested operation is not supported.
 */
public class NotSupportedException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public NotSupportedException(String message)
    {
        super(message);
    }
}
