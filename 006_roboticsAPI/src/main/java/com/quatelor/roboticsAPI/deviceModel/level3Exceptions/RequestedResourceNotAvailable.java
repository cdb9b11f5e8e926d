/*
 * Device runtime failure for a resource that cannot be obtained, built from a message or from a
 * wrapped cause; it stands outside the lock exception hierarchy.
 */
package com.quatelor.roboticsAPI.deviceModel.level3Exceptions;

import com.quatelor.common.devices.DeviceRuntimeException;

/**
 * Denotes an {@link RuntimeException} while using a device.
 * 
 */
public class RequestedResourceNotAvailable extends DeviceRuntimeException
{
    private static final long serialVersionUID = 1L;

    public RequestedResourceNotAvailable(String message)
    {
        super(message);
    }
    
    public RequestedResourceNotAvailable(Throwable cause)
    {
        super(cause);
    }
}
