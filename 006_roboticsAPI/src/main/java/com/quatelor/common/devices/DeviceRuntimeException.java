/*
 * Unchecked exception for device errors, built from a message or a wrapped cause, with a fixed
 * serialization version.
 */
package com.quatelor.common.devices;

/**
 * Unchecked base exception of device errors.
 */
public class DeviceRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public DeviceRuntimeException(String message)
    {
        super(message);
    }

    public DeviceRuntimeException(Throwable cause)
    {
        super(cause);
    }
}
