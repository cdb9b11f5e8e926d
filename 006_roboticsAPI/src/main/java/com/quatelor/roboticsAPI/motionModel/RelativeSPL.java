package com.quatelor.roboticsAPI.motionModel;

/**
 * This motion type describes a relative spline motion in Cartesian space.
 * <p>
 * The relative motions are always executed on the current position. Therefore the TCP of the tool will be positioned
 * between the current position and the current position plus the given offset.
 * 
 */
public final class RelativeSPL extends RelativeSplineMotionCP<RelativeSPL>
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getMotionName()
    {
        return "Relative SPL";
    }

    @Override
    public SplineType getType()
    {
        return SplineType.RelativeSPL;
    }

}
