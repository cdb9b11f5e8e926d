package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointEnum;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.params.BlendingCartParameter;
import com.quatelor.roboticsAPI.params.BlendingOriParameter;
import com.quatelor.roboticsAPI.params.BlendingRelParameter;
import com.quatelor.roboticsAPI.params.JointAccelerationParams;
import com.quatelor.roboticsAPI.params.JointVelocityParams;
import com.quatelor.roboticsAPI.params.KeyValuePairsForJoints;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

/**
 * Base class for all motions with predefined parameters for end effector (default) {@link #getJointAccelerationRel()} /
 * {@link #getJointVelocityRel()} / {@link #getBlendingRel()} and additional axis specific {@link #setJointAccelerationRel(JointEnum, double)} /
 * {@link #setJointVelocityRel(JointEnum, double)} /{@link #getJointVelocityRel(JointEnum)} / {@link #getJointAccelerationRel(JointEnum)}
 * <p>
 * By using the schema <code>someRobotMotion.set<i>Xyz</i>(0.3).set<i>Uvw</i>(0.4);</code>
 * </p>
 * 
 * @see IMotion
 * 
 * @param <T> the subtype of this interface.
 */
public abstract class RobotMotion<T extends KROSMotion<T>> extends KROSMotion<T>
{
    /**
     * Creates a new RobotMotion
     * <p>
     * Default constructor, should only be invoked by subclasses.
     * </p>
     */
    protected RobotMotion()
    {
    }

    /**
     * Sets the relative acceleration for all joints.
     * 
     * @param acceleration
     *            the acceleration value to set to all joints
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public final T setJointAccelerationRel(double acceleration)
    {
    	final boolean setForAllAxes = true;
        addParameter(new JointAccelerationParams(acceleration, setForAllAxes));
        return (T) self();
    }

    /**
     * Sets the relative acceleration for a subset of joints.
     * 
     * @param acceleration
     *            array of acceleration values for all joints
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public final T setJointAccelerationRel(double[] acceleration)
    {
        addParameter(new JointAccelerationParams(acceleration));
        return (T) self();
    }

    /**
     * Sets the relative acceleration for a sepicific joint.
     * 
     * @param axis
     *            the joint number
     * @param acceleration
     *            the acceleration of that joint
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public final T setJointAccelerationRel(JointEnum axis, double acceleration)
    {
        if (getParams().contains(RobotParameterSet.ACCELERATION_JOINT_PARAM))
        {
            ((JointAccelerationParams) getParams().requiredParameter(RobotParameterSet.ACCELERATION_JOINT_PARAM)).setAxisValue(axis, acceleration);
        }
        else
        {
            final KeyValuePairsForJoints tempPair = new KeyValuePairsForJoints(axis, acceleration);
            addParameter(new JointAccelerationParams(tempPair));
        }
        return (T) self();
    }

    /**
     * Sets the relative velocity for all joints.
     * 
     * @param value
     *            the relative velocity of all joints
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public final T setJointVelocityRel(double value)
    {
    	final boolean setForAllAxes = true;
        addParameter(new JointVelocityParams(value, setForAllAxes));
        return (T) self();
    }

    /**
     * Sets the relative velocity for a subset of joints.
     * 
     * @param values
     *            array of velocity values for all joints
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public final T setJointVelocityRel(double[] values)
    {
        addParameter(new JointVelocityParams(values));
        return (T) self();
    }

    /**
     * Sets the relative velocity for a specific joint.
     * 
     * @param axis
     *            the joint
     * @param value
     *            the velocity of that joint
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public final T setJointVelocityRel(JointEnum axis, double value)
    {
        if (getParams().contains(RobotParameterSet.VELOCITY_JOINT_PARAM))
        {
            ((JointVelocityParams) getParams().requiredParameter(RobotParameterSet.VELOCITY_JOINT_PARAM)).setAxisValue(axis, value);
        }
        else
        {
            final KeyValuePairsForJoints tempPair = new KeyValuePairsForJoints(axis, value);
            addParameter(new JointVelocityParams(tempPair));
        }
        return (T) self();
    }

    /**
     * Sets the relative blending. Positive values below 0.05 are treated as 0.
     * 
     * @param value
     *            the blending distance
     * 
     * @return order-dependent extended subclass object : for explanation see {@link ISubclassReturn}
     */
    @SuppressWarnings("unchecked")
    public final T setBlendingRel(double value)
    {
        if ((value > 0) && (value < 0.05))
        {
            addParameter(new BlendingRelParameter(0d));
        }
        else
        {
            addParameter(new BlendingRelParameter(value));
        }

        return (T) self();
    }

    /**
     * Checks whether the usage of relative joint velocity has been set for this motion type.
     * 
     * @return True if relative joint velocity is used.
     * 
     */
    public boolean hasJointVelocityRel()
    {
        if (getParams().contains(RobotParameterSet.VELOCITY_JOINT_PARAM))
        {
            return ((JointVelocityParams) getParams().requiredParameter(RobotParameterSet.VELOCITY_JOINT_PARAM)).isPossibleDefaultValueSet();
        }
        return false;
    }

    /**
     * Checks whether the usage of relative velocity for the given joint has been set for this motion type.
     * 
     * @param axis
     *            the joint number
     * 
     * @return True if relative joint velocity is explicitly set for the given joint.
     * 
     */
    public boolean hasJointVelocityRel(JointEnum axis)
    {
        if (getParams().contains(RobotParameterSet.VELOCITY_JOINT_PARAM))
        {
            return ((JointVelocityParams) getParams().requiredParameter(RobotParameterSet.VELOCITY_JOINT_PARAM)).isAxisValueSet(axis);
        }
        return false;
    }

    /**
     * Returns the relative joint velocity for this motion.<br>
     * Can be used to get defined relative velocity For the end effector (default) to get axis specific value see: <br>
     * <code>#getJointVelocityRel(JointEnum)</code>
     * 
     * @return relative joint velocity
     */
    public final double getJointVelocityRel()
    {
        return ((JointVelocityParams) getParams().requiredParameter(RobotParameterSet.VELOCITY_JOINT_PARAM)).getPossibleDefaultValue();
    }

    /**
     * Gets the relative velocity for the given joint.
     * 
     * @param axis
     *            the joint
     * 
     * @return the velocity setting for that joint
     */
    public final double getJointVelocityRel(JointEnum axis)
    {
        return ((JointVelocityParams) getParams().requiredParameter(RobotParameterSet.VELOCITY_JOINT_PARAM)).getAxisValue(axis);
    }

    /**
     * Checks whether the usage of relative joint acceleration has been set for this motion type.
     * 
     * @return True if relative joint acceleration is used.
     * 
     */
    public boolean hasJointAccelerationRel()
    {
        if (getParams().contains(RobotParameterSet.ACCELERATION_JOINT_PARAM))
        {
            return ((JointAccelerationParams) getParams().requiredParameter(RobotParameterSet.ACCELERATION_JOINT_PARAM)).isPossibleDefaultValueSet();
        }
        return false;
    }

    /**
     * Checks whether the usage of relative acceleration for the given joint has been set for this motion type.
     * 
     * @param axis
     *            the joint number
     * 
     * @return <code>true</code> if relative joint acceleration is explicitly set for the given joint.
     * 
     */
    public boolean hasJointAccelerationRel(JointEnum axis)
    {
        if (getParams().contains(RobotParameterSet.ACCELERATION_JOINT_PARAM))
        {
            return ((JointAccelerationParams) getParams().requiredParameter(RobotParameterSet.ACCELERATION_JOINT_PARAM)).isAxisValueSet(axis);
        }
        return false;
    }

    /**
     * Gets the relative acceleration.
     * 
     * @return the relative acceleration
     */
    public final double getJointAccelerationRel()
    {
        return ((JointAccelerationParams) getParams().requiredParameter(RobotParameterSet.ACCELERATION_JOINT_PARAM)).getPossibleDefaultValue();
    }

    /**
     * Gets the relative acceleration for the given joint.
     * 
     * @param axis
     *            the joint
     * 
     * @return the acceleration setting for that joint
     */
    public final double getJointAccelerationRel(JointEnum axis)
    {
        return ((JointAccelerationParams) getParams().requiredParameter(RobotParameterSet.ACCELERATION_JOINT_PARAM)).getAxisValue(axis);
    }

    /**
     * Checks whether relative blending has been set for this motion type.
     * 
     * @return <code>true</code> if relative blending has been set.
     * 
     */
    public boolean hasBlendingRel()
    {
        return getParams().contains(RobotParameterSet.BLENDING_REL_PARAM);
    }

    /**
     * Get the relative blending distance.
     * 
     * @return The blending distance
     */
    public final double getBlendingRel()
    {
        return ((BlendingRelParameter) getParams().requiredParameter(RobotParameterSet.BLENDING_REL_PARAM)).doubleValue();
    }

    /**
     * Formats a list of selected parameter settings from this motion.
     * <p>
     * Only those parameters are included into the returned string that are explicitly set for this motion. If no parameter has been set, the returned string
     * will be empty.
     * </p>
     * 
     * @return The formatted string.
     */
    protected String formatParameterInfo()
    {
        final StringBuilder sb = new StringBuilder();

        if (hasJointVelocityRel())
        {
            sb.append("vel=");
            sb.append(MathUtils.format(getJointVelocityRel()));
            sb.append(" ");
        }
        if (hasJointAccelerationRel())
        {
            sb.append("acc=");
            sb.append(MathUtils.format(getJointAccelerationRel()));
            sb.append(" ");
        }

        if (hasBlendingRel())
        {
            sb.append("blendRel=");
            sb.append(MathUtils.format(getBlendingRel()));
            sb.append(" ");
        }
        
        if (hasBlendingCart())
        {
        	sb.append("blendCart=");
        	sb.append(MathUtils.format(getBlendingCart()));
        	sb.append(" ");
        }
        
        if (hasBlendingOri())
        {
        	sb.append("blendOri=");
        	sb.append(MathUtils.format(getBlendingOri()));
        	sb.append(" ");
        }

        final String param = sb.toString();
        if (param.isEmpty())
        {
            return "";
        }
        else
        {
            return "[ " + param + " ]";
        }
    }

    /**
     * Returns the Cartesian blending distance.
     */
    public double getBlendingCart()
    {
        return ((BlendingCartParameter) getParams().requiredParameter(RobotParameterSet.BLENDING_CART_PARAM)).doubleValue();
    }

    /**
     * Sets the Cartesian blending distance. Positive values below 4 are treated as 0.
     */
    @SuppressWarnings("unchecked")
    public T setBlendingCart(double value)
    {
        if ((value > 0) && (value < 4))
        {
            addParameter(new BlendingCartParameter(0d));
        }
        else
        {
            addParameter(new BlendingCartParameter(value));
        }

        return (T) self();
    }

    /**
     * Indicates, whether the motion has a Cartesian blending distance.
     * 
     */
    public boolean hasBlendingCart()
    {
        return getParams().contains(RobotParameterSet.BLENDING_CART_PARAM);
    }

    /**
     * Returns the blending distance for the orientation (rotational) component.
     */
    public double getBlendingOri()
    {
        return ((BlendingOriParameter) getParams().requiredParameter(RobotParameterSet.BLENDING_ORI_PARAM)).doubleValue();
    }

    /**
     * Sets the blending distance for the orientation (rotational) component.
     * 
     */
    @SuppressWarnings("unchecked")
    public T setBlendingOri(double value)
    {
        addParameter(new BlendingOriParameter(value));
        return (T) self();
    }

    /**
     * Indicates, whether the motion has an orientation blending distance.
     * 
     */
    public boolean hasBlendingOri()
    {
        return getParams().contains(RobotParameterSet.BLENDING_ORI_PARAM);
    }
}
