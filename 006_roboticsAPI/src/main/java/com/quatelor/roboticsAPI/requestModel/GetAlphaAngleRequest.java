/*
 * Asks for the alpha angle of a robot at given joint values: the caller supplies the robot and a
 * non-null JointPosition, and a handler reads getDevice and getJoints, then stores the angle with
 * setResult, which also raises the result flag.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.Robot;

public class GetAlphaAngleRequest extends AbstractDeviceRequest
{
    private final JointPosition _joints;
    private double _result;
    private boolean _hasResult = false;

    public static final String PARAM_ALPHAANGLE = "alphaAngle";

    public GetAlphaAngleRequest(final LBR lbr, final JointPosition joints)
    {
        super(lbr);

        if (joints == null)
            throw new IllegalArgumentException("GetAlphaAngleRequest: Joint position is null!");

        _joints = joints;
    }

    /**
     * Overridden because the primitive result field can never be null; only setResult makes this
     * true.
     */
    @Override
    public boolean hasResult()
    {
        return _hasResult;
    }

    /*
     * IDeviceRequest
     */
    @Override
    public Robot getDevice()
    {
        if (!(super.getDevice() instanceof Robot))
            throw new IllegalArgumentException("Device is not a robot!");
        return (Robot) super.getDevice();
    }

    public JointPosition getJoints()
    {
        return _joints;
    }

    public void setResult(final double result)
    {
        _hasResult = true;
        _result = result;
    }

    /**
     * Autoboxes the primitive field, so before setResult this returns 0.0 rather than null; check
     * hasResult first.
     */
    @Override
    public Double getResult()
    {
        return _result;
    }
}
