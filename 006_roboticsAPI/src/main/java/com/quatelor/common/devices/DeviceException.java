package com.quatelor.common.devices;

/**
 * Checked base exception of device errors (e.g. locking).
 */
public class DeviceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DeviceException(String message)
    {
        super(message);
    }

    public DeviceException(Throwable cause)
    {
        super(cause);
    }
}
