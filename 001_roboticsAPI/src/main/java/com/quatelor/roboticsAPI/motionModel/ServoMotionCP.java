package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.params.ServoMotionParameterSet;

/**
 * Base class for all Cartesian motions in the SmartServo framework.
 */
public abstract class ServoMotionCP<T extends KROSMotion<T>> extends
        ServoMotion<T>
{
    /**
     * Sets the reference frame for the Cartesian movement of the Frame. It is
     * optional.
     * 
     * The motion sets the frame as the current reference frame of this motion.
     * <p>
     * 
     * @param referenceFrame
     *            the reference frame for the new frame
     * 
     * @return argument as result (this motion)
     */
    @SuppressWarnings("unchecked")
    public T setReferenceFrame(final AbstractFrame referenceFrame)
    {
        addParameter(new ServoMotionParameterSet.ReferenceFrameParam(referenceFrame));
        return (T) self();
    }

    /**
     * Set the maximum Translation Acceleration in m/s^2 for each axis.
     * 
     * @param value
     *            acceleration (X,Y,Z) in m/s^2
     * 
     * @return argument as result (this motion)
     */
    @SuppressWarnings("unchecked")
    public T setMaxTranslationAcceleration(double[] value)
    {
        checkValue(value, "Translation acceleration");
        addParameter(new ServoMotionParameterSet.MaxTranslAccelParam(value));
        return (T) self();
    }

    /**
     * Set the maximum Translation Velocity in m/s for each axis.
     * 
     * @param value
     *            velocity (X,Y,Z) in m/s
     * 
     * @return argument as result (this motion)
     */
    @SuppressWarnings("unchecked")
    public T setMaxTranslationVelocity(double[] value)
    {

        checkValue(value, "Translation velocity");
        addParameter(new ServoMotionParameterSet.MaxTranslVelParam(value));
        return (T) self();
    }

    /**
     * Sets the maximum Orientation Velocity in rad/s for a, b and c.
     * 
     * @param value
     *            da, db, dg in rad/s
     * 
     * @return argument as result (this motion)
     */
    @SuppressWarnings("unchecked")
    public T setMaxOrientationVelocity(double[] value)
    {
        checkValue(value, "Orientation velocity");
        addParameter(new ServoMotionParameterSet.MaxOriVelParam(value));
        return (T) self();
    }

    /**
     * Sets the maximum Orientation Acceleration in rad/s^2 for a, b and c.
     * 
     * @param value
     *            d2a, d2b, d2g in rad/s^2
     * 
     * @return argument as result (this motion)
     */
    @SuppressWarnings("unchecked")
    public T setMaxOrientationAcceleration(double[] value)
    {
        checkValue(value, "Orientation acceleration");
        addParameter(new ServoMotionParameterSet.MaxOriAccelParam(value));
        return (T) self();
    }

    /**
     * Sets the maximum joint velocity in rad/s for the redundant joint.
     * 
     * @param value
     *            velocity of joint 3 in rad/s
     * 
     * @return argument as result (this motion)
     */
    @SuppressWarnings("unchecked")
    public T setMaxNullSpaceVelocity(double value)
    {
        if (value <= 0.0)
        {
            throw new IllegalArgumentException(
                    "The value of the maximum null space velocity is equal or less than 0");
        }
        addParameter(new ServoMotionParameterSet.MaxNullSpaceVelParam(value));
        return (T) self();
    }

    /**
     * Sets the maximum joint acceleration in rad/s^2 for the redundant joint.
     * 
     * @param value
     *            acceleration of joint 3 in rad/s^2
     * 
     * @return argument as result (this motion)
     */
    @SuppressWarnings("unchecked")
    public T setMaxNullSpaceAcceleration(double value)
    {
        if (value <= 0.0)
        {
            throw new IllegalArgumentException(
                    "The value of the maximum null space acceleration is equal or less than 0");
        }
        addParameter(new ServoMotionParameterSet.MaxNullSpaceAccelParam(value));
        return (T) self();
    }

    private void checkValue(final double[] value, final String param)
    {
        for (int i = 0; i < value.length; i++)
        {
            if (value[i] <= 0.0)
            {
                throw new IllegalArgumentException(
                        "The value of the maximum " + param
                                + " is equal or less than 0");
            }
        }
    }
}
