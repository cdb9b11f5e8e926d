/*
 * Lock failure for an acquisition that did not succeed, built either from a message or from a
 * wrapped cause.
 */
package com.quatelor.roboticsAPI.deviceModel.level3Exceptions;

/**
 * Indicates that a lock on a device could not be acquired.
 * 
 */
public class LockFailedException extends LockException
{
    private static final long serialVersionUID = 1L;

    public LockFailedException(String message)
    {
        super(message);
    }

    public LockFailedException(Throwable cause)
    {
        super(cause);
    }
}
