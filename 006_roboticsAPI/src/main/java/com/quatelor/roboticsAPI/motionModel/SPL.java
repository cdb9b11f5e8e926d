package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * Announces the movement of IIWA-Lightweight robots to a target position <b>P</b> (specified by
 * three-dimensional coordinates x, y, z and rotation in relation to three axes A, B, C) running through an external spline curve, whereby the corner points
 * are established in the present frame.
 * <p>
 * Whereby the SPL motion is in relation to a base coordinate system, its motion target can be programmed absolutely by
 * specifying the target frame.
 * <p>
 * E.g.:
 * 
 * <pre>
 * Frame frame = ...;
 * SPL splPos1 = new SPL(frame)
 * 		.setCartVelocity(1000);
 * </pre>
 */
public final class SPL extends AbsoluteSplineMotionCP<SPL>
{
    /**
     * Moves to a desired frame.
     * 
     * @param destination
     *            a Frame object
     */
    public SPL(AbstractFrame destination)
    {
        super(destination);
    }

    @Override
    protected String getMotionName()
    {
        return "SPL";
    }

    @Override
    public SplineType getType()
    {
        return SplineType.SPL;
    }
}
