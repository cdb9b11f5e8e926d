/*
 * Asks for joint values that reach a target frame for a given alpha angle, with reference joints
 * alongside. The frame must be non-null, while the reference joints are stored as given without a
 * check. A handler reads the inputs and stores a JointPosition with setResult; the inherited
 * hasResult is true once that value is non-null.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

public class GetAlphaInverseKinematicsFromReferenceRequest extends AbstractDeviceRequest
{
    private JointPosition _result;
    private final AbstractFrame _frame;
    private final JointPosition _correspondingJoints;
    private final double _alphaAngle;

    public GetAlphaInverseKinematicsFromReferenceRequest(final LBR lbr, final AbstractFrame frame, final JointPosition correspondingJoints, final double alphaAngle)
    {
        super(lbr);

        if (frame == null)
            throw new IllegalArgumentException("Frame for alpha inverse is null");
        _frame = frame;
        _correspondingJoints = correspondingJoints;
        _alphaAngle = alphaAngle;
    }

    /**
     * Checks the stored device at run time and throws IllegalStateException when it is not a
     * Robot, rather than failing on the cast.
     */
    @Override
    public Robot getDevice()
    {
        if (super.getDevice() instanceof Robot)
            return (Robot) super.getDevice();
        else
            throw new IllegalStateException("Device is not an instance of Robot!");
    }

    public void setResult(final JointPosition result)
    {
        _result = result;
    }

    @Override
    public JointPosition getResult()
    {
        return _result;
    }

    public AbstractFrame getFrame()
    {
        return _frame;
    }

    public JointPosition getCorrespondingJoints()
    {
        return _correspondingJoints;
    }

    public double getAlphaAngle()
    {
        return _alphaAngle;
    }
}
