package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * This motion type describes an absolute spline linear motion in Cartesian space.
 */
public final class LIN extends AbsoluteSplineMotionCP<LIN>
{

    /**
     * Creates a LIN motion with the destination location.<br>
     * <br>
     * When moving to the new Frame, the translations and rotations are interpolated linearly in Cartesian space.<br>
     * The time for the motion is calculated from the default velocity and the distance travelled. Motion time cannot be
     * set directly.<br>
     * 
     * @param destination
     *            the destination to move to
     * @see #setMode(IMotionControlMode)
     */
    public LIN(final AbstractFrame destination)
    {
        super(destination);
    }

    @Override
    protected String getMotionName()
    {
        return "LIN";
    }

    @Override
    public SplineType getType()
    {
        return SplineType.LIN;
    }
}
