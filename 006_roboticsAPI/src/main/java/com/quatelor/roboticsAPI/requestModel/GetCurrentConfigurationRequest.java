/*
 * Asks for the current and commanded pose of a robot and, when the result is set, re-expresses
 * both transformations through the inverse of the root frame's transformation from world.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;

public class GetCurrentConfigurationRequest extends AbstractDeviceRequest
{
    private PoseInformation _result;

    public GetCurrentConfigurationRequest(final Robot robot)
    {
        super(robot);
    }

    @Override
    public Robot getDevice()
    {
        return (Robot) super.getDevice();
    }

    public void setResult(final PoseInformation result)
    {
        // Built once and applied to both the current and commanded transformations; redundancy and
        // joint values pass through unchanged. A null result fails with NullPointerException.
        final Transformation transformationFromRobRootToWorld = getDevice().getRootFrame().transformationFromWorld().invert();
        _result = new PoseInformation(transformationFromRobRootToWorld.compose(result.getCurrentTransformation()), result.getCurrentRedundancy(),
                result.getCurrentJointPosition(), transformationFromRobRootToWorld.compose(result.getCommandedTransformation()),
                result.getCommandedRedundancy(), result.getCommandedJointPosition());
    }

    @Override
    public PoseInformation getResult()
    {
        return _result;
    }
}
