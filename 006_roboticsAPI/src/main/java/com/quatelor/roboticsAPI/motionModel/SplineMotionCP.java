package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.params.AccelerationParameter;
import com.quatelor.roboticsAPI.params.CartJerkParameter;
import com.quatelor.roboticsAPI.params.CartVelocityParameter;
import com.quatelor.roboticsAPI.params.OrientationAccelerationParameter;
import com.quatelor.roboticsAPI.params.OrientationJerkParameter;
import com.quatelor.roboticsAPI.params.OrientationTypeParameter;
import com.quatelor.roboticsAPI.params.OrientationVelocityParameter;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

/**
 * Abstract base class for all CP spline motions
 * 
 * @param <T>
 *            the return type of the setter methods.
 */
public abstract class SplineMotionCP<T extends SplineMotion<T>> extends SplineMotion<T>
{
    protected SplineMotionCP()
    {
    }

    /**
     * Gets the acceleration of this motion
     * 
     * @return the Cartesian acceleration of this spline motion
     */
    public double getCartAcceleration()
    {
        return ((AccelerationParameter) getParams().requiredParameter(RobotParameterSet.ACCELERATION_CART_PARAM)).doubleValue();
    }

    /**
     * Sets the acceleration of this spline motion.
     * 
     * @param value
     *            the Cartesian acceleration of this spline motion
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public T setCartAcceleration(double value)
    {
        addParameter(new AccelerationParameter(value));
        return (T) self();
    }

    /**
     * Checks whether acceleration of this motion is set.
     * 
     * @return <code>true</code> if acceleration of this spline motion has been explicitly set.
     */
    public boolean hasCartAcceleration()
    {
        return getParams().contains(RobotParameterSet.ACCELERATION_CART_PARAM);
    }

    /**
     * Gets the cartesian velocity of this spline motion
     * 
     * @return the cartesian velocity of this motion
     */
    public double getCartVelocity()
    {
        return ((CartVelocityParameter) getParams().requiredParameter(RobotParameterSet.VELOCITY_CART_PARAM)).doubleValue();
    }

    /**
     * Sets the cartesian velocity of this spline motion.
     * 
     * @param value
     *            the new cartesian velocity of this spline motion
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public T setCartVelocity(double value)
    {
        addParameter(new CartVelocityParameter(value));
        return (T) self();
    }

    /**
     * Checks whether cartesian velocity for this spline motion has been set.
     * 
     * @return true if the cartesian velocity has been explicitly set.
     */
    public boolean hasCartVelocity()
    {
        return getParams().contains(RobotParameterSet.VELOCITY_CART_PARAM);
    }

    /**
     * Gets the jerk limit of this spline motion
     * 
     * @return the cartesian jerk of this spline motion
     */
    public double getCartJerk()
    {
        return ((CartJerkParameter) getParams().requiredParameter(RobotParameterSet.JERK_CART_PARAM)).doubleValue();
    }

    /**
     * Sets the jerk limit of this spline motion.
     * 
     * @param value
     *            the cartesian jerk of this spline motion
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public T setCartJerk(double value)
    {
        addParameter(new CartJerkParameter(value));
        return (T) self();
    }

    /**
     * Checks whether jerk of this spline motion has been set.
     * 
     * @return <code>true</code> if jerk of this spline motion has been set.
     */
    public boolean hasCartJerk()
    {
        return getParams().contains(RobotParameterSet.JERK_CART_PARAM);
    }

    /**
     * Gets the orientation jerk limit of this spline motion
     * 
     * @return the orientation jerk
     */
    public double getOrientationJerk()
    {
        return ((OrientationJerkParameter) getParams().requiredParameter(RobotParameterSet.ORI_JERK_PARAM)).doubleValue();
    }

    /**
     * Sets the orientation jerk of this spline motion.
     * 
     * @param value
     *            the orientation jerk of this spline motion
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     * 
     */
    @SuppressWarnings("unchecked")
    public T setOrientationJerk(double value)
    {
        addParameter(new OrientationJerkParameter(value));
        return (T) self();
    }

    /**
     * Checks whether orientation jerk of this spline motion has been set.
     * 
     * @return <code>true</code> if orientation jerk of this spline motion has been set.
     * 
     */
    public boolean hasOrientationJerk()
    {
        return getParams().contains(RobotParameterSet.ORI_JERK_PARAM);
    }

    /**
     * Gets the orientation acceleration of this spline motion
     * 
     * @return the orientation acceleration
     */
    public double getOrientationAcceleration()
    {
        return ((OrientationAccelerationParameter) getParams().requiredParameter(RobotParameterSet.ORI_ACCELERATION_PARAM)).doubleValue();
    }

    /**
     * Sets the orientation acceleration of this spline motion.
     * 
     * @param value
     *            acceleration of orientation
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public T setOrientationAcceleration(double value)
    {
        addParameter(new OrientationAccelerationParameter(value));
        return (T) self();
    }

    /**
     * Checks whether the orientation acceleration for this spline motion has been set.
     * 
     * @return <code>true</code> if orientation acceleration of this spline motion has been set.
     */
    public boolean hasOrientationAcceleration()
    {
        return getParams().contains(RobotParameterSet.ORI_ACCELERATION_PARAM);
    }

    /**
     * Gets the velocity limit of orientation for this spline motion.
     * 
     * @return the max. allowed orientation velocity
     */
    public double getOrientationVelocity()
    {
        return ((OrientationVelocityParameter) getParams().requiredParameter(RobotParameterSet.ORI_VELOCITY_PARAM)).doubleValue();
    }

    /**
     * Limits the orientation changing velocity of this spline motion.
     * 
     * @param value
     *            the new limit of orientation velocity
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public T setOrientationVelocity(double value)
    {
        addParameter(new OrientationVelocityParameter(value));
        return (T) self();
    }

    /**
     * Checks whether the orientation velocity for this spline motion has been set.
     * 
     * @return <code>true</code> if orientation velocity of this spline motion has been set.
     */
    public boolean hasOrientationVelocity()
    {
        return getParams().contains(RobotParameterSet.ORI_VELOCITY_PARAM);
    }

    protected abstract String getMotionName();

    /**
     * Gets the spline orientation type
     * 
     * @return the orientation type of this spline motion
     */
    public final SplineOrientationType getOrientationType()
    {
        return (SplineOrientationType) ((OrientationTypeParameter) getParams().requiredParameter(RobotParameterSet.ORIENTATION_TYPE_PARAM)).value();
    }

    /**
     * Sets the spline orientation type of this spline motion.
     * 
     * @param orientationType
     *            spline orientation type
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public T setOrientationType(SplineOrientationType orientationType)
    {
        addParameter(new OrientationTypeParameter(orientationType));
        return (T) self();
    }

    /**
     * Checks whether the spline orientation type for this spline motion has been set.
     * 
     * @return <code>true</code> if orientation type of this spline motion has been set.
     */
    public final boolean hasOrientationType()
    {
        return getParams().contains(RobotParameterSet.ORIENTATION_TYPE_PARAM);
    }
}
