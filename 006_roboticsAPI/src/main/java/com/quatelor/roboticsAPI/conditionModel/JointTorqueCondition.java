package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.deviceModel.JointEnum;
import com.quatelor.roboticsAPI.deviceModel.Robot;

/**
 * Measures the torque on a particular robot joint.
 *
 * <p>
 * The condition checks whether the torque on the selected axis lies between the defined minimum bound and the
 * defined maximum bound.
 * </p>
 */
public class JointTorqueCondition extends RobotCondition
{
    private final JointEnum  _joint;
    private final double     _minTorque;
    private final double     _maxTorque;

    /**
     * Creates a joint torque condition without an assigned robot.
     * <p>
     * To assign the robot to the condition use the constructor
     * {@link #JointTorqueCondition(Robot, JointEnum, double, double)}
     * </p>
     *
     * @param joint
     *            Measured joint
     * @param minTorque
     *            The minimum torque for the selected joint.
     * @param maxTorque
     *            The maximum torque for the selected joint.
     */
    public JointTorqueCondition(final JointEnum joint,
            final double minTorque,
            final double maxTorque)
    {
        if (joint == null)
        {
            throw new IllegalArgumentException("Joint parameter must not be null!");
        }
        if (minTorque > maxTorque)
        {
            throw new IllegalArgumentException(String.format("The minTorque parameter (%s) must be smaller than the maxTorque parameter (%s).",
                    Double.valueOf(minTorque), Double.valueOf(maxTorque)));
        }

        _joint = joint;
        _minTorque = minTorque;
        _maxTorque = maxTorque;
    }

    /**
     * Creates a joint torque condition assigned to the given robot.
     *
     * @param robot
     *            the robot to which the condition should be assigned.
     * @param joint
     *            Measured joint
     * @param minTorque
     *            The minimum torque for the selected joint.
     * @param maxTorque
     *            The maximum torque for the selected joint.
     */
    public JointTorqueCondition(final Robot robot,
            final JointEnum joint,
            final double minTorque,
            final double maxTorque)
    {
        if (robot == null)
        {
            throw new IllegalArgumentException("Robot must not be null!");
        }
        if (joint == null)
        {
            throw new IllegalArgumentException("Joint parameter must not be null!");
        }
        if (minTorque > maxTorque)
        {
            throw new IllegalArgumentException(String.format("The minTorque parameter (%s) must be smaller than the maxTorque parameter (%s).",
                    Double.valueOf(minTorque), Double.valueOf(maxTorque)));
        }

        _joint = joint;
        _minTorque = minTorque;
        _maxTorque = maxTorque;

        setRobot(robot);
    }

    /**
     * Gets the measured joint.
     *
     * @return The measured joint.
     */
    public JointEnum getJoint()
    {
        return _joint;
    }

    /**
     * Gets the minimum torque of the measured joint.
     *
     * @return The minimum torque.
     */
    public double getMinTorque()
    {
        return _minTorque;
    }

    /**
     * Gets the maximum torque of the measured joint.
     *
     * @return The maximum torque.
     */
    public double getMaxTorque()
    {
        return _maxTorque;
    }

    /**
     * Returns the string representation.
     */
    @Override
    public String toString()
    {
        return String.format("'JointTorqueCondition: minTorque (%s) <= Torque of %s <= maxTorque (%s)'",
                Double.valueOf(_minTorque), _joint.toString(), Double.valueOf(_maxTorque));
    }
}
