package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameterSetBuilder;
import com.quatelor.common.params.IParameterSet;

/**
 * A builder to create a {@link MobileRobotParameterSet}.
 */
public final class MobileRobotParameterSetBuilder extends AbstractParameterSetBuilder<MobileRobotParameterSetBuilder> {
    /**
     * Creates a new builder.
     */
    public MobileRobotParameterSetBuilder() {
    }

    MobileRobotParameterSetBuilder(IParameterSet orig) {
        super(orig);
    }

    @Override
    public MobileRobotParameterSet build() {
        return new MobileRobotParameterSet(name(), parameters());
    }

    /**
     * Affects the maximum velocity of the mobile robot. Use this parameter to reduce the maximum
     * velocity. The integrated velocity limit cannot be exceeded. An acceptable value for this
     * parameter is: 0 < velocity ≤ 1.
     *
     * @param velocity
     *     the relative velocity of the mobile robot motions to set
     *
     * @return the modified builder
     */
    public MobileRobotParameterSetBuilder maxVelocity(double velocity) {
        put(new MobileRobotParameterSet.MaxVelocity(velocity));
        return self();
    }


    /**
     * Affects the maximum acceleration of the mobile robot. Use this parameter to reduce the maximum
     * acceleration. The integrated acceleration limit cannot be exceeded. An acceptable value for
     * this parameter is: 0 < acceleration ≤ 1.
     *
     * @param acceleration
     *     the relative acceleration of the mobile robot motions to set
     *
     * @return the modified builder
     */
    public MobileRobotParameterSetBuilder maxAcceleration(double acceleration) {
        put(new MobileRobotParameterSet.MaxAcceleration(acceleration));
        return self();
    }


    /**
     * If set, the mobile robot moves with its predefined front towards the destination position.
     * The yaw angle of destination position is considered if provided.
     *
     * @param forwardOrientation
     *     true for forward orientation.
     *
     * @return the modified builder
     */
    public MobileRobotParameterSetBuilder forwardOrientation(boolean forwardOrientation) {
        put(new MobileRobotParameterSet.ForwardOrientation(forwardOrientation));
        return self();
    }


    /**
     * Specifies the maximum value of the generated centrifugal force normalized by the product of
     * the mobile robots total mass (osm/omm) and the gravitational acceleration [m/s^2]. The
     * limitation of the generated centrifugal force is carried out to ensure a uniform slip level
     * for all wheels.
     *
     * @param maxCentrifugalForce
     *     the max value of the centrifugal force
     *
     * @return the modified builder
     */
    public MobileRobotParameterSetBuilder maxCentrifugalForce(double maxCentrifugalForce) {
        put(new MobileRobotParameterSet.MaxCentrifugalForce(maxCentrifugalForce));
        return self();
    }

    /**
     * Affects the planning priority between energy efficiency and travel duration.<br/>
     * 0   = prioritizes travel duration<br>
     * 100 = prioritizes power efficiency
     *
     * @param energyEfficiencyPlanningFactor
     *     the factor of the energy efficiency.
     *
     * @return the modified builder
     */
    public MobileRobotParameterSetBuilder energyEfficiencyPlanningFactor(int energyEfficiencyPlanningFactor) {
        put(new MobileRobotParameterSet.EnergyEfficiencyPlanningFactor(energyEfficiencyPlanningFactor));
        return self();
    }

    /**
     * Defines if the collision avoidance is ON or OFF.
     *
     * @param collisionAvoidance true for ON, false for OFF.
     *
     * @return the modified builder
     */
    public MobileRobotParameterSetBuilder collisionAvoidance(boolean collisionAvoidance) {
        put(new MobileRobotParameterSet.CollisionAvoidance(collisionAvoidance));
        return self();
    }
}
