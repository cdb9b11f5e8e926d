package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.params.IParameter;
import com.quatelor.roboticsAPI.params.JointVelocityParams;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

/**
 * Base class for all joint velocity motions in the servo framework.
 */
public abstract class ServoMotionJP<T extends KROSMotion<T>> extends
        ServoMotion<T>
{

    /**
     * In case of joint interpolation, the maximum velocity of all drives is
     * restricted to the default value, e.g. the speed of the fastest drive ist
     * decreased to the default value and all other drives accordingly.
     * 
     * @param velocity
     *            relative velocity (0...1)
     * @return current motion
     */
    public final T setJointVelocityRel(double velocity)
    {
        final boolean setForAllAxes = true;
        this.addParameter((IParameter) new JointVelocityParams(velocity, setForAllAxes));
        return self();
    }

    /**
     * Interpolation: In case of joint interpolation, the maximum relative
     * velocity of the drives can be explicitly specified for each drive.
     * 
     * @param velocity
     *            Array of relative velocities as described before.
     * @return current motion
     */
    public final T setJointVelocityRel(double[] velocity)
    {
        final JointVelocityParams params = new JointVelocityParams(velocity);
        this.addParameter((IParameter) params);

        return self();
    }

    /**
     * Returns true, if there is a specified joint velocity or it is left
     * undefined to be taken from the context
     * 
     * @return true, if there is a specified joint velocity
     */
    public boolean hasJointVelocityRel()
    {
        if (getParams().contains(RobotParameterSet.VELOCITY_JOINT_PARAM))
        {
            JointVelocityParams jointVelocityParams = (JointVelocityParams) getParams()
                    .requiredParameter(RobotParameterSet.VELOCITY_JOINT_PARAM);
            return jointVelocityParams.isPossibleDefaultValueSet();
        }
        return false;
    }

    /**
     * Returns the default value of the given named parameter. NOTE:
     * ONLY CERTAIN MOTION CLASSE PROPERTIES HAVE JUST ONE DEFAULT VALUE
     * AVAILABLE IN JAVA (E.G. JOINT VELOCITY ,ACCELERATION, JERK,
     * CARTESIAN
     * VELOCITY, ACCELERATION, PATHEVALUATION ..), ALL OTHER MIGHT HAVE
     * NO
     * DEFAULT AVAILABLE. Please catch NullPointException for the case
     * that the property doesn't have a default value.
     * 
     * @return the currently given relative velocity
     */
    public final double getJointVelocityRel()
    {
        JointVelocityParams jointVelocityParams = (JointVelocityParams) getParams()
                .requiredParameter(RobotParameterSet.VELOCITY_JOINT_PARAM);

        return jointVelocityParams.getPossibleDefaultValue();
    }

}
