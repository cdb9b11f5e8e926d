/*
 * Holds a named set of robot motion parameters in a map keyed by each parameter's class, so the
 * set has at most one entry per parameter type. Instances come only from RobotParameterSetBuilder,
 * which passes its name and map to the package-private constructor. Each getter looks up a class
 * key through requiredParameter and either returns the parameter object itself or unwraps its
 * double. The matching has-method calls contains on the same key, so callers can check for an
 * optional parameter before reading it.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameterSet;
import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.IParameterSetBuilder;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.Map;

public final class RobotParameterSet extends AbstractParameterSet {
    /**
     * Class tokens used as the lookup keys into the parameter map; a getter and its has-method
     * share one key, so changing a constant changes both.
     */
    public static final Class<OrientationAccelerationRelParameter> ORI_ACCELERATION_REL_PARAM = OrientationAccelerationRelParameter.class;
    public static final Class<OrientationVelocityRelParameter> ORI_VELOCITY_REL_PARAM = OrientationVelocityRelParameter.class;
    public static final Class<OrientationJerkRelParameter> ORI_JERK_REL_PARAM = OrientationJerkRelParameter.class;
    public static final Class<OrientationAccelerationParameter> ORI_ACCELERATION_PARAM = OrientationAccelerationParameter.class;
    public static final Class<OrientationVelocityParameter> ORI_VELOCITY_PARAM = OrientationVelocityParameter.class;
    public static final Class<OrientationJerkParameter> ORI_JERK_PARAM = OrientationJerkParameter.class;
    public static final Class<AccelerationParameter> ACCELERATION_CART_PARAM = AccelerationParameter.class;
    public static final Class<JointAccelerationParams> ACCELERATION_JOINT_PARAM = JointAccelerationParams.class;
    public static final Class<JointVelocityParams> VELOCITY_JOINT_PARAM = JointVelocityParams.class;
    public static final Class<CartVelocityParameter> VELOCITY_CART_PARAM = CartVelocityParameter.class;
    public static final Class<CartJerkParameter> JERK_CART_PARAM = CartJerkParameter.class;
    public static final Class<JointJerkParams> JERK_JOINT_PARAM = JointJerkParams.class;
    public static final Class<VelocityRelParameter> VELOCITY_REL_PARAM = VelocityRelParameter.class;
    public static final Class<AccelerationRelParameter> ACCELERATION_REL_PARAM = AccelerationRelParameter.class;

    /**
     * Keys for the three blending parameters; the builder may already have replaced small values
     * by zero before they are stored.
     */
    public static final Class<BlendingRelParameter> BLENDING_REL_PARAM = BlendingRelParameter.class;
    public static final Class<BlendingCartParameter> BLENDING_CART_PARAM = BlendingCartParameter.class;
    public static final Class<BlendingOriParameter> BLENDING_ORI_PARAM = BlendingOriParameter.class;

    /**
     * Keys for parameters whose values are enums or control modes rather than plain numbers.
     */
    public static final Class<OrientationTypeParameter> ORIENTATION_TYPE_PARAM = OrientationTypeParameter.class;
    public static final Class<OriRefSystemTypeParameter> ORI_REFSYSTEM_TYPE_PARAM = OriRefSystemTypeParameter.class;
    public static final Class<CircAuxPointBehaviorParameter> CIRC_AUX_POINT_BEHAVIOR_PARAM = CircAuxPointBehaviorParameter.class;
    public static final Class<CircEndPointBehaviorParameter> CIRC_END_POINT_BEHAVIOR_PARAM = CircEndPointBehaviorParameter.class;
    public static final Class<CircAngleParameter> CIRC_ANGLE_TYPE_PARAM = CircAngleParameter.class;
    public static final Class<ControlModeParameter> CONTROL_MODE_PARAM = ControlModeParameter.class;
    public static final Class<ReversedIpoModeParameter> REVERSED_IPO_MODE = ReversedIpoModeParameter.class;

    /**
     * Starts an empty builder, with no parameters set.
     */
    public static RobotParameterSetBuilder builder() {
        return new RobotParameterSetBuilder();
    }

    /**
     * Gives callers outside the package access to the package-private builder constructor that
     * takes an existing set.
     */
    public static RobotParameterSetBuilder builder(IParameterSet orig) {
        return new RobotParameterSetBuilder(orig);
    }

    /**
     * Package-private, so code outside this package must go through a builder to create a set.
     */
    RobotParameterSet(String name, Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
        super(name, parameters);
    }

    /**
     * Returns a fresh, empty builder from builder(), not one seeded with this set's parameters.
     */
    @Override
    protected IParameterSetBuilder<?> createBuilder() {
        return builder();
    }

    /**
     * Returns the whole JointVelocityParams object rather than a double, unlike the Cartesian
     * getters.
     */
    public JointVelocityParams getJointVelocity() {
        return requiredParameter(VELOCITY_JOINT_PARAM);
    }

    /**
     * Unwraps the stored parameter to a double; when the value may be absent, call hasCartVelocity
     * first.
     */
    public double getCartVelocity() {
        return requiredParameter(VELOCITY_CART_PARAM).doubleValue();
    }

    public JointAccelerationParams getJointAcceleration() {
        return requiredParameter(ACCELERATION_JOINT_PARAM);
    }

    public double getBlendingRel() {
        return requiredParameter(BLENDING_REL_PARAM).doubleValue();
    }

    public boolean hasBlendingRel() {
        return contains(BLENDING_REL_PARAM);
    }

    public double getBlendingCart() {
        return requiredParameter(BLENDING_CART_PARAM).doubleValue();
    }

    public boolean hasBlendingCart() {
        return contains(BLENDING_CART_PARAM);
    }

    public double getBlendingOri() {
        return requiredParameter(BLENDING_ORI_PARAM).doubleValue();
    }

    public boolean hasBlendingOri() {
        return contains(BLENDING_ORI_PARAM);
    }

    /**
     * Unwraps the control mode from its ControlModeParameter; this class has no has-method for the
     * mode, so callers cannot test for it here before reading.
     */
    public IMotionControlMode getMode() {
        return requiredParameter(CONTROL_MODE_PARAM).value();
    }

    public boolean hasCartVelocity() {
        return contains(VELOCITY_CART_PARAM);
    }

    /**
     * Despite the "Any" in its name, this checks only the single VELOCITY_JOINT_PARAM key, the
     * same key getJointVelocity reads.
     */
    public boolean hasAnyJointVelocity() {
        return contains(VELOCITY_JOINT_PARAM);
    }

    public double getCartAcceleration() {
        return requiredParameter(ACCELERATION_CART_PARAM).doubleValue();
    }

    public boolean hasCartAcceleration() {
        return contains(ACCELERATION_CART_PARAM);
    }

    public boolean hasAnyJointAcceleration() {
        return contains(ACCELERATION_JOINT_PARAM);
    }

    public double getCartJerk() {
        return requiredParameter(JERK_CART_PARAM).doubleValue();
    }

    public boolean hasCartJerk() {
        return contains(JERK_CART_PARAM);
    }

    public JointJerkParams getJointJerk() {
        return requiredParameter(JERK_JOINT_PARAM);
    }

    public boolean hasAnyJointJerk() {
        return contains(JERK_JOINT_PARAM);
    }

    public double getOrientationVelocity() {
        return requiredParameter(ORI_VELOCITY_PARAM).doubleValue();
    }

    public boolean hasOrientationVelocity() {
        return contains(ORI_VELOCITY_PARAM);
    }

    public double getOrientationAcceleration() {
        return requiredParameter(ORI_ACCELERATION_PARAM).doubleValue();
    }

    public boolean hasOrientationAcceleration() {
        return contains(ORI_ACCELERATION_PARAM);
    }

    public double getOrientationJerk() {
        return requiredParameter(ORI_JERK_PARAM).doubleValue();
    }

    public boolean hasOrientationJerk() {
        return contains(ORI_JERK_PARAM);
    }

    /**
     * Reads CircAngleParameter and returns its value as a double.
     */
    public double getCircAngleType() {
        return requiredParameter(CIRC_ANGLE_TYPE_PARAM).doubleValue();
    }

    public boolean hasCircAngleType() {
        return contains(CIRC_ANGLE_TYPE_PARAM);
    }

    /**
     * Returns the parameter wrapper itself, so the caller reads the orientation type from it.
     */
    public OrientationTypeParameter getOrientationType() {
        return requiredParameter(ORIENTATION_TYPE_PARAM);
    }

    public boolean hasOrientationType() {
        return contains(ORIENTATION_TYPE_PARAM);
    }

    /**
     * Like getOrientationType, returns the wrapper rather than the enum it holds.
     */
    public OriRefSystemTypeParameter getOrientationReferenceSystem() {
        return requiredParameter(ORI_REFSYSTEM_TYPE_PARAM);
    }

    public boolean hasOrientationReferenceSystem() {
        return contains(ORI_REFSYSTEM_TYPE_PARAM);
    }

    public CircAuxPointBehaviorParameter getCircAuxPointBehavior() {
        return requiredParameter(CIRC_AUX_POINT_BEHAVIOR_PARAM);
    }

    public boolean hasCircAuxPointBehavior() {
        return contains(CIRC_AUX_POINT_BEHAVIOR_PARAM);
    }

    public CircEndPointBehaviorParameter getCircEndPointBehavior() {
        return requiredParameter(CIRC_END_POINT_BEHAVIOR_PARAM);
    }

    public boolean hasCircEndPointBehavior() {
        return contains(CIRC_END_POINT_BEHAVIOR_PARAM);
    }
}
