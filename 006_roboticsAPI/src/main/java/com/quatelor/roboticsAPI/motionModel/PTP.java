package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;

import java.util.Locale;

/**
 * A Point-to-Point motion (PTP) calculates all paths mathematically in the joint space with the median velocity and
 * acceleration.
 * <p>
 * The path between two positions can only be estimated and therefore can differ from the planned approximate
 * path. With PTP there is no guarantee against possible movements outside the envelope, even between two positions lying
 * inside.
 * <p>
 * The axes accelerate at different speeds, but all reach the end position simultaneously, because slower axes start
 * moving first.
 * <p>
 * An absolute PTP motion will move the robot arm to a specific absolute position.
 */
public final class PTP extends SplineMotionJP<PTP> implements IJointMotionWithDestination
{
    private final JointPosition _destination;

    /**
     * <p>
     * Creates a PTP motion with the destination position.
     * 
     * <p>
     * The motions axes are all assigned the same velocity and accelerate until the specified joint velocity is reached
     * on all joints simultaneous. The specified joint velocity is taken from the default velocity of the application
     * object.
     * 
     * <p>
     * The time for the motion is computed dynamically from the default velocity and the distances to be traveled.
     * 
     * @param destination
     *            the destination to move to
     * @see #setMode(IMotionControlMode)
     */
    public PTP(final JointPosition destination)
    {
        super();
        if (null == destination)
            throw new IllegalArgumentException("destination is null");
        _destination = destination;
    }

    @Override
    public JointPosition getDestination()
    {
        return _destination;
    }

    @Override
    public String toString()
    {
        String string = getMotionName() + String.format(Locale.ENGLISH, " to '%s'", _destination);

        String param = formatParameterInfo();
        if (!param.isEmpty())
        {
            string += " " + param;
        }

        return string;
    }

    @Override
    protected String getMotionName()
    {
        return "PTP";
    }

    @Override
    public SplineType getType()
    {
        return SplineType.PTP;
    }
}
