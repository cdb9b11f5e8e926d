/*
 * Collects the devices a handler reports together with parameter sets for devices it rejected;
 * hasResult becomes true once setResult has stored a non-null device list.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.deviceModel.Device;

/**
 * Request for a list of devices provided by controller.
 *
 */
public class GetDeviceListRequest extends AbstractRequest
{
    private Iterable<Device> _result;

    private Iterable<ParameterSet> _invalidDevices;

    /*
     * Result management
     */

    public void setResult(final Iterable<Device> deviceList, final Iterable<ParameterSet> invalidDeviceList)
    {
        // Both lists are checked before either field is written, so a failed call leaves the
        // earlier result intact; with both null, the invalid-list message is the one thrown.
        if (invalidDeviceList == null)
            throw new IllegalArgumentException("invalidDeviceList is null");
        if (deviceList == null)
            throw new IllegalArgumentException("deviceList is null");

        _invalidDevices = invalidDeviceList;
        _result = deviceList;
    }

    /*
     * IRequest
     */
    
    @Override
    public Iterable<Device> getResult()
    {
        return _result;
    }

    public Iterable<ParameterSet> getInvalidDevices()
    {
        return _invalidDevices;
    }

}
