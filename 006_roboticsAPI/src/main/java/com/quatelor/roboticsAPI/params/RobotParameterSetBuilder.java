/*
 * Builds a RobotParameterSet fluently. Each setter wraps its argument in the matching parameter
 * class, stores it with put and returns self() so calls can be chained. build passes the
 * accumulated name() and parameters() to the package-private RobotParameterSet constructor. The
 * relative and Cartesian blending setters first replace very small positive values by 0.0.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameterSetBuilder;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.motionModel.CircAuxPointBehavior;
import com.quatelor.roboticsAPI.motionModel.CircEndPointBehavior;
import com.quatelor.roboticsAPI.motionModel.OrientationReferenceSystem;
import com.quatelor.roboticsAPI.motionModel.SplineOrientationType;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

public final class RobotParameterSetBuilder extends AbstractParameterSetBuilder<RobotParameterSetBuilder> {

    public RobotParameterSetBuilder() {
        super();
    }

    /**
     * Package-private; callers outside the package reach it through
     * RobotParameterSet.builder(orig).
     */
    RobotParameterSetBuilder(IParameterSet orig) {
        super(orig);
    }

    /**
     * Creates the set from the builder's current name and parameters; more setters can still be
     * called afterwards.
     */
    @Override
    public RobotParameterSet build() {
        return new RobotParameterSet(name(), parameters());
    }

    /**
     * All three joint setters pass true as the second constructor argument; they differ only in
     * the parameter class.
     */
    public RobotParameterSetBuilder setJointVelocityRel(double value) {
        put(new JointVelocityParams(value, true));
        return self();
    }

    public RobotParameterSetBuilder setJointAccelerationRel(double acceleration) {
        put(new JointAccelerationParams(acceleration, true));
        return self();
    }

    public RobotParameterSetBuilder setJointJerkRel(double jerk) {
        put(new JointJerkParams(jerk, true));
        return self();
    }

    public RobotParameterSetBuilder setCartVelocity(double value) {
        put(new CartVelocityParameter(value));
        return self();
    }

    public RobotParameterSetBuilder setCartAcceleration(double acceleration) {
        put(new AccelerationParameter(acceleration));
        return self();
    }

    public RobotParameterSetBuilder setCartJerk(double value) {
        put(new CartJerkParameter(value));
        return self();
    }

    /**
     * Worked examples: 0.03 is stored as 0.0, while 0.05 is stored unchanged. Zero and negative
     * values skip the replacement and go straight to BlendingRelParameter.
     */
    public RobotParameterSetBuilder setBlendingRel(double blending) {
        // very small positive blending values are replaced by no blending
        if (blending > 0.0 && blending < 0.05) {
            put(new BlendingRelParameter(0.0));
        }
        else {
            put(new BlendingRelParameter(blending));
        }
        return self();
    }

    /**
     * The threshold is 4.0 here, not 0.05: 3.9 is stored as 0.0, while 4.0 is stored unchanged.
     */
    public RobotParameterSetBuilder setBlendingCart(double blending) {
        // very small positive blending values are replaced by no blending
        if (blending > 0.0 && blending < 4.0) {
            put(new BlendingCartParameter(0.0));
        }
        else {
            put(new BlendingCartParameter(blending));
        }
        return self();
    }

    /**
     * Unlike the relative and Cartesian setters, this one applies no threshold, so any value goes
     * to BlendingOriParameter as given.
     */
    public RobotParameterSetBuilder setBlendingOri(double blending) {
        put(new BlendingOriParameter(blending));
        return self();
    }

    public RobotParameterSetBuilder setOriType(SplineOrientationType oriType) {
        put(new OrientationTypeParameter(oriType));
        return self();
    }

    public RobotParameterSetBuilder setOriRefSystem(OrientationReferenceSystem oriType) {
        put(new OriRefSystemTypeParameter(oriType));
        return self();
    }

    public RobotParameterSetBuilder setBehaviorAuxPoint(CircAuxPointBehavior value) {
        put(new CircAuxPointBehaviorParameter(value));
        return self();
    }

    public RobotParameterSetBuilder setBehaviorTargetPoint(CircEndPointBehavior value) {
        put(new CircEndPointBehaviorParameter(value));
        return self();
    }

    /**
     * Stores the mode that RobotParameterSet.getMode later unwraps.
     */
    public RobotParameterSetBuilder setMode(IMotionControlMode mode) {
        put(new ControlModeParameter(mode));
        return self();
    }

}
