/*
 * Builds a relative move of the mobile platform by an x, y and theta offset and reports how far it
 * has travelled. Speed, acceleration and timeout are attached as typed parameters and read back
 * through getParams, while the workspace flag is kept in a field. Runtime data comes from
 * createRuntimeData. That data keeps the covered distance in meters in an internal array, and
 * getCoveredDistance turns a copy of it into a position with x and y converted to millimeters and
 * theta unchanged.
 */
package com.quatelor.roboticsAPI.motionModel.kmp;

import static com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.ROT_ACC_PARAM;
import static com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.ROT_VEL_PARAM;
import static com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.TIME_IN_ACTIVE_TIMEOUT;
import static com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.TRANS_ACC_PARAM;
import static com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.TRANS_VEL_PARAM;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.RotAccelerationParameter;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.RotDecelerationParameter;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.RotVelocityParameter;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.TimeInActiveTimeout;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.TransAccelerationParameter;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.TransDecelerationParameter;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformParameterSet.TransVelocityParameter;

import java.util.Arrays;

/**
 * A mobile platform relative motion type. This motion will move the platform
 * relative towards a given offset.
 * <p>
 * The working space constraints can be deactivated using {@link #deactivateWorkingSpaceConstraints(boolean)}.
 * 
 */
public class MobilePlatformRelativeMotion extends MobilePlatformMotion<MobilePlatformRelativeMotion>
        implements
        IRuntimeDataProvider<MobilePlatformRelativeMotion.MobilePlatformRelativeMotionRuntime> {

    /**
     * The default number of values returned by the runtime data.
     */
    public static final int NUMBER_DOF = 3;

    /**
     * The default maximum rotation in radian.
     */
    public static final double DEFAULT_MAXIMUM_ROTATION = Math.toRadians(180);

    /**
     * The default maximum translation in millimeter.
     */
    public static final double DEFAULT_MAXIMUM_TRANSLATION = 1500;
    public static boolean enableDFELogger = false;

    /**
     * The relative movement offset of the mobile platform.
     */
    private MobilePlatformVelocity _destination;
    /**
     * Defines if the working space constraints should be ignored.
     */
    private boolean _areWorkingSpaceConstraintsDeactivated;

    /***
     * Creates a new, relative motion with given offsets.
     * 
     * @param dx
     *            The offset in x-direction relative to the current position.
     * @param dy
     *            The offset in y-direction relative to the current position.
     * @param dTheta
     *            The offset for the orientation (in rad) relative to the
     *            current position.
     */
    public MobilePlatformRelativeMotion(double dx, double dy, double dTheta) {
        // The offsets are kept in a MobilePlatformVelocity object only as an x, y, theta holder;
        // they are distances to move by, not speeds.
        _destination = new MobilePlatformVelocity(dx, dy, dTheta);
        // Constraints stay active until deactivateWorkingSpaceConstraints(true) is called.
        _areWorkingSpaceConstraintsDeactivated = false;
    }

    public MobilePlatformRelativeMotion(MobilePlatformPosition destination) {
        // Copies the position's x, y and theta as offsets and does not keep the position object; a
        // null argument fails here with a NullPointerException.
        this(destination.getX(), destination.getY(), destination.getTheta());
    }

    /**
     * Returns the x-offset for the destination.
     * 
     * @return the x-offset for the destination.
     */
    public double getOffsetX() {
        // The offset getters read the stored values back unchanged, with no unit conversion.
        return _destination.getX();
    }

    /**
     * Returns the y-offset for the destination.
     * 
     * @return the y-offset for the destination.
     */
    public double getOffsetY() {
        return _destination.getY();
    }

    /**
     * Returns the rotational offset for the destination.
     * 
     * @return the rotational offset for the destination.
     */
    public double getOffsetTheta() {
        return _destination.getTheta();
    }

    /**
     * Sets the velocities for this relative motion.
     * 
     * @param transVel
     *            the translational velocity.
     * @param rotVel
     *            the rotational velocity.
     * @return the motion to be used as parameter for the move commands
     */
    public MobilePlatformRelativeMotion setVelocity(double transVel, double rotVel) {
        // Both velocities are added on every call, so they arrive as a pair and getVelocity can
        // return them.
        addParameter(new TransVelocityParameter(transVel));
        addParameter(new RotVelocityParameter(rotVel));
        return this;
    }

    /**
     * Returns the commanded velocity or null if not set.
     * 
     * @return [trans velocity, rot velocity], or <code>null</code> if the velocity has not been set.
     */
    public double[] getVelocity() {
        TransVelocityParameter commandedVelocityTrans = getParams().optionalParameter(TRANS_VEL_PARAM);
        RotVelocityParameter commandedVelocityRot = getParams().optionalParameter(ROT_VEL_PARAM);
        // Returns null unless both parameters are present, so a lone translational or rotational
        // value is not reported. For setVelocity(0.5, 0.3) the result is [0.5, 0.3], translational
        // first.
        if (commandedVelocityTrans != null && commandedVelocityRot != null) {
            double[] setVelocities = new double[2];
            setVelocities[0] = commandedVelocityTrans.doubleValue();
            setVelocities[1] = commandedVelocityRot.doubleValue();
            return setVelocities;
        }
        return null;
    }

    /**
     * Returns the commanded acceleration or null if not set.
     * 
     * @return [trans acceleration, rot acceleration], or <code>null</code> if the acceleration has not been set.
     */
    public double[] getAcceleration() {
        TransAccelerationParameter commandedAccelTrans = getParams().optionalParameter(TRANS_ACC_PARAM);
        RotAccelerationParameter commandedAccelRot = getParams().optionalParameter(ROT_ACC_PARAM);
        // Follows the same rule as getVelocity: both accelerations must be present. The
        // deceleration parameters added by setAcceleration are not read back here.
        if (commandedAccelTrans != null && commandedAccelRot != null) {
            double[] setAcceleration = new double[2];
            setAcceleration[0] = commandedAccelTrans.doubleValue();
            setAcceleration[1] = commandedAccelRot.doubleValue();
            return setAcceleration;
        }
        return null;
    }

    /**
     * If set to <code>true</code> all working space constraints for this motion will be ignored. Otherwise this motion
     * will consider the present working space constraints for the associated mobile platform.
     * 
     * @param deactivateConstraints
     *            <code>true</code> if the internal workspace limitations should be ignored.
     * @return this relative motion with the updated attribute.
     */
    public MobilePlatformRelativeMotion deactivateWorkingSpaceConstraints(boolean deactivateConstraints) {
        // Only stores the flag for areWorkingSpaceConstraintsDeactivated to report, and returns
        // this motion so calls can be chained.
        _areWorkingSpaceConstraintsDeactivated = deactivateConstraints;
        return this;
    }

    /**
     * Indicates whether this motion ignores the working space constraints or not.
     * 
     * @return <code>true</code> if the working space constraints have been set to be deactivated.
     */
    public boolean areWorkingSpaceConstraintsDeactivated() {
        return _areWorkingSpaceConstraintsDeactivated;
    }

    /**
     * Sets a timeout for motion leading to a termination of the motion after the time (in seconds) has elapsed.
     * 
     * @param timeout
     *            The timeout for the mobile platform relative motion.
     * @return the motion to be used as parameter for the move commands
     * @throws IllegalArgumentException
     *             if the timeout is lesser than or equal to zero.
     */
    public MobilePlatformRelativeMotion setTimeout(double timeout) {
        // Zero and negative timeouts are rejected before any parameter is added, so a failed call
        // leaves the motion unchanged. A value of 2.5 is accepted and later returned by getTimeout
        // as 2.5.
        if (timeout <= 0) {
            throw new IllegalArgumentException("The timeout must not be lesser than or equal to zero.");
        }
        addParameter(new TimeInActiveTimeout(timeout));
        return this;
    }

    /**
     * Returns the timeout for this motion.
     * 
     * @return the timeout in seconds (>0) or <code>null</code> if no timeout is set to the motion.
     */
    public Double getTimeout() {
        // Returns a boxed value so an absent parameter can be reported as null rather than as a
        // number.
        TimeInActiveTimeout timeoutParams = getParams().optionalParameter(TIME_IN_ACTIVE_TIMEOUT);
        if (timeoutParams == null) {
            return null;
        }
        return timeoutParams.value();
    }

    /**
     * Indicates whether the motion has a timeout set or not.
     * 
     * @return <code>true</code> if a timeout has been set, <code>false</code> otherwise.
     */
    public boolean hasTimeout() {
        // Takes its answer from getTimeout rather than a separate field, so it always agrees with
        // whether the timeout parameter exists.
        if (getTimeout() != null) {
            return true;
        }
        return false;
    }

    /**
     * Sets the accelerations for this relative motion. The decelerations are set to the same values.
     * 
     * @param transAcc
     *            the translational acceleration.
     * @param rotAcc
     *            the rotational acceleration.
     * @return the motion to be used as parameter for the move commands
     */
    public MobilePlatformRelativeMotion setAcceleration(double transAcc, double rotAcc) {
        // Decelerations mirror the accelerations: setAcceleration(0.4, 0.2) adds 0.4 as both
        // translational acceleration and deceleration, and 0.2 as both rotational ones.
        addParameter(new TransAccelerationParameter(transAcc));
        addParameter(new RotAccelerationParameter(rotAcc));
        addParameter(new TransDecelerationParameter(transAcc));
        addParameter(new RotDecelerationParameter(rotAcc));
        return self();
    }


    // #####################
    // # Runtime data
    // #####################
    @Override
    public MobilePlatformRelativeMotionRuntime createRuntimeData() {
        // Creates three covered-distance entries (x, y, theta), matching NUMBER_DOF, all zero
        // until filled through the internal array.
        return new MobilePlatformRelativeMotionRuntime(NUMBER_DOF) {
            @Override
            public MobilePlatformPosition convertCoveredDistance(double[] distanceToConvert) {
                MobilePlatformPosition convertedDistance = new MobilePlatformPosition();
                // Indices 0 and 1 hold meters and go through MathUtils.toMillimeter; theta at
                // index 2 stays in radians.
                convertedDistance.setX(MathUtils.toMillimeter(distanceToConvert[0]));
                convertedDistance.setY(MathUtils.toMillimeter(distanceToConvert[1]));
                convertedDistance.setTheta(distanceToConvert[2]);
                return convertedDistance;
            }
        };
    }

    /**
     * Helper method to check the given motion container and its runtime data type.
     * 
     * @param container
     *            the container holding the motion object.
     * @throws IllegalArgumentException
     *             if the container is <code>null</code> or does not hold relative motion runtime data.
     */
    private static void checkMotionContainer(ICommandContainer container) {
        // Rejects a null container and any container whose runtime data is not relative motion
        // runtime data, so the cast in getCoveredDistance cannot fail.
        if (container == null) {
            throw new IllegalArgumentException("Motion container must not be null.");
        }
        if (!(container.getRuntimeData() instanceof MobilePlatformRelativeMotionRuntime)) {
            throw new IllegalArgumentException("No suitable runtime data available.");
        }
    }

    /**
     * Returns the distance covered so far by a mobile platform relative motion.
     * 
     * @param container
     *            the container of the mobile platform relative motion.
     * @return the covered distance in millimeters and radians.
     * @throws IllegalArgumentException
     *             if the given motion container is <code>null</code> or does not hold a mobile platform relative
     *             motion runtime data object.
     */
    public static MobilePlatformPosition getCoveredDistance(ICommandContainer container) {
        // The check must come first; without it, a container of another motion type would throw
        // ClassCastException at the cast instead of IllegalArgumentException.
        checkMotionContainer(container);
        MobilePlatformRelativeMotionRuntime runtimeData = (MobilePlatformRelativeMotionRuntime)container.getRuntimeData();
        // Returns a new position on each call, converted from a snapshot of the current internal
        // distances.
        return runtimeData.getCoveredDistance();
    }

    /**
     * Runtime data for mobile platform relative motions holding calculated information about the movement of the
     * platform.
     * 
     */
    public abstract static class MobilePlatformRelativeMotionRuntime implements ICommandRuntimeData {
        /**
         * The path traveled since start of the motion in [m]
         */
        private double[] _internalCoveredDistance;

        public MobilePlatformRelativeMotionRuntime(int defaultDof) {
            // The array length fixes how many values the covered distance holds; the subclass
            // created in createRuntimeData reads indices 0 to 2, so it needs at least three.
            _internalCoveredDistance = new double[defaultDof];
        }

        /**
         * Returns the covered path distance by the motion, converted from a copy of the internal values.
         * 
         * @return the converted covered distance.
         */
        public MobilePlatformPosition getCoveredDistance() {
            // Converts a copy, so convertCoveredDistance may change its argument without altering
            // the stored distances.
            double internalDistanceClone[] = Arrays.copyOf(_internalCoveredDistance, _internalCoveredDistance.length);
            return convertCoveredDistance(internalDistanceClone);
        }

        /**
         * Subclasses turn the raw meter array into a position.
         */
        public abstract MobilePlatformPosition convertCoveredDistance(double distanceToConvert[]);

        protected double[] getInternalCoveredDistance() {
            // Hands out the live array, not a copy. MobilePlatformMotionsHelper exposes it
            // publicly, and writes through it change the distance reported later.
            return _internalCoveredDistance;
        }
    }
}
