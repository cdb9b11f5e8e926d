package com.quatelor.roboticsAPI.motionModel.controlModeModel;

import com.quatelor.roboticsAPI.RoboticsAPIDefaults;

import java.util.Arrays;

/**
 * A <code>JointImpedanceControlMode</code> is a joint based stiffness/damping control mode. It is a <code>position
 * </code> control with additional active stiffness calculation to each joint, whose stiffness can be set individually.
 *
 *
 */
public class JointImpedanceControlMode extends AbstractImpedanceControlMode {

    private static final double JOINT_DAMPING = (Double) RoboticsAPIDefaults.getRequiredParameter("JOINT_DAMPING");

    private static final double JOINT_STIFFNESS = (Double) RoboticsAPIDefaults.getRequiredParameter("JOINT_STIFFNESS");

    private final double[] _jointStiffness; // in [Nm/rad]

    private final double[] _jointDamping; // in [0 - 1.0]

    private final int _jointCount;

    /**
     * Creates an instance of the <code>JointImpedanceControlMode</code> using the provided revolute joint stiffness.
     *
     * @param stiffnessValues
     *         for all joints in [Nm/rad]. The number of provided stiffness values must match the number of robot joints
     *         that have to be commanded.
     */
    public JointImpedanceControlMode(double... stiffnessValues) {
        parameterNullCheck(stiffnessValues);

        if (stiffnessValues.length == 0) {
            throw new IllegalArgumentException("Parameter is empty");
        }

        _jointCount = stiffnessValues.length;
        _jointStiffness = new double[_jointCount];
        _jointDamping = new double[_jointCount];

        Arrays.fill(_jointDamping, JOINT_DAMPING);
        this.setStiffness(stiffnessValues);
    }

    public JointImpedanceControlMode(int jointCount) {
        _jointCount = jointCount;
        _jointStiffness = new double[jointCount];
        _jointDamping = new double[jointCount];

        Arrays.fill(_jointDamping, JOINT_DAMPING);
        Arrays.fill(_jointStiffness, JOINT_STIFFNESS);
    }

    /**
     * Creates a <code>JointImpedanceControlMode</code>-instance using the provided instance.
     *
     * @param other
     *         instance of <code>JointImpedanceControlMode</code>
     */
    public JointImpedanceControlMode(JointImpedanceControlMode other) {
        this(nullCheckAndGetLength(other));
        this.setStiffness(other._jointStiffness);
        this.setDamping(other._jointDamping);
        if (other.getMaxJointDeltas() != null) {
            setMaxJointDeltas(other.getMaxJointDeltas());
        }
        if (other.getMaxJointSpeed() != null) {
            setMaxJointSpeed(other.getMaxJointSpeed());
        }
    }

    /**
     * Sets for all direction the maximum allowed delta between the measured joint positions and the commanded joint
     * positions. Note that these values must be >= 0.
     *
     * If the deviation between the measured joint positions and commanded joint positions exceeds the specified limit,
     * the motion is ended with an error.
     *
     * @param maxJointDeltas
     *         Gives the maximum allowed deviation between the commanded and the measured joint position for each
     *         joint in [rad]. The number of given values must be equal to the number of joints in the physical
     *         device.
     */
    @Override
    protected final void setMaxJointDeltas(double... maxJointDeltas) {
        parameterNullCheck(maxJointDeltas);
        if (maxJointDeltas.length != _jointCount) {
            throw new IllegalArgumentException(String.format("The parameter %s  must be of length %d ",
                    Arrays.toString(maxJointDeltas), _jointCount));
        }
        super.setMaxJointDeltas(maxJointDeltas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRecoverable() {
        // Joint impedance mode motions can always be recovered.
        return true;
    }

    private static int nullCheckAndGetLength(JointImpedanceControlMode other) {
        if (other == null) {
            throw new IllegalArgumentException("other is null");
        }
        return other._jointDamping.length;
    }

    /**
     * Sets the stiffness in [Nm/rad] for the robot joints.The number of stiffness values must match the number of
     * commanded robot joints.
     *
     * @param stiffnessValues
     *         array of stiffness values in [Nm/rad]
     *
     * @return <code>this</code>
     */
    public JointImpedanceControlMode setStiffness(double... stiffnessValues) {
        parameterNullCheck(stiffnessValues);

        if (stiffnessValues.length != _jointCount) {
            throw new IllegalArgumentException(String.format("The parameter %s  must be of length %d ",
                    Arrays.toString(stiffnessValues), _jointCount));
        }

        for (int i = 0; i < _jointCount; i++) {
            if (stiffnessValues[i] < 0.0) {
                throw new IllegalArgumentException("The stiffness values must be >= 0");
            }
        }
        System.arraycopy(stiffnessValues, 0, _jointStiffness, 0, _jointCount);
        return this;
    }

    /**
     * Sets the damping . The damping numbers must match the number of commandedjoints. The damping numbers must be between
     * 0 and 1, whereby 0 means no damping and 1 means very high damping.
     *
     * @param dampingValues
     *         array of damping values between 0 and 1.
     *
     * @return <code>this</code>
     */
    public JointImpedanceControlMode setDamping(double... dampingValues) {
        parameterNullCheck(dampingValues);

        if (dampingValues.length != _jointCount) {
            throw new IllegalArgumentException(String.format("The parameter %s  must be of length %d ",
                    Arrays.toString(dampingValues), _jointCount));
        }

        for (int i = 0; i < _jointCount; i++) {
            if (dampingValues[i] < 0.0 || dampingValues[i] > 1.0) {
                throw new IllegalArgumentException("The damping values must be between 0 and 1");
            }
        }

        System.arraycopy(dampingValues, 0, _jointDamping, 0, _jointCount);
        return this;
    }

    /**
     * Sets for all joints of this mode the stiffness to the given value in [Nm/rad].
     *
     * @param stiffness
     *         Value for the stiffness in [Nm/rad].
     *
     * @return <code>this</code>
     */
    public JointImpedanceControlMode setStiffnessForAllJoints(double stiffness) {
        if (stiffness < 0.0) {
            throw new IllegalArgumentException("The stiffness value has to be >= 0");
        }
        Arrays.fill(_jointStiffness, stiffness);
        return this;
    }

    /**
     * Sets for all joints of this mode the damping to the given value.
     *
     * @param damping
     *         Value for the damping between 0 and 1: 0 means no damping and 1 means high damping.
     *
     * @return <code>this</code>
     */
    public JointImpedanceControlMode setDampingForAllJoints(double damping) {
        if (damping < 0.0 || damping > 1.0) {
            throw new IllegalArgumentException("The damping value has to be between 0 and 1");
        }
        Arrays.fill(_jointDamping, damping);
        return this;
    }

    /**
     * Returns the internal stiffness of the <code>JointImpedanceControlMode</code> in [Nm/rad]
     *
     * @return the internal stiffness
     */
    public double[] getStiffness() {
        if (null == _jointStiffness) {
            return null;
        }
        return _jointStiffness.clone();
    }

    /**
     * Returns the internal damping of the <code>JointImpedanceControlMode</code>, where 0 means no damping and 1 the
     * highest damping.
     *
     * @return the internal damping:
     */
    public double[] getDamping() {
        if (null == _jointDamping) {
            return null;
        }
        return _jointDamping.clone();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "JointImpedanceControlMode";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime * result + Arrays.hashCode(_jointDamping);
        result = prime * result + Arrays.hashCode(_jointStiffness);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        boolean isEqual = true;

        if (null == other) {
            return false;
        }

        if (this == other) {
            return true;
        }

        if (getClass() != other.getClass()) {
            return false;
        }
        JointImpedanceControlMode otherMode = (JointImpedanceControlMode) other;
        isEqual &= Arrays.equals(_jointDamping, otherMode._jointDamping);
        isEqual &= Arrays.equals(_jointStiffness, otherMode._jointStiffness);
        return isEqual;
    }

    private void parameterNullCheck(Object o) {
        if (o == null) {
            throw new IllegalArgumentException("Parameter is null");
        }
    }

    /**
     * Return the number of commanded joints by this {@link JointImpedanceControlMode}
     *
     * @return the number of joints of the Lbr robot
     */
    protected final int getMNJ() {
        return _jointCount;
    }

}
