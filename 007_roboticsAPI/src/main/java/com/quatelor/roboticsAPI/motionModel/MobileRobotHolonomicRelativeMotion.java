package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotSystemProxy;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.HolonomicRobot;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.MobileRobotParameterSet;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

/**
 * Motion descriptor for AGVs with holonomic kinematics to move relative to the current position. The AGV will proceed point to point. Obstacles on the way
 * will be detected. In case obstacles are detected a safety stop category 2 will be triggered. Other error actions may be triggered, depending on the
 * obstacle distance, especially if the robot is moving towards the obstacle after triggering a safety stop category 2
 * <p>
 * The exact responses depend on static (laser) and dynamic (EKAS) safety sensors and fence hardware. They have to be checked during commissioning to ensure
 * the AGV behavior is suitable for the customer's needs. Laser fields and EKAS/mechanical fences (if mounted) should be configured, such that unnecessary
 * safety stops category 2 (depending on the use case both wanted or unwanted safety stops) will be avoided if an obstacles permanently disturbs the path.
 * </p>
 * <p>
 * Relative target must be specified in mobile robot coordinates. The stop condition can be set. The allowance deviation defines in what accuracy the target
 * has to be reached. However, error actions can be used to provide an additional safety net.
 * </p>
 */
public final class MobileRobotHolonomicRelativeMotion extends MobileRobotRelativeMotion<MobileRobotHolonomicRelativeMotion>
{
    private static final Integer RESULT_STRING_VERSION = 0;

    private final static String RESULT_STRING_DEFAULT = String
            .format("SKILL=<string=RELATIVEMOVEHOLONOMIC>;VERSION=%d;RELATIVEMOVE=<0,0,0>;RELATIVEMOVESTOPCONDITION=UNDEFINED", RESULT_STRING_VERSION);

    private Double _transAccuracyMin = null;
    private Double _angleAccuracyMin = null;

    /**
     * @param relativePose
     *            position relative to current mobile robot frame
     */
    public MobileRobotHolonomicRelativeMotion(NavigationPose relativePose)
    {
        super(relativePose);
    }

    /**
     * Creates a relative move controlMode with default settings and for AGV with holonomic kinematics.
     * <p>
     * The target has to be set with the method {@link #setRelativeTargetToRobotFrame(double, double, double)}.
     * </p>
     */
    public MobileRobotHolonomicRelativeMotion()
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

        if (!(device instanceof HolonomicRobot))
        {
            throw new IllegalStateException("device '" + device + "' is not a holonomic mobile robot");
        }

        checkAccuracy((IMobileRobot) device);
        checkMaxRange((IMobileRobot) device);
    }

    /**
     * Checks whether accuracy values set by user are smaller than min allowed.
     * 
     * @param robot
     */
    private void checkAccuracy(IMobileRobot robot)
    {
        getAccuracyFromDB(robot);
        checkAccuracyNorm();
        checkAccuracyAngle();
    }

    /**
     * Get minimum limits from robot's config in components DB. Those limits depend on the given velocity and acceleration. If cannot be found, something is
     * wrong in configuration.
     */
    private void getAccuracyFromDB(IMobileRobot robot)
    {
        // read the min tolerances for relative move from config params
        // usually when something goes wrong here is because we can't find an override for this robot
        final MobileRobotSystemProxy mrs = robot.getMobileRobotSystem();
        try
        {
            _transAccuracyMin = mrs.getNavigationData()
                                   .getConfigParamByRobotInstanceID("transAccuracyNormMin", "skillRelMove", robot.getRobotId())
                                   .getValueAsDouble();

            // our parameters are set in rad, but db in deg, therefore we have to recalculate them
            final Double angleAccuracyDegMin = mrs.getNavigationData()
                                                  .getConfigParamByRobotInstanceID("angleAccuracyNormDegMin", "skillRelMove",
                                                          robot.getRobotId())
                                                  .getValueAsDouble();
            _angleAccuracyMin = NavigationCommon.deg2rad(angleAccuracyDegMin.doubleValue());
        }
        catch (final DataSourceAccessException e)
        {
            throw new IllegalArgumentException("Could not verify params for relative motion due to: ", e);
        }
    }

    /**
     * Check whether the set by user accuracy norm parameter is smaller than min allowed. Since it is possible that accuracy norm is not set and then
     * checking is redundant, this sets the default value to accuracy norm in order to pass params as mandatory in packMessage().
     */
    private void checkAccuracyNorm()
    {
        // if user has not specified any value, we will use the min value for our relative run
        final Double accuracyNormSet = getAccuracyNorm();
        if (accuracyNormSet.equals(-1.0))
        {
            setAccuracyNorm(_transAccuracyMin);
        }
        else if (accuracyNormSet < _transAccuracyMin)
        {
            throw new IllegalArgumentException("Translational accuracy set by the user: " + accuracyNormSet
                    + " is smaller than the min allowed value: " + _transAccuracyMin);
        }
    }

    /**
     * Check whether the set by user accuracy angle parameter is smaller than min allowed. Since it is possible that accuracy angle is not set and then
     * checking is redundant, this sets the default value to accuracy angle in order to pass params as mandatory in packMessage().
     */
    private void checkAccuracyAngle()
    {
        // if user has not specified any value, we will use the min value for our relative run
        final Double accuracyAngleSet = getAccuracyAngle();
        if (accuracyAngleSet.equals(-1.0))
        {
            setAccuracyAngle(_angleAccuracyMin);
        }
        else if (accuracyAngleSet < _angleAccuracyMin)
        {
            throw new IllegalArgumentException("Angle accuracy set by the user: " + NavigationCommon.rad2deg(accuracyAngleSet.doubleValue())
                    + " is smaller than min allowed value: " + NavigationCommon.rad2deg(_angleAccuracyMin.doubleValue()));
        }
    }

    @Override
    protected void setName()
    {
        setName("MobileRobotHolonomicRelativeMotion");
    }

    /**
     * Sets the accuracy for the angle difference to the target. Accuracy is given in degrees.
     * <p>
     * For relative motion the given value has to be greater than maximum deviation from the given angle configured in Components data base
     * (kuka_holonomic_controller.parameter.yml) for the given velocities and accelerations.
     * </p>
     * 
     * @param accuracyAngleDeg
     *            Angle accuracy in degrees.
     * @return current AGV instance (for chaining)
     */
    public MobileRobotHolonomicRelativeMotion setAccuracyAngleDeg(Double accuracyAngleDeg)
    {
        final Double accuracyRad = NavigationCommon.deg2rad(accuracyAngleDeg.doubleValue());
        addParameter(new MobileRobotParameterSet.AccuracyAngle(accuracyRad));
        return self();
    }

    /**
     * Sets the accuracy for the angle difference to the target. Accuracy is given in radians.
     * <p>
     * For relative motion the given value has to be greater than maximum deviation from the given angle configured in Components data base
     * (kuka_holonomic_controller.parameter.yml) for the given velocities and accelerations.
     * </p>
     * 
     * @param accuracyAngle
     *            Angle accuracy in radians.
     * @return current AGV instance (for chaining)
     */
    public MobileRobotHolonomicRelativeMotion setAccuracyAngle(Double accuracyAngle)
    {
        addParameter(new MobileRobotParameterSet.AccuracyAngle(accuracyAngle));
        return self();
    }

    /**
     * Get the angle accuracy in degrees.
     * 
     * @return the currently set value or -1 if not set.
     * @throws IllegalStateException
     *             if no angle accuracy is available.
     */
    public Double getAccuracyAngleDeg()
    {
        final Double accuracyRad = getParams().optionalValue(MobileRobotParameterSet.AccuracyAngle.class, -1.0);
        if (accuracyRad == null)
        {
            throw new IllegalStateException("Can only be used after setting or executing the motion!");
        }
        if (accuracyRad.doubleValue() == -1.0)
        {
            return accuracyRad;
        }
        final Double value = NavigationCommon.rad2deg(accuracyRad.doubleValue());
        if (value == null)
        {
            throw new IllegalStateException("Can only be used after setting or executing the motion!");
        }
        return value;
    }

    /**
     * Get the angle accuracy in radians.
     * 
     * @return the currently set value or -1 if not set.
     * @throws IllegalStateException
     *             if no angle accuracy is available.
     */
    public Double getAccuracyAngle()
    {
        final Double value = getParams().optionalValue(MobileRobotParameterSet.AccuracyAngle.class, -1.0);
        if (value == null)
        {
            throw new IllegalStateException("Can only be used after setting or executing the motion!");
        }
        return value;
    }

    /**
     * Sets the allowed deviation (accuracy) from traveling to target in meters.
     * 
     * @param accuracyNorm
     *            to reach the target [m].
     * @return current AGV instance (for chaining)
     */
    public MobileRobotHolonomicRelativeMotion setAccuracyNorm(Double accuracyNorm)
    {
        addParameter(new MobileRobotParameterSet.AccuracyNorm(accuracyNorm));
        return self();
    }

    /**
     * Returns accuracy used to travel to requested target.
     * 
     * @return The accuracy norm [m], or -1 if not set
     * @throws IllegalStateException
     *             if no accuracy norm is available.
     */
    public Double getAccuracyNorm()
    {
        final Double value = getParams().optionalValue(MobileRobotParameterSet.AccuracyNorm.class, -1.0);
        if (value == null)
        {
            throw new IllegalStateException("Can only be used after setting or executing the motion!");
        }
        return value;
    }

    /**
     * Intercept returned container for error handling and process runtime data.
     * 
     * @param cont
     *            container with runtime data
     * @return result of the relative move
     */
    public static MobileRobotHolonomicRelativeMotionResult interpretResult(INavigationExecutionContainer cont)
    {

        if (cont == null)
        {
            throw new IllegalArgumentException("argument is null.");
        }
        final MotionContainerResult result = (MotionContainerResult) cont.getRuntimeData();
        if (cont.hasError() || result.getResult() == null)
        {
            final MobileRobotHolonomicRelativeMotionResult diffRelMotionRes = new MobileRobotHolonomicRelativeMotionResult(getParams(RESULT_STRING_DEFAULT));
            diffRelMotionRes.setInvalid();
            return diffRelMotionRes;
        }
        else
        {
            return getResult(result);
        }
    }

    private static MobileRobotHolonomicRelativeMotionResult getResult(MotionContainerResult result)
    {
        final NavStringToParamSet params = getParams(result.getResult());
        if (!params.getResultVersion().equals(RESULT_STRING_VERSION))
        {
            throw new IllegalStateException("Wrong version in holonomic relative result message detected! version: " + params.getResultVersion());
        }
        return new MobileRobotHolonomicRelativeMotionResult(params);
    }
}
