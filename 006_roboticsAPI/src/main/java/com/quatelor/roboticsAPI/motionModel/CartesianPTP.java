package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

import java.util.Locale;

/**
 * Spline motion for moving the robot to a given Cartesian position.
 * <p>
 * All joints are traversed simultaneously (i.e. all joints start and stop their
 * movement at the same time).
 * 
 * 
 */
public final class CartesianPTP extends SplineMotionJP<CartesianPTP> implements IMotionWithDestinationFrame
{
    /**
     * Location of the destination pose<br>
     * .
     */
    private final AbstractFrame _destination;

    /**
     * Constructor using a non-null pose as the target for the robot to reach
     * after motion completion.
     * 
     * @param destination
     *            pose as the target location for this motion.
     * 
     * @throws IllegalArgumentException
     *             if {@code destination} equals {@code null}.
     */
    public CartesianPTP(AbstractFrame destination)
    {
        if (destination == null)
        {
            throw new IllegalArgumentException("destination is null");
        }

        _destination = destination;
    }

    @Override
    protected String getMotionName()
    {
        return "CartesianPTP";
    }

    @Override
    public String toString()
    {
        return String.format(Locale.ENGLISH, "%s to '%s', %s", getMotionName(), getDestination(),
                formatParameterInfo());
    }

    @Override
    public AbstractFrame getDestination()
    {
        return _destination;
    }

    @Override
    public SplineType getType()
    {
        return SplineType.CartesianPTP;
    }
}
