/*
 * Asks for joint values that put a robot at a given non-null frame; a handler reads getFrame and
 * stores a JointPosition with setResult, and hasResult is true once it is non-null.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

public class GetInverseKinematicsFromFrameAndRedundancyRequest extends AbstractDeviceRequest
{
    private final AbstractFrame _frame;

    private JointPosition _result;

    public GetInverseKinematicsFromFrameAndRedundancyRequest(final Robot robot, final AbstractFrame frame)
    {
        super(robot);

        if (frame == null)
            throw new IllegalArgumentException("Frame is null.");
        _frame = frame;
    }

    /**
     * The cast holds since the constructor takes only a Robot.
     */
    @Override
    public Robot getDevice()
    {
        return (Robot) super.getDevice();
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

}
