package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointEnum;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.params.JointJerkParams;
import com.quatelor.roboticsAPI.params.KeyValuePairsForJoints;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.List;

/**
 * Abstract base class for all spline motions.
 * 
 * @param <T>
 *            the return type of the setter methods.
 */
public abstract class SplineMotion<T extends RobotMotion<T>> extends RobotMotion<T>
{
	/**
	 * Enumeration for the type of Spline-Interpolation used
	 * when moving on this sub-path.
	 */
	public enum SplineType {
		/** Used by linear motions */
		LIN,
		/** Used by circular motions */
		CIRC,
		/** Used by spline motions */
		SPL,
		/** Used by relative linear motions */
		RelativeLIN,
		/** Used by relative circular motions */
		RelativeCIRC,
		/** Used by relative spline motions */
		RelativeSPL,
		/** Used by Spline-Motions (Multiple Subpaths) */
		Spline,
		/** Used by joint point-to-point motions */
		PTP,
		/** Used by jont point-to-point motions driving the robot to it's home position */
		PTPHome,
		/** Used by cartesian point-to-point motions */
		CartesianPTP,
		/** Used by spline joint point motions */
		SplineJP
	};
	
    /** 
     * Provides the Spline-Interpolation type of this motion.
     */
    public abstract SplineType getType();

    /**
     * Provides the segments of this motion.
     * 
     * @return The segments of this motion, <code>null</code> for motions without segments.
     */
    public List<SplineMotion<?>> getMotions()
    {
        return null;
    }

    /**
     * <p>
     * Set the relative jerk for all joints.
     * </p>
     * 
     * @param value
     *            a jerk value to set to all joints.
     * 
     * @return a reference to this object
     * 
     */
    @SuppressWarnings("unchecked")
    public final T setJointJerkRel(double value)
    {
    	final boolean setForAllAxes = true;
        addParameter(new JointJerkParams(value, setForAllAxes));
        return (T) self();
    }

    /**
     * Sets the relative jerk individually for the joints.
     * 
     * @param values
     *            a list of jerk values to set individually to the joints, according to their position
     *            inside the array.
     * 
     * @return this motion object for easy chaining
     */
    @SuppressWarnings("unchecked")
    public final T setJointJerkRel(double[] values)
    {
        addParameter(new JointJerkParams(values));
        return (T) self();
    }

    /**
     * Sets the relative jerk for the given joint.
     * 
     * @param value
     *            jerk value to set to the given joint.
     * @param axis
     *            the {@link JointEnum joint} to set the new value for.
     * 
     * @return this motion object for easy chaining
     */
    @SuppressWarnings("unchecked")
    public final T setJointJerkRel(JointEnum axis, double value)
    {
        if (getParams().contains(RobotParameterSet.JERK_JOINT_PARAM))
        {
            ((JointJerkParams) getParams().requiredParameter(RobotParameterSet.JERK_JOINT_PARAM)).setAxisValue(axis, value);
        }
        else
        {
            final KeyValuePairsForJoints tempPair = new KeyValuePairsForJoints(axis, value);
            addParameter(new JointJerkParams(tempPair));
        }
        return (T) self();
    }

    /**
     * Checks whether relative joint jerk is used.
     * 
     * @return <code>true</code> if relative joint jerk has been explicitly set.
     * 
     */
    public boolean hasJointJerkRel()
    {
        if (getParams().contains(RobotParameterSet.JERK_JOINT_PARAM))
        {
            return ((JointJerkParams) getParams().requiredParameter(RobotParameterSet.JERK_JOINT_PARAM)).isPossibleDefaultValueSet();
        }
        return false;
    }

    /**
     * Checks whether relative joint jerk is used.
     * 
     * @param axis
     *            the joint to check for use of relative joint jerk
     * 
     * @return <code>true</code> if relative joint jerk is explicitly used for the given joint.
     * 
     */
    public boolean hasJointJerkRel(JointEnum axis)
    {
        if (getParams().contains(RobotParameterSet.JERK_JOINT_PARAM))
        {
            return ((JointJerkParams) getParams().requiredParameter(RobotParameterSet.JERK_JOINT_PARAM)).isAxisValueSet(axis);
        }
        return false;
    }

    /**
     * Gets the relative joint jerk for the end effector (default).
     * 
     * @return the maximum joint jerk for all joints.
     * 
     * @see #getJointJerkRel(JointEnum)
     */
    public final double getJointJerkRel()
    {
        return ((JointJerkParams) getParams().requiredParameter(RobotParameterSet.JERK_JOINT_PARAM)).getPossibleDefaultValue();
    }

    /**
     * Gets the relative joint jerk for the given joint.
     * 
     * @param axis
     *            axis to return the jerk for
     * 
     * @return the maximum joint jerk for the given joint.
     * 
     */
    public final double getJointJerkRel(JointEnum axis)
    {
        return ((JointJerkParams) getParams().requiredParameter(RobotParameterSet.JERK_JOINT_PARAM)).getAxisValue(axis);
    }

    @Override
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
        if (hasJointJerkRel())
        {
            sb.append("jerk=");
            sb.append(MathUtils.format(getJointJerkRel()));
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
        return "[ " + param + "]";
    }
}
