/*
 * Abstract lock base under DeviceRuntimeException rather than DeviceException, offering subclasses
 * only a message constructor.
 */
package com.quatelor.roboticsAPI.deviceModel.level3Exceptions;

import com.quatelor.common.devices.DeviceRuntimeException;

/**
 * Runtime exception base class for lock runtime exceptions.
 * 
 */
public abstract class LockRuntimeException extends DeviceRuntimeException
{
    private static final long serialVersionUID = 450613964134428588L;

    public LockRuntimeException(String message)
    {
        super(message);
    }
}
