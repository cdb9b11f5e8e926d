/*
 * Asks for joint values matching a target transformation, alongside reference joints. The target
 * must be non-null and is converted with Transformation.of at construction; the reference joints
 * are stored unchecked and may be null. A handler stores a JointPosition with setResult, and
 * hasResult is true once it is non-null.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;

public class GetInverseKinematicsFromReferenceRequest extends AbstractDeviceRequest
{
    /**
     * Parameter-name keys; no method of this class reads them.
     */
    public final static String PARAM_QCLOSEST = "qClosest";
    public final static String PARAM_JOINTANGLES = "jointAngles";
    public final static String PARAM_FRAME = "frame";

    private final JointPosition _correspondingJoints;
    private JointPosition _result;
    private final Transformation _transformation;

    public GetInverseKinematicsFromReferenceRequest(final Robot robot, final ITransformation matrix, final JointPosition correspondingJoints)
    {
        super(robot);

        if (matrix == null)
            throw new IllegalArgumentException("matrix is null");
        _transformation = Transformation.of(matrix);
        _correspondingJoints = correspondingJoints;
    }

    /**
     * The cast holds since the constructor accepts only a Robot.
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

    public Transformation getTransformation()
    {
        return _transformation;
    }

    public JointPosition getCorrespondingJoints()
    {
        return _correspondingJoints;
    }

}
