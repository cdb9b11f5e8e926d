package com.quatelor.roboticsAPI.motionModel;

/**
 * Abstract base class for spline motions with joint point axis values (JP).
 * 
 * @param <T>
 *            the return type of the setter methods.
 */
public abstract class SplineMotionJP<T extends SplineMotion<T>> extends SplineMotion<T>
{
    protected abstract String getMotionName();
}
