package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.DifferentialRobot;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * Motion descriptor for AGVs with differential kinematics to move relative to the current position. The AGV will proceed point to point. Obstacles on the
 * way will be detected. In case obstacles are detected a safety stop category 2 will be triggered. Other error actions may be triggered, depending on the
 * obstacle distance, especially if the robot is moving towards the obstacle after triggering a safety stop category 2.
 * <p>
 * The exact configuration of obstacle handling depends on static (laser) and dynamic (EKAS) safety sensors and fence hardware. The responses have to be
 * checked during commissioning to ensure the robot behavior is suitable for the customer's needs. Laser fields and EKAS/mechanical fences (if mounted)
 * should be configured, such that unnecessary safety stops category 2 (depending on the use case both wanted or unwanted safety stops) will be avoided if
 * an obstacles permanently disturbs the path.
 * </p>
 * <p>
 * Relative target must be specified in mobile robot coordinates. The stop condition can be set. The allowance deviation defines in what accuracy the target
 * has to be reached. However, error actions can be used to provide an additional safety net.
 * </p>
 */
public final class MobileRobotDifferentialRelativeMotion extends MobileRobotRelativeMotion<MobileRobotDifferentialRelativeMotion>
{
    private static final Integer RESULT_STRING_VERSION = 0;

    private final static String RESULT_STRING_DEFAULT = String
            .format("SKILL=<string=RELATIVEMOVEDIFFERENTIAL>;VERSION=%d;RELATIVEMOVE=<0,0,0>;RELATIVEMOVESTOPCONDITION=UNDEFINED", RESULT_STRING_VERSION);

    /**
     * @param relativePose
     *            position relative to current mobile robot frame
     */
    public MobileRobotDifferentialRelativeMotion(NavigationPose relativePose)
    {
        super(relativePose);
    }

    /**
     * Creates a relative move controlMode with default settings for AGV with differential kinematics.
     * <p>
     * The target has to be set with the method {@link #setRelativeTargetToRobotFrame(double, double, double)}.
     * </p>
     */
    public MobileRobotDifferentialRelativeMotion()
    {
    }

    @Override
    public void acquireResources(Device device)
    {
        super.acquireResources(device);

        if (device == null)
        {
            throw new IllegalArgumentException("device is null");
        }

        if (!(device instanceof DifferentialRobot))
        {
            throw new IllegalStateException("device '" + device + "' is not a differential mobile robot");
        }

        checkMaxRange((MobileRobot) device);

    }

    @Override
    protected void setName()
    {
        setName("MobileRobotDifferentialRelativeMotion");
    }

    /**
     * Intercept result inside a {@link INavigationExecutionContainer} and extract result message.
     * 
     * @param container
     *            the {@link INavigationExecutionContainer}
     * @return the result of the motion
     */
    public static MobileRobotDifferentialRelativeMotionResult interpretResult(INavigationExecutionContainer container)
    {
        if (container == null)
        {
            throw new IllegalArgumentException("argument is null.");
        }

        final MotionContainerResult result = (MotionContainerResult) container.getRuntimeData();

        if (container.hasError() || result.getResult() == null)
        {
            final MobileRobotDifferentialRelativeMotionResult diffRelMotionRes = new MobileRobotDifferentialRelativeMotionResult(getParams(RESULT_STRING_DEFAULT));
            diffRelMotionRes.setInvalid();
            return diffRelMotionRes;
        }
        else
        {
            return getResult(result);
        }
    }

    private static MobileRobotDifferentialRelativeMotionResult getResult(MotionContainerResult result)
    {
        final NavStringToParamSet params = getParams(result.getResult());
        if (!params.getResultVersion().equals(RESULT_STRING_VERSION))
        {
            throw new IllegalStateException("Wrong version in differential relative result message detected! version: " + params.getResultVersion());
        }
        return new MobileRobotDifferentialRelativeMotionResult(params);
    }
}
