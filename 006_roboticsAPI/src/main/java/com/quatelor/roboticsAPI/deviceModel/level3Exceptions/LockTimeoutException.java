/*
 * Message-only lock failure for a lock wait that ran out of time before the lock was acquired.
 */
package com.quatelor.roboticsAPI.deviceModel.level3Exceptions;

/**
 * Indicates that the lock could not acquired before timeout was reached.
 * 
 */
public class LockTimeoutException extends LockException
{
    private static final long serialVersionUID = 1L;

    public LockTimeoutException(String message)
    {
        super(message);
    }
}
