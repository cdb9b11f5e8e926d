/*
 * Message-only lock failure for a lock that the current thread does not hold.
 */
package com.quatelor.roboticsAPI.deviceModel.level3Exceptions;

/**
 * Indicates that the lock is not owned by the current thread.
 * 
 */
public class LockNotOwnedException extends LockException
{
    private static final long serialVersionUID = 1L;

    public LockNotOwnedException(String message)
    {
        super(message);
    }
}
