/*
 * Abstract base for device lock failures, derived from DeviceException. LockFailedException,
 * LockTimeoutException and LockNotOwnedException extend it, while LockRuntimeException is a
 * separate branch under DeviceRuntimeException.
 */
package com.quatelor.roboticsAPI.deviceModel.level3Exceptions;

import com.quatelor.common.devices.DeviceException;

/**
 * Exception base class for lock exceptions.
 * 
 */
public abstract class LockException extends DeviceException
{
    /**
     * Same value as in LockRuntimeException; the two classes are unrelated, so the shared value
     * does not clash.
     */
    private static final long serialVersionUID = 450613964134428588L;

    public LockException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message of
     * <tt>(cause==null ? null : cause.toString())</tt> (which typically contains the class and detail message of <tt>cause</tt>).
     * This constructor is useful for lock exceptions that are little more than wrappers for other throwables.
     * 
     * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt> value is
     *            permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public LockException(Throwable cause)
    {
        super(cause);
    }
}
