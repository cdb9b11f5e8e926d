/*
 * Realtime joint trajectory module named JointOTG for SmartServo motions. configure writes the
 * start parameters: device name, joint count, one target per axis, per-axis velocity and
 * acceleration factors, an axis selection mask, timeouts, target id 0 and two stop conditions.
 * setContinueParameters rewrites the targets and target id from the last sent destination, so a
 * continued program resumes at the latest goal instead of the first. checkModuleEvent reads module
 * messages addressed to this instance and passes OTG errors to the error handler.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.SmartServo;
import com.quatelor.roboticsAPI.params.AbstractMotionAxisParams;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.roboticsAPI.params.ServoMotionParameterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OTG module for smart servo motion.
 */
class SmartServoOTGModule extends ServoInterpolator
{

    public enum Event
    {
        NO_EVENT, MOTION_ERROR
    }

    private static final Logger LOG = LoggerFactory
            .getLogger(SmartServoOTGModule.class);

    private final OutPort _otgState;
    private static final String PARAM_NAME_TARGET_ID = "TargetId";
    /**
     * Upper bound for an explicit acceleration override; accepted values lie from 0.0 to 10.0
     * inclusive.
     */
    private static final double MAXACCELERATIONOVERRIDE = 10.0;

    /**
     * Instantiates a new smart servo otg module.
     */
    public SmartServoOTGModule()
    {
        super("JointOTG");
        // The otgState port is created in the constructor so configure can build a stop condition
        // from its full name.
        this._otgState = addOutPort("otgState");
    }

    /**
     * Configure the interpolation module
     * 
     * @param spr
     *            spr associated to this module
     * @param robot
     *            robot to configure
     * @param currentParams
     *            parameters of the lbr
     * @param realtimePTP
     *            smart servo object with the parameters
     */
    public void configure(SPR spr, Robot robot, ParameterSet currentParams,
            SmartServo realtimePTP)
    {
        StringBuilder selection = new StringBuilder();

        addParameter("deviceName", robot.getName());
        addParameter("MaxAx", robot.getJointCount());

        // Example: a 7-axis destination adds TargetAx 1 through TargetAx 7 and builds Selection
        // "1111111", one character per axis.
        for (int axIdx = 0; axIdx < realtimePTP.getDestination().getAxisCount(); ++axIdx)
        {
            selection.append('1');
            addParameter("TargetAx " + (axIdx + 1),
                    realtimePTP.getDestination().get(axIdx));
        }
        addPerformanceParameter(currentParams, realtimePTP.getDestination()
                .getAxisCount());

        addParameter("Selection", selection.toString());

        addParameter(
                "FilterCoefficientForNumericalDerivatives",
                0.0);

        // Stops the program as soon as the OTG reports a negative state.
        spr.addStopCondition(String.format("%s < 0", _otgState.getFullName()));

        // Both optional values fall back to defaults: 0.0 for the zero-speed timeout and 0.01 for
        // the minimum synchronization time.
        Double timeoutZeroSpeed = currentParams.optionalValue(
                ServoMotionParameterSet.KeepSpeedTimeoutAfterGoalReachParameter.class,
                0.0);
        addParameter("TimeOutZeroSpeed", timeoutZeroSpeed);

        Double minimumSynchronizationTime = currentParams
                .optionalValue(
                        ServoMotionParameterSet.MinimumSynchronizationTimeParameter.class,
                        0.01);
        addParameter("MinimumSynchronizationTime", minimumSynchronizationTime);

        addParameter(PARAM_NAME_TARGET_ID, 0);

        // Example: with the default 30.0 the condition reads "<remaining time port> < -30.0",
        // stopping the program once remaining time has fallen below -30.
        double timeoutNegativeForStopCondition = currentParams.optionalValue(
                ServoMotionParameterSet.TimeoutParameter.class, 30.0);
        spr.addStopCondition(getRemainingTime().getFullName() + " < -"
                + timeoutNegativeForStopCondition);
    }

    private void addPerformanceParameter(ParameterSet currentParams,
            int axisCount)
    {
        // A missing joint velocity or acceleration parameter gives factor 1.0 for every axis.
        final AbstractMotionAxisParams velocityFactor = currentParams
                .optionalValue(RobotParameterSet.VELOCITY_JOINT_PARAM,
                        new AbstractMotionAxisParams(1.0, true));
        final AbstractMotionAxisParams accelerationFactor = currentParams
                .optionalValue(RobotParameterSet.ACCELERATION_JOINT_PARAM,
                        new AbstractMotionAxisParams(1.0, true));

        boolean overrideAcceleration = false;
        double overrideAccelerationParam = 1.0;

        if (currentParams
                .contains(ServoMotionParameterSet.SmartJointOverrideAccelerationParam.class))
        {
            overrideAccelerationParam = ((ServoMotionParameterSet.SmartJointOverrideAccelerationParam) currentParams
                    .optionalParameter(ServoMotionParameterSet.SmartJointOverrideAccelerationParam.class))
                    .doubleValue();
            // Example: 12.0 or -0.1 throw IllegalArgumentException, while 0.0 and 10.0 are
            // accepted.
            if (overrideAccelerationParam > MAXACCELERATIONOVERRIDE
                    || overrideAccelerationParam < 0.0)
            {
                throw new IllegalArgumentException(
                        "override acceleration is" + overrideAccelerationParam
                                + "must be between " + MAXACCELERATIONOVERRIDE
                                + " and 0.");
            }
            overrideAcceleration = true;

        }
        double[] velocityFactors = new double[axisCount];
        double[] accelerationFactors = new double[axisCount];
        // With an override, every axis gets the same acceleration value; velocity factors always
        // come from the velocity parameter.
        for (int axIdx = 0; axIdx < axisCount; ++axIdx)
        {
            velocityFactors[axIdx] = velocityFactor.getAxisValue(axIdx);
            if (overrideAcceleration)
            {
                /*
                 * we use the acceleration given explicitly
                 */
                accelerationFactors[axIdx] = overrideAccelerationParam;
            }
            else
            {
                accelerationFactors[axIdx] = accelerationFactor
                        .getAxisValue(axIdx);
            }
        }
        addParameter("MaxVelFactor", velocityFactors);
        addParameter("MaxAccFactor", accelerationFactors);
    }

    @Override
    public void setContinueParameters()
    {

        // A target id of 0 means no goal has been sent since configure, so the original start
        // targets stay in place.
        if (this.getTargetID() != 0)
        {
            double[] currentaxisDestination = this.getLastDestinationJoints();
            for (int axIdx = 0; axIdx < currentaxisDestination.length; ++axIdx)
            {
                String aParameter = "TargetAx " + (axIdx + 1);
                // Targets are removed before being added again so the list never holds two entries
                // for one axis.
                if (this.getParameterList().hasParameter(aParameter))
                {
                    this.getParameterList().removeParameter(aParameter);
                }
                addParameter(aParameter, currentaxisDestination[axIdx]);
            }
            int currentTargetID = getTargetID();
            // Removed without a presence check, relying on configure having always added TargetId.
            this.getParameterList().removeParameter(PARAM_NAME_TARGET_ID);
            addParameter(PARAM_NAME_TARGET_ID, currentTargetID);
        }

    }

    @Override
    public Event checkModuleEvent(Message message)
    {
        // Parameter 0 names the module instance; messages for other instances fall through
        // unchanged.
        String instanceName = message.getParamString(0);
        if (getInstanceName().equals(instanceName))
        {
            String event = message.getParamString(1);
            if ("OTG_EVENT".equals(event))
            {
                return Event.NO_EVENT;
            }
            else if ("OTG_ERROR".equals(event))
            {
                // Errors are reported through the error handler, not through the return value,
                // which is NO_EVENT in every branch.
                String errorType = message.getParamString("ErrorType");
                LOG.error("OTG Error occured " + errorType);

                getErrorHandler().setErrorMessage(" interpolation error: " + errorType);
            }
        }
        return Event.NO_EVENT;
    }

    private static final Double MAXAxVelocityFactor = 2.303834612632515;

    /**
     * getMaxAxVelocityInRadPerSec returns this field, and nothing in this class assigns it after
     * initialization.
     */
    private Double _maxAxVelocityAsSerialized = MAXAxVelocityFactor;

    /**
     * Returns the currently known velocity (in radian per second).
     * 
     * @return Maximum velocity of robot in radian per second.
     */
    public Double getMaxAxVelocityInRadPerSec()
    {
        return this._maxAxVelocityAsSerialized;
    }

    /**
     * Gets the last command execution state (OTG state)
     * 
     * @return the outport for OTG state
     */
    public OutPort getOtgState()
    {
        return this._otgState;
    }
}
