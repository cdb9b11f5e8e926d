/*
 * Declares the typed parameters that mobile platform motions attach with addParameter and later
 * look up by class. Each nested class wraps one double or boolean. Each constant holds that class,
 * so getters can pass it to getParams().optionalParameter and treat a null result as "not set".
 */
package com.quatelor.roboticsAPI.motionModel.kmp;

import com.quatelor.common.params.AbstractBooleanParameter;
import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * Available parameters to be used in conjunction with {@link MobilePlatformMotion} types.
 * 
 */
public final class MobilePlatformParameterSet {

    /**
     * Holds the translational velocity. The relative motion's setVelocity always adds it together
     * with RotVelocityParameter, and getVelocity returns values only when both are present.
     */
    public static class TransVelocityParameter extends AbstractDoubleParameter {
        public TransVelocityParameter(double value) {
            super(value);
        }
    }
    
    /**
     * The translation velocity used during the motion.
     */
    public static final Class<TransVelocityParameter> TRANS_VEL_PARAM = TransVelocityParameter.class;

    public static class RotVelocityParameter extends AbstractDoubleParameter {
        public RotVelocityParameter(double value) {
            super(value);
        }
    }
    /**
     * The rotation velocity used during the motion.
     */
    public static final Class<RotVelocityParameter> ROT_VEL_PARAM = RotVelocityParameter.class;

    public static class TraceParameter extends AbstractBooleanParameter {
        public TraceParameter(boolean value) {
            super(value);
        }
    }
    
    public static final Class<TraceParameter> TRACE_PARAM = TraceParameter.class;


    /**
     * Added by the relative motion's setAcceleration, which also adds both deceleration parameters
     * with the same values, so acceleration and deceleration start out equal.
     */
    public static class TransAccelerationParameter extends AbstractDoubleParameter {
        public TransAccelerationParameter(double value) {
            super(value);
        }
    }
    
    
    /**
     * The translation acceleration used during the motion.
     */
    public static final Class<TransAccelerationParameter> TRANS_ACC_PARAM = TransAccelerationParameter.class;
    
    
    public static class RotAccelerationParameter extends AbstractDoubleParameter {
        public RotAccelerationParameter(double value) {
            super(value);
        }
    }
    
    /**
     * The rotation acceleration used during the motion.
     */
    public static final Class<RotAccelerationParameter> ROT_ACC_PARAM = RotAccelerationParameter.class;

    
    public static class RotDecelerationParameter extends AbstractDoubleParameter {
        public RotDecelerationParameter(double value) {
            super(value);
        }
    }

    /**
     * The rotation deceleration used during the motion.
     */
    public static final Class<RotDecelerationParameter> ROT_DECEL_PARAM = RotDecelerationParameter.class;

    public static class TransDecelerationParameter extends AbstractDoubleParameter {
        public TransDecelerationParameter(double value) {
            super(value);
        }
    }

    /**
     * The translation deceleration used during the motion.
     */
    public static final Class<TransDecelerationParameter> TRANS_DECEL_PARAM = TransDecelerationParameter.class;
    
    /**
     * The external control motion adds this with the value 1.0 each time it creates runtime data.
     */
    public static class ActiveTimeoutSpeedUpdate extends AbstractDoubleParameter {
        public ActiveTimeoutSpeedUpdate(double value) {
            super(value);
        }
    }
    
    public static final Class<ActiveTimeoutSpeedUpdate> ACTIVE_TIMEOUT_SPEED_UPDATE = ActiveTimeoutSpeedUpdate.class;
    
    /**
     * The relative motion's setTimeout adds this only after rejecting values of zero or below, so
     * a timeout set that way is always positive and is read back as seconds.
     */
    public static class TimeInActiveTimeout extends AbstractDoubleParameter {
        public TimeInActiveTimeout(double value) {
            super(value);
        }
    }
    
    /**
     * The timeout of the motion (in seconds).
     */
    public static final Class<TimeInActiveTimeout> TIME_IN_ACTIVE_TIMEOUT = TimeInActiveTimeout.class;
    
    /**
     * Set to true by setAsJoggingTypeMotion on the velocity motion, which offers no way to pass
     * false.
     */
    public static class IsJoggingMovementParameter extends AbstractBooleanParameter {
        public IsJoggingMovementParameter(boolean value) {
            super(value);
        }
    }
    
    public static final Class<IsJoggingMovementParameter> IS_JOGGING_TYPE_MOVE_PARAM = IsJoggingMovementParameter.class;

    /**
     * Private constructor to avoid external instantiation.
     */
    private MobilePlatformParameterSet() {
        // nothing to be done
    }
}
