package com.quatelor.roboticsAPI.motionModel;

/**
 * A PointToPoint motion to move a robot arm point by point.
 * <p>
 * The current path between two positions can only be estimated and therefore possibly differs from the planned
 * approximate path contour. With PTP, there is no guarantee against possible movements outside the envelope, even
 * between two positions that lie within the workspace.
 * <p>
 * The axes accelerate at different speeds. All axes reach the end position simultaneously, because slower axes start
 * moving first.
 * */
public final class PTPHome extends SplineMotionJP<PTPHome> implements IJointMotion
{

    /**
     * <p>
     * Creates a PTPHome motion with the default home position from the currently used controller.
     * 
     * <p>
     * The motions axes are all assigned the same velocity and accelerate until the specified joint velocity is
     * reached on all joints simultaneous. The specified joint velocity is taken from the default velocity of the
     * application object.
     * 
     * <p>
     * The time for the motion is computed dynamically from the default velocity and the distances to be traveled.
     * 
     * @see #getMotionName()
     * @see #setMode(IMotionControlMode)
     */
    public PTPHome()
    {
        super();
    }

    @Override
    protected String getMotionName()
    {
        return "PTPHome";
    }

    @Override
    public String toString()
    {
        return getMotionName() + " " + formatParameterInfo();
    }

    @Override
    public SplineType getType()
    {
        return SplineType.PTPHome;
    }
}
