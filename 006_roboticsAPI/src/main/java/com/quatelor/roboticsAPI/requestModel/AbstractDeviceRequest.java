/*
 * Base for requests aimed at one device: the constructor rejects a null device and keeps it in a
 * final field, so the base getDevice never returns null.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.Device;

public abstract class AbstractDeviceRequest extends AbstractRequest implements IDeviceRequest
{
    private final Device _device;

    protected AbstractDeviceRequest(final Device device)
    {
        if (device == null)
            throw new IllegalArgumentException("device is null");
        _device = device;
    }

    /*
     * IDeviceRequest
     */

    @Override
    public Device getDevice()
    {
        return _device;
    }
}
