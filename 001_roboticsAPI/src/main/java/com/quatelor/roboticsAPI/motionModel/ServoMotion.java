package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ValidatorForImpedanceControl;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;
import com.quatelor.roboticsAPI.params.ServoMotionParameterSet;

import java.util.concurrent.TimeUnit;

/**
 * Base class for all motions in the servo motion framework.
 * <p>
 * 
 */
public abstract class ServoMotion<T extends KROSMotion<T>> extends
        KROSMotion<T> implements IServoMotion {

    /**
     * Constant for the default value of the goal reached timeout.
     **/
    public static final double DEFAULT_TIMEOUT_GOAL_REACHED = 30.0;

    /**
     * Constant for the default value of the minimum trajectory execution time.
     */
    public static final double DEFAULT_MIN_TRAJEC_TIME = 0.01;

    /**
     * Constant for the default value of the goal reached timeout while
     * maintaining the speed.
     */
    public static final double DEFAULT_TIMEOUT_ZERO_SPEED = 0.0;

    /**
     * Buffer for validation errors.
     */
    private static StringBuffer _errString = null;

    /**
     * Flag if current setting is validated for impedance mode
     */
    private static boolean _impedanceModeIsValidated = false;

    /**
     * _theRuntime the internal runtime for the generated Motion-Object
     */
    private IServoRuntime _theRuntime = null;

    /**
     * {@inheritDoc}.
     * 
     * @return IServoRuntime object that keep the running smartServo
     *         configuration
     */
    public IServoRuntime getRuntime() {
        if (_theRuntime == null) {
            throw new IllegalStateException(
                    "Servo Motion is not activated - call moveAsyc/move "
                            + "before access to runtime");
        }
        _theRuntime.waitForTransferred();
        return _theRuntime;
    }

    /**
     * {@inheritDoc}.
     * 
     * @param blockUntilTransfered
     *            true wait blocking until all motion objects were transfered,
     *            false not (always) needed to ensure a complete source code
     *            sync)
     * 
     * @return IServoRuntime object that keep the running smartServo
     *         configuration
     */
    public IServoRuntime getRuntime(boolean blockUntilTransfered) {
        if (_theRuntime == null) {
            throw new IllegalStateException(
                    "Servo Motion is not activated - call moveAsyc/"
                            + "move before access to runtime");
        }
        if (blockUntilTransfered) {
            _theRuntime.waitForTransferred();
        }
        return _theRuntime;
    }

    /**
     * Internal helper to set the runtime during a synchronization of the motion
     * object. This method can be called from other classes due to the fact that
     * it is impossible to set protected methods from an external foreign
     * java-class at the same Groups environment.
     */
    @Override
    public void setRuntimeByMapper(final IServoRuntime aRuntime) {
        this._theRuntime = aRuntime;
    }

    /**
     * Set the Trace parameter.
     * 
     * @param flag
     *            true to activate tracing, false to deactivate tracing
     * @return this smartServo motion.
     */
    @SuppressWarnings("unchecked")
    public T useTrace(boolean flag) {
        addParameter(new ServoMotionParameterSet.TraceParameter(flag));
        return (T) self();
    }

    /**
     * Validation of the robot current mass parameter for an impedance mode use.
     * <p>
     * 
     * @param theRobotWithTool
     *            physical object with a attached load
     * 
     * @return true if validation passed
     */
    public static boolean validateForImpedanceMode(
            final PhysicalObject theRobotWithTool) {
        StringBuffer errString = new StringBuffer();
        _impedanceModeIsValidated = ValidatorForImpedanceControl
                .validateCurrentLoadSetting(theRobotWithTool, errString);
        if (!_impedanceModeIsValidated) {
            throw new IllegalStateException(
                    "Load Mass Validation failed \n" + errString.toString());
        }
        return _impedanceModeIsValidated;
    }

    /**
     * Static validation of the robot current mass parameter for an impedance
     * mode use.
     * <p>
     * 
     * @param theRobot
     *            the robot itself
     * 
     * @return true if validation passed
     */
    public static boolean validateForImpedanceMode(final Robot theRobot) {
        ServoMotion._errString = new StringBuffer();
        _impedanceModeIsValidated = ValidatorForImpedanceControl
                .validateCurrentLoadSetting(theRobot, ServoMotion._errString);
        if (!_impedanceModeIsValidated) {
            throw new IllegalStateException("Load Mass Validation failed \n"
                    + ServoMotion._errString);
        }
        return _impedanceModeIsValidated;
    }

    /**
     * @return true if motion is ready to use for impedance mass matrix
     *         validation
     */
    @Override
    public boolean isValidatedForImpedanceMode() {
        return _impedanceModeIsValidated;
    }

    /**
     * Clear static validity.
     */
    public static void clearImpedanceValidity() {
        ServoMotion._impedanceModeIsValidated = false;
    }

    /**
     * Sets a timeout, which will wait for any movement after the motion goal
     * was reached.
     * <p>
     * 
     * Can be used to add additional time after the motion reaching the goal
     * before firing 'goal reached' event.
     * 
     * @param timeoutAfterGoalReach
     *            time in seconds to wait after the motion reaching the goal
     *            before firing 'goal reached' event.
     * 
     * @return this smartServo motion.
     * @see KROSMotion#getGoalReachPredicate()
     */
    @SuppressWarnings("unchecked")
    public T setTimeoutAfterGoalReach(double timeoutAfterGoalReach) {
        addParameter(new ServoMotionParameterSet.TimeoutParameter(timeoutAfterGoalReach));
        return (T) self();
    }

    /**
     * Sets a timeout, which will wait for any movement after the motion goal
     * was reached.
     * <p>
     * 
     * Can be used to add additional time after the motion reaching the goal
     * before firing 'goal reached' event.
     * 
     * @param timeout
     *            time value in given {@see TimeUnit} to wait after the motion
     *            reaching the goal before firing 'goal reached' event.
     * @param timeunit
     *            the related time unit
     * 
     * @return this smartServo motion.
     * @see KROSMotion#getGoalReachPredicate()
     */
    @SuppressWarnings("unchecked")
    public T setTimeoutAfterGoalReach(long timeout, final TimeUnit timeunit) {
        final double milliSec = 0.001 * timeunit.toMillis(timeout);
        addParameter(new ServoMotionParameterSet.TimeoutParameter(milliSec));
        return (T) self();
    }

    /**
     * Gets the time, which the motion waits for any movement, after the motion
     * goal was reached.
     * <p>
     * 
     * @return time in seconds waits after the goal was reached.
     */
    public double getTimeoutAfterGoalReach() {
        double timeout = getParams()
                .optionalValue(ServoMotionParameterSet.TimeoutParameter.class, DEFAULT_TIMEOUT_GOAL_REACHED);
        return timeout;
    }

    /**
     * Gets the time, the motion is kept the speed, after the motion goal was
     * reached.
     * <p>
     * 
     * @return time in seconds keep the speed after the goal was reached.
     */
    public double getSpeedTimeoutAfterGoalReach() {
        double timeout = getParams()
                .optionalValue(
                        ServoMotionParameterSet.KeepSpeedTimeoutAfterGoalReachParameter.class,
                        DEFAULT_TIMEOUT_ZERO_SPEED);
        return timeout;
    }

    /**
     * Sets a minimum trajectory execution time, which will maintain the given
     * minimum trajectory execution time.
     * <p>
     * The value of 0 is the default and means no use of the minimum for the
     * trajectory execution time.
     * 
     * 
     * @param minTrajecTime
     *            minimum trajectory execution time for this motion in seconds
     * 
     * @return this current motion.
     */
    @SuppressWarnings("unchecked")
    public T setMinimumTrajectoryExecutionTime(double minTrajecTime) {
        addParameter(new ServoMotionParameterSet.MinimumSynchronizationTimeParameter(minTrajecTime));
        return (T) self();
    }

    /**
     * Gets the minimum TrajectoryExecution time during the initial set
     * destination from the interpolator which the motion waits for any movement
     * after the motion goal was reached.
     * <p>
     * 
     * @return time in seconds waits after the goal was reached.
     */
    public double getMinimumTrajectoryExecutionTime() {
        double timeout = getParams()
                .optionalValue(ServoMotionParameterSet.MinimumSynchronizationTimeParameter.class,
                        DEFAULT_MIN_TRAJEC_TIME);
        return timeout;
    }

}
