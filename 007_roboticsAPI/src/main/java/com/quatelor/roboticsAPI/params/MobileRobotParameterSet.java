package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractBooleanParameter;
import com.quatelor.common.params.AbstractDoubleParameter;
import com.quatelor.common.params.AbstractIntegerParameter;
import com.quatelor.common.params.AbstractParameterSet;
import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.IParameterSetBuilder;

import java.util.Map;

/**
 * This class defines all possible parameters that can be set for movements of a mobile robot.
 * Below is a table listing all possible parameters.
 *
 * <table border="1">
 *   <tr>
 *    <th>Class</th>
 *    <th>Constructor</th>
 *    <th>Description</th>
 *    <th>Possible values</th>
 *    <th>Default value</th>
 *    <th>Used by actions:</th>
 *   </tr>
 *   <tr>
 *     <td>{@link MobileRobotParameterSet#MaxVelocity}</td>
 *     <td>{@link MobileRobotParameterSet#MaxVelocity#MaxVelocity(Double)}</td>
 *     <td>Reduces the maximum velocity of the mobile robot.</td>
 *     <td>(0, 1]</td>
 *     <td>1</td>
 *     <td>
 *       <ul>
 *         <li> move </li>
 *       </ul>
 *     </td>
 *   </tr>
 *   <tr>
 *     <td>{@link MobileRobotParameterSet#MaxAcceleration}</td>
 *     <td>{@link MobileRobotParameterSet#MaxAcceleration#MaxAcceleration(Double)}</td>
 *     <td>Reduces the maximum acceleration of the mobile robot.</td>
 *     <td>(0, 1]</td>
 *     <td>1</td>
 *     <td>
 *       <ul>
 *         <li> move </li>
 *       </ul>
 *     </td>
 *   </tr>
 *   <tr>
 *     <td>{@link MobileRobotParameterSet#MaxDeceleration}</td>
 *     <td>{@link MobileRobotParameterSet#MaxDeceleration#MaxDeceleration(Double)}</td>
 *     <td>Reduces the maximum deceleration of the mobile robot.</td>
 *     <td>(0, 1]</td>
 *     <td>1</td>
 *     <td>
 *       <ul>
 *         <li> move </li>
 *       </ul>
 *     </td>
 *   </tr>
 *   <tr>
 *     <td>{@link MobileRobotParameterSet#MaxPositioningErrorTransNorm}</td>
 *     <td>{@link MobileRobotParameterSet#MaxPositioningErrorTransNorm#MaxPositioningErrorTransNorm(Double)}</td>
 *     <td>Maximum norm of the deviation from the intermediate position request (recommended to be
 *     20 times greater than the norm of the mobile robot position tolerances reached after motion
 *     completion.</td>
 *     <td>> 0</td>
 *     <td>0,01 m</td>
 *     <td>
 *       <ul>
 *         <li> move </li>
 *       </ul>
 *     </td>
 *   </tr>
 *   <tr>
 *     <td>{@link MobileRobotParameterSet#ForwardOrientation}</td>
 *     <td>{@link MobileRobotParameterSet#ForwardOrientation#ForwardOrientation(Boolean)}</td>
 *     <td>If set, the mobile robot moves with its predefined front towards the destination
 *     position. The yaw angle of the destination position is considered if provided.</td>
 *     <td>True/False</td>
 *     <td>True</td>
 *     <td>
 *       <ul>
 *         <li> move </li>
 *       </ul>
 *     </td>
 *   </tr>
 *   <tr>
 *     <td>{@link MobileRobotParameterSet#Timeout}</td>
 *     <td>{@link MobileRobotParameterSet#Timeout#Timeout(Double)}</td>
 *     <td>The Timeout of the Action in seconds. Must be greater than zero.</td>
 *     <td>Number > 0</td>
 *     <td>20 seconds</td>
 *     <td>
 *       <ul>
 *         <li> move </li>
 *         <li> move around </li>
 *       </ul>
 *     </td>
 *   </tr>
 *   <tr>
 *     <td>{@link MobileRobotParameterSet#PayloadID}</td>
 *     <td>{@link MobileRobotParameterSet#PayloadID#PayloadID(Integer)}</td>
 *     <td>Payload selection parameter using a list-data record. ID of the Payload (Use ID 0 for
 *     no payload). Use "Data configuration" to create custom payloads.</td>
 *     <td>Number >= 0</td>
 *     <td>0</td>
 *     <td>
 *       <ul>
 *         <li> move around </li>
 *       </ul>
 *     </td>
 *   </tr>
 *   <tr>
 *     <td>{@link MobileRobotParameterSet#MaxCentrifugalForce}</td>
 *     <td>{@link MobileRobotParameterSet#MaxCentrifugalForce#MaxCentrifugalForce(Double)}</td>
 *     <td>Maximum result of centrifugal force and centrifugal acceleration to limit the speed in
 *     curves.</td>
 *     <td>> 0</td>
 *     <td>1.0 m/s^2</td>
 *     <td>
 *       <ul>
 *         <li> move </li>
 *         <li> move around </li>
 *       </ul>
 *     </td>
 *   </tr>
 * </table>
 *
 */
public class MobileRobotParameterSet extends AbstractParameterSet {

    public static final class EnergyEfficiencyPlanningFactor extends AbstractIntegerParameter {

        public EnergyEfficiencyPlanningFactor(Integer value) {
            super(value);
        }
    }

    public static final class CollisionAvoidance extends AbstractBooleanParameter {
        public CollisionAvoidance(Boolean value) {
            super(value);
        }
    }

    /**
     * Affects the maximum velocity of the mobile robot. Use this parameter to reduce the maximum
     * velocity. The integrated velocity limit cannot be exceeded.<br/>
     *
     * Acceptable values for this parameter: 0 < velocity ≤ 1.
     */
    public static final class MaxVelocity extends AbstractDoubleParameter {

        public MaxVelocity(Double value) {
            super(value);
            if (value <= 0 || value > 1) {
                throw new IllegalArgumentException("MaxVelocity must be: 0 < MaxVelocity <= 1");
            }
        }
    }

    /**
     * Tolerance of the translation in meter provided in a single 2D value [m].
     */
    public static final class AccuracyNorm extends AbstractDoubleParameter {

        public AccuracyNorm(Double value) {
            super(value);
        }
    }

    /**
     * Tolerance of the provided orientation in radian [rad].
     */
    public static final class AccuracyAngle extends AbstractDoubleParameter {

        public AccuracyAngle(Double value) {
            super(value);
        }
    }

    /**
     * Affects the maximum acceleration of the mobile robot. Use this parameter to reduce the maximum
     * acceleration. The integrated acceleration limit cannot be exceeded.<br/>
     *
     * Acceptable values for this parameter: 0 < acceleration ≤ 1.
     */
    public static final class MaxAcceleration extends AbstractDoubleParameter {

        public MaxAcceleration(Double value) {
            super(value);
            if (value <= 0 || value > 1) {
                throw new IllegalArgumentException("MaxAcceleration must be: 0 < MaxAcceleration <= 1");
            }
        }
    }

    /**
     * Affects the maximum deceleration of the mobile robot. Use this parameter to reduce the maximum
     * deceleration. The integrated deceleration limit cannot be exceeded.<br/>
     *
     * Acceptable values for this parameter: 0 < deceleration ≤ 1.
     */
    public static final class MaxDeceleration extends AbstractDoubleParameter {

        public MaxDeceleration(Double value) {
            super(value);
            if (value <= 0 || value > 1) {
                throw new IllegalArgumentException("MaxDeceleration must be: 0 < MaxDeceleration <= 1");
            }
        }
    }

    /**
     * Defines the timeout for the action call in seconds.
     */
    public static final class Timeout extends AbstractDoubleParameter {
        /**
         * Creates a new timeout parameter.
         *
         * @param timeout
         *     The timeout of the action in seconds
         */
        public Timeout(Double timeout) {
            super(timeout);
            if (timeout <= 0) {
                throw new IllegalArgumentException("Timeout must be greater than 0.");
            }
        }
    }

    /**
     * Maximum norm of the deviation from the intermediate position request (recommended to be 20
     * times greater than the norm of the mobile robot position tolerances reached after motion
     * completion).
     */
    public static final class MaxPositioningErrorTransNorm extends AbstractDoubleParameter {

        public MaxPositioningErrorTransNorm(Double value) {
            super(value);
            if (value <= 0) {
                throw new IllegalArgumentException("MaxPositioningErrorTransNorm must be greater than 0.");
            }
        }
    }

    /**
     * Maximum norm of the relative orientational error. The relative orientational error is
     * defined as the absolute value of the quaternion q between the commanded orientation of the
     * current intermediate position request and the actual orientation: error_norm =
     * |v_error_rotation| = |q_commanded_orientation⁻¹·q_actual_orientation|=2⋅atan2⁡(q_x,q_w)⋅|q_z |.
     * Recommended to be 20 times greater than the norm of the mobile robot position tolerances
     * reached after motion completion.
     */
    public static final class MaxPositioningErrorRotNorm extends AbstractDoubleParameter {

        public MaxPositioningErrorRotNorm(Double value) {
            super(value);
            if (value <= 0) {
                throw new IllegalArgumentException("MaxPositioningErrorRotNorm must be greater than 0.");
            }
        }
    }

    /**
     * Activates the adjustment of the mobile robot's orientation to the movement direction.
     */
    public static final class ForwardOrientation extends AbstractBooleanParameter {

        public ForwardOrientation(Boolean value) {
            super(value);
        }
    }

    /**
     * Selects one of the mobile robot predefined payloads by ID.
     */
    public static final class PayloadID extends AbstractIntegerParameter {

        public PayloadID(Integer value) {
            super(value);
        }
    }

    /**
     * Specifies the maximum value of the generated centrifugal force normalized by the product of
     * the mobile robots total mass (osm/omm) and the gravitational acceleration [m/s^2]. The
     * limitation of the generated centrifugal force is carried out to ensure a uniform slip level
     * for all wheels.
     */
    public static final class MaxCentrifugalForce extends AbstractDoubleParameter {

        public MaxCentrifugalForce(Double value) {
            super(value);
        }
    }

    @Override
    protected IParameterSetBuilder<?> createBuilder() {
        return builder();
    }

    /**
     * Creates a new {@link MobileRobotParameterSetBuilder}.
     *
     * @return a new builder
     */
    public static MobileRobotParameterSetBuilder builder() {
        return new MobileRobotParameterSetBuilder();
    }

    /**
     * Creates a new {@link MobileRobotParameterSetBuilder} that copies the given parameter set.
     *
     * @param orig
     *     the parameter set to be copied
     *
     * @return a new builder
     */
    public static MobileRobotParameterSetBuilder builder(IParameterSet orig) {
        return new MobileRobotParameterSetBuilder(orig);
    }

    /**
     * Creates a new parameter set with the given name and parameters.
     *
     * @param name
     *     a name
     * @param parameters
     *     a map containing the parameters of this set
     */
    MobileRobotParameterSet(String name, Map<Class<? extends IParameter<?>>, IParameter<?>> parameters) {
        super(name, parameters);
    }

    /**
     * Affects the maximum velocity of a mobile robot movement.
     *
     * @return the value defined in the parameter or the default value 1.
     */
    public Double velocityRel() {
        return optionalValue(MaxVelocity.class, 1d);
    }

    /**
     * Affects the maximum acceleration of a mobile robot movement.
     *
     * @return the value defined in the parameter or the default value 1.
     */
    public Double accelerationRel() {
        return optionalValue(MaxAcceleration.class, 1d);
    }

    /**
     * Get the timeout for the action.
     *
     * @return the Timeout in seconds of the action. Default: 20 seconds.
     */
    public Double getTimeout() {
        return optionalValue(Timeout.class, 20.0);
    }

    /**
     * Affects the maximum norm of the deviation from the intermediate position request (recommended
     * to be 20 times greater than the norm of the mobile robot position tolerances reached after
     * motion completion).
     *
     * @return the value defined in the parameter or the default value 0.01 meter.
     */
    public Double getMaxPositioningErrorTransNorm() {
        return optionalValue(MaxPositioningErrorTransNorm.class, 0.01);
    }

    /**
     * If set, the mobile robot moves with its predefined front towards the destination position.
     * The yaw angle of destination position is considered if provided.
     *
     * @return the value defined in the parameter or the default value true
     */
    public Boolean forwardOrientation() {
        return optionalValue(ForwardOrientation.class, true);
    }

    /**
     * Specifies the maximum value of the generated centrifugal force normalized by the product of
     * the mobile robots total mass (osm/omm) and the gravitational acceleration [m/s^2]. The
     * limitation of the generated centrifugal force is carried out to ensure a uniform slip level
     * for all wheels.
     *
     * @return the value defined in the parameter or the default value 1.0
     */
    public Double maxCentrifugalForce() {
        return optionalValue(MaxCentrifugalForce.class, 1.0D);
    }

    /**
     * Affects the planning priority between energy efficiency and travel duration.<br/>
     * 0   = prioritizes travel duration<br/>
     * 100 = prioritizes power efficiency
     *
     * @return the value defined in the parameter or the default value 0.
     */
    public Integer getEnergyEfficiencyPlanningFactor() {
        return optionalValue(EnergyEfficiencyPlanningFactor.class, 0);
    }

    /**
     * Defines if the collision avoidance is ON or OFF.
     *
     * @return the value defined in the parameter or the default value TRUE.
     */
    public Boolean getCollisionAvoidanceOn() {
        return optionalValue(CollisionAvoidance.class, true);
    }
}
