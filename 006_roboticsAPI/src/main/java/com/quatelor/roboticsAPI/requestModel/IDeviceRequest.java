package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.Device;

public interface IDeviceRequest extends IRequest
{
    /**
     * @return the device concerned by this {@link IRequest}
     */
    public abstract Device getDevice();
}
