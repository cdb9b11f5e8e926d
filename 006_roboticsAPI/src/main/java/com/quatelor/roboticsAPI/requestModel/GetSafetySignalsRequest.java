/*
 * Asks for a device's safety signal as an untyped Object; hasResult is true only after setResult
 * stores a non-null value.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.Device;

public class GetSafetySignalsRequest extends AbstractDeviceRequest
{
    private Object _safetySignal;

    public GetSafetySignalsRequest(final Device device)
    {
        super(device);
    }

    /*
     * IRequest
     */
    
    @Override
    public Object getResult()
    {
        return _safetySignal;
    }

    public void setResult(final Object safetySignal)
    {
        _safetySignal = safetySignal;
    }
}
