/*
 * Asks for the joint limits of any device; setResult stores them as given, so storing null keeps
 * hasResult false.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointLimits;

public class GetJointLimitRequest extends AbstractDeviceRequest
{
    private JointLimits _result;

    public GetJointLimitRequest(final Device device)
    {
        super(device);
    }

    /*
     * IRequest
     */
    
    @Override
    public JointLimits getResult()
    {
        return _result;
    }

    public void setResult(final JointLimits result)
    {
        _result = result;
    }

}
