package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.params.IParameter;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.params.JointAccelerationParams;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.roboticsAPI.params.ServoMotionParameterSet;

import java.util.Locale;

/**
 * SmartServo.
 * Does not generate a motionCommand, instead all control is happening via
 * runtime environment {@link #getRuntime()} of a {@link ISmartServoRuntime}
 * object.
 * <p>
 * Use {@link Tool#getDefaultMotionFrame()} to use the TCP (default) as motion
 * reference or {@link #setMotionReferenceFrame(AbstractFrame)} for a specified
 * motion reference frame.
 * 
 * @see IMotionContainer
 */
public class SmartServo extends ServoMotionJP<SmartServo> implements
        IJointMotionWithDestination
{
    private final JointPosition _destination;
    static final protected int MAXNUMBERROWS = 500000;

    /**
     * Constructs a new smartServo motion with the given destination. Use method
     * {@link #getRuntime()} to freely specify an updated destination at any
     * time.
     * 
     * @param destination
     *            the serializable destination position at which the smartServo
     *            motion will end.
     */
    public SmartServo(JointPosition destination)
    {
        if (destination == null)
        {
            throw new IllegalArgumentException("destination is null");
        }
        _destination = destination;
    }

    /**
     * Sets a timeout, which will keep the velocity of the motion, after the
     * motion goal was reached.
     * <p>
     * 
     * @param speedTimeoutAfterGoalReach
     *            time in seconds to keep the velocity after the motion reaching
     *            the goal before simulating braking.
     * 
     * @return this smartServo motion.
     */
    public SmartServo setSpeedTimeoutAfterGoalReach(
            double speedTimeoutAfterGoalReach)
    {
        addParameter(new ServoMotionParameterSet.KeepSpeedTimeoutAfterGoalReachParameter(
                speedTimeoutAfterGoalReach));
        return self();
    }

    /**
     * Returns the runtime object associated with this smartServo motion.
     *
     * @return the runtime of this smartServo, a {@link ISmartServoRuntime}
     *         object
     */
    @Override
    public ISmartServoRuntime getRuntime()
    {
        return (ISmartServoRuntime) super.getRuntime();
    }

    /**
     * Returns the destination of the smartServo.
     * 
     * @return destination a JointPosition package.
     */
    public JointPosition getDestination()
    {
        return _destination;
    }

    /**
     * Returns true, if there is a specified joint acceleration or it is left
     * undefined to be taken from the context
     *
     * @return true, if there is a specified joint acceleration
     */
    public boolean hasJointAccelerationRel()
    {
        if (getParams().contains(RobotParameterSet.ACCELERATION_JOINT_PARAM))
        {
            JointAccelerationParams jointAccelerationParams = (JointAccelerationParams) getParams()
                    .requiredParameter(
                            RobotParameterSet.ACCELERATION_JOINT_PARAM);
            return jointAccelerationParams.isPossibleDefaultValueSet();
        }
        return false;
    }

    /**
     * Returns the default value of the given named parameter. NOTE:
     * ONLY CERTAIN MOTION CLASSE PROPERTIES HAVE JUST ONE DEFAULT VALUE
     * AVAILABLE IN JAVA (E.G. JOINT VELOCITY ,ACCELERATION, JERK,
     * CARTESIAN
     * VELOCITY, ACCELERATION, PATHEVALUATION ..), ALL OTHER MIGHT HAVE
     * NO
     * DEFAULT AVAILABLE. Please catch NullPointException for the case
     * that the property doesn't have a default value.
     *
     * @return the currently given relative acceleration
     */
    public final double getJointAccelerationRel()
    {
        JointAccelerationParams jointAccelerationParams = (JointAccelerationParams) getParams()
                .requiredParameter(
                        RobotParameterSet.ACCELERATION_JOINT_PARAM);
        return jointAccelerationParams.getPossibleDefaultValue();
    }

    /**
     * Interpolation: In case of joint interpolation, the maximum acceleration
     * of the robot drives is restricted to the default value, e.g. the
     * acceleration of the fastest drive is decreased to the default value and
     * all other drives accordingly.
     * 
     * @param acceleration
     *            relative acceleration (0..1)
     * 
     * @return the updated smartServo motion.
     */
    public final SmartServo setJointAccelerationRel(double acceleration)
    {
        final boolean setForAllAxes = true;
        this.addParameter((IParameter) new JointAccelerationParams(acceleration, setForAllAxes));
        return self();
    }

    /**
     * Interpolation: In case of joint interpolation, the maximum relative
     * acceleration of the drives can be explicitly specified for each drive.
     * 
     * @param acceleration
     *            Array of accelerations
     * 
     * @return the updated smartServo motion.
     */
    public final SmartServo setJointAccelerationRel(double[] acceleration)
    {
        this.addParameter((IParameter) new JointAccelerationParams(acceleration));
        return self();
    }

    /**
     * Override: Interpolation: In this mode the acceleration limit is directly
     * given in rad/sec^2. This command can override acceleration values set
     * before.
     * 
     * @param acceleration
     *            given directly in rad/sec^2
     * 
     * @return the updated smartServo motion.
     */
    public final SmartServo overrideJointAcceleration(double acceleration)
    {
        this.addParameter(new ServoMotionParameterSet.SmartJointOverrideAccelerationParam(acceleration));
        return self();
    }

    /**
     * Returns a String representing this SmartServo Motion.
     */
    @Override
    public String toString()
    {
        String string = String.format(Locale.ENGLISH,
                "smartServo to '%s' ", getDestination());
        if (hasJointVelocityRel())
        {
            string = string
                    + String.format(Locale.ENGLISH,
                            " vel=%.2f ", getJointVelocityRel());
        }
        if (hasJointAccelerationRel())
        {
            string = string
                    + String.format(Locale.ENGLISH,
                            " acc=%.2f ", getJointAccelerationRel());
        }
        string = string
                + String.format(Locale.ENGLISH,
                        " minimumSynchronizationTime=%.2f",
                        getMinimumTrajectoryExecutionTime());
        string = string
                + String.format(Locale.ENGLISH,
                        " timeoutAfterGoalReach=%.2f",
                        getTimeoutAfterGoalReach());
        string = string
                + String.format(Locale.ENGLISH,
                        " speedTimeoutAfterGoalReach=%.2f",
                        getSpeedTimeoutAfterGoalReach());
        return string;
    }

    /**
     * Sets the number of trace rows that are used in the replay file.
     * 
     * @deprecated Use {@link #setNumberOfTraceRows(int)} instead.
     * 
     * @param numberOfTraceRows
     *            number of trace rows
     * 
     * @return SmartServo
     */
    @Deprecated
    public SmartServo setJointOtgNumberofTraceRows(int numberOfTraceRows)
    {
        return setNumberOfTraceRows(numberOfTraceRows);
    }

    /**
     * Sets the number of trace rows that are used in the replay file.
     * 
     * @param numberOfTraceRows
     *            number of trace rows
     * 
     * @return SmartServo
     */
    public SmartServo setNumberOfTraceRows(int numberOfTraceRows)
    {
        int numRows = SmartServo.MAXNUMBERROWS;
        if (numberOfTraceRows <= SmartServo.MAXNUMBERROWS)
        {
            numRows = numberOfTraceRows;
        }
        addParameter(new ServoMotionParameterSet.NumberOfTraceRowsParameter(numRows));
        return self();
    }
}
