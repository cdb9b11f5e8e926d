/*
 * Asks for the frame a robot reaches at given joint values; the joints must be non-null, and a
 * handler stores a Frame with setResult, which makes hasResult true when non-null.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.Frame;

public class GetForwardKinematicValidRequest extends AbstractDeviceRequest
{
    private Frame _result;
    private final JointPosition _joints;

    // Parameter names
    public final static String PARAM_FORWARD_ALPHA = "FORWARD_ALPHA";
    /**
     * These keys are only declared here; no method of this class reads them.
     */
    public final static String PARAM_FORWARD = "FORWARD";
    public final static String PARAM_FRAME = "frame";
    public final static String PARAM_STATUS = "status";
    public final static String PARAM_TURN = "turn";
    public final static String PARAM_E1 = "e1";
    public final static String PARAM_JOINTANGLES = "jointAngles";

    public GetForwardKinematicValidRequest(final Robot robot, final JointPosition joints)
    {
        super(robot);

        if (joints == null)
            throw new IllegalArgumentException("joints is null");
        _joints = joints;
    }

    /**
     * The cast holds since the constructor takes only a Robot and the device field is final.
     */
    @Override
    public Robot getDevice()
    {
        return (Robot) super.getDevice();
    }

    public void setResult(final Frame result)
    {
        _result = result;
    }

    @Override
    public Frame getResult()
    {
        return _result;
    }

    public JointPosition getJoints()
    {
        return _joints;
    }

}
