/*
 * Sets up the interpolator module that drives a straight-line servo motion and reacts to its
 * controller messages. configure must run first: it stores the robot and parameter set, and then
 * writes every module parameter. Those are the axis selection, device name, target id, target
 * pose, tool offset, any speed and acceleration limits, the redundancy target and the timeouts. It
 * also adds two stop conditions to the SPR. computeTargetFrm and addRedundancyTarget turn a frame
 * into parameter values, and configure and setContinueParameters both use them. checkModuleEvent
 * picks out messages for this instance and passes interpolation errors to the error handler.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixRotation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.physics.PhysicsUtils;
import com.quatelor.roboticsAPI.motionModel.SmartServoLIN;
import com.quatelor.roboticsAPI.params.ServoMotionParameterSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartServoLINOTGModule extends ServoInterpolator
{
    /**
     * Sets the length of the selection string that configure builds, one character per entry.
     */
    private static final int     NUM_CART_DOF = 7;

    private final static Logger  LOG          = LoggerFactory
                                                      .getLogger(SmartServoLINOTGModule.class);
    /**
     * The port names are given as literals here, and they equal the AXIS_Q_CURR,
     * CART_NULL_SPACE_CURR and OTG_STATE constants below.
     */
    private final InPort         _axisQCmd         = addInPort("axisQCur");
    private final InPort         _cartNullSpaceCur = addInPort("cartNullSpaceCur");
    private final OutPort        _otgState         = addOutPort("otgState");

    private ParameterSet         _currentParams;
    private Robot                _robot;

    private static final String CART_NULL_SPACE_CURR          = "cartNullSpaceCur";

	private static final String AXIS_Q_CURR = "axisQCur";

	private static final String OTG_STATE = "otgState";

	private static final String FILTER_COEFF = "FilterCoefficientForNumericalDerivatives";

	private static final String SELECTION = "Selection";

	private static final String DEVICE_NAME = "deviceName";

	private static final String CART_NULL_SPACE_TGT = "cartNullSpaceTgt";

	private static final String CART_VEL_TGT = "cartVelTgt";

	private static final String TIME_OUT_ZERO_SPEED = "TimeOutZeroSpeed";

	private static final String MINIMUM_SYNCHRONIZATION_TIME = "MinimumSynchronizationTime";

	private static final String CART_POSE_FRM_TGT = "cartPoseFrmTgt";

	private static final String TOOL = "Tool";

	private static final String MAX_TRANS_VEL = "MaxTransVel";

	private static final String MAX_TRANS_ACC = "MaxTransAcc";

	private static final String MAX_ORI_VEL = "MaxOriVel";

	private static final String MAX_ORI_ACC = "MaxOriAcc";

	private static final String MAX_NULL_SPACE_VEL = "MaxNullSpaceVel";

	private static final String MAX_NULL_SPACE_ACC = "MaxNullSpaceAcc";

	private static final String BASE = "Base";

	private static final String PARAM_NAME_TARGET_ID = "TargetId";

    public SmartServoLINOTGModule()
    {
        // Passes the module type name "LinOTG" to the interpolator base.
        super("LinOTG");
    }

    public InPort getCommandedJointPosition()
    {
        // Returns the input port registered under the name "axisQCur".
        return _axisQCmd;
    }

    public InPort getCartesianNullSpacePort()
    {
        return _cartNullSpaceCur;
    }

    public OutPort getOtgState()
    {
        return _otgState;
    }

    public void configure(SunriseMappingToken info, SPR spr, Robot robot,
            ParameterSet currentParams, SmartServoLIN servoMotion)
    {
        // Must be set before addRedundancyTarget and computeTargetFrm run, since both read _robot.
        _robot = robot;

        // compute selection vector:
        final StringBuilder selection = new StringBuilder();
        // With NUM_CART_DOF at 7 this builds "1111111", so every entry is selected.
        for (int axIdx = 0; axIdx < NUM_CART_DOF; axIdx++)
        {
            selection.append('1');
        }
        addParameter(SELECTION, selection.toString());

        // set device name
        addParameter(DEVICE_NAME, robot.getName());
        // The target id starts at 0, and setContinueParameters does nothing while getTargetID()
        // still returns 0.
        addParameter(PARAM_NAME_TARGET_ID, 0);
        // Must come before addPerformanceParameter, because computeTargetFrm reads _currentParams;
        // in the other order it would dereference null.
        this._currentParams = currentParams;
        
        AbstractFrame targetPose = servoMotion.getDestination();
        // Also adds the BASE parameter when a reference frame is set, as a side effect of
        // computeTargetFrm.
        addPerformanceParameter(currentParams, robot, info, targetPose);
        // Uses the motion's destination to pick the null-space (E1) target.
        addRedundancyTarget(targetPose);
        
        // The velocity target starts as three zeros.
        addParameter(CART_VEL_TGT, new double[]
            { 0, 0, 0 });
        addParameter(FILTER_COEFF, 0.0);
        // Builds a condition such as "<full otgState name> < 0", so any negative state written by
        // the module stops the motion.
        spr.addStopCondition(String.format("%s < 0", _otgState.getFullName()));

        // get timeout after goal reach parameter
        Double timeoutZeroSpeed = currentParams.optionalValue(
                ServoMotionParameterSet.KeepSpeedTimeoutAfterGoalReachParameter.class, 0.0);
        // add timeout after goal reach parameter
        addParameter(TIME_OUT_ZERO_SPEED, timeoutZeroSpeed);
        
        // get MinimumSynchronizationTimeParam parameter
        Double minimumSynchronizationTime = currentParams.optionalValue(
                ServoMotionParameterSet.MinimumSynchronizationTimeParameter.class, 0.01);
        // add MinimumSynchronizationTime parameter
        addParameter(MINIMUM_SYNCHRONIZATION_TIME, minimumSynchronizationTime);
        
        // get timeout negative for stop condition
        double timeoutNegativeForStopCondition = currentParams.optionalValue(
                ServoMotionParameterSet.TimeoutParameter.class, 30.);
        // With the default timeout of 30.0 the condition reads "<remaining time name> < -30.0", so
        // the motion stops once the remaining time has run that far below zero.
        spr.addStopCondition(getRemainingTime().getFullName() + " < -"
                + timeoutNegativeForStopCondition);
    }
    
    /**
     * Writes the target pose, the tool offset and each limit that the parameter set contains; a
     * limit that is absent adds no parameter.
     */
    private void addPerformanceParameter(final ParameterSet currentParams,
            final Robot robot, final SunriseMappingToken info, AbstractFrame targetPose)
    {
        double[] targetPoseArray = computeTargetFrm(targetPose);
        
        // The pose is the row-first matrix array from computeTargetFrm, taken relative to the
        // reference frame or the root frame.
        addParameter(CART_POSE_FRM_TGT, targetPoseArray);

        // add flange tcp trafo parameter
        final double[] flangeToolTrafo = PhysicsUtils.convertToEulerArrayRad(SPRUtilities
                .getToolOffset(robot, info.getDefaultMotionFrame()));
        addParameter(TOOL, flangeToolTrafo);

        // max translational velocity
        if (currentParams.contains(ServoMotionParameterSet.MaxTranslVelParam.class))
        {
            // This limit is read through getsValue, while the null-space limits below are read
            // through doubleValue.
            ServoMotionParameterSet.MaxTranslVelParam maxTranslVelocity = (ServoMotionParameterSet.MaxTranslVelParam) currentParams
                    .optionalParameter(ServoMotionParameterSet.MaxTranslVelParam.class);
            addParameter(MAX_TRANS_VEL, maxTranslVelocity.getsValue());
        }
        // max translational acceleration
        if (currentParams.contains(ServoMotionParameterSet.MaxTranslAccelParam.class))
        {
            ServoMotionParameterSet.MaxTranslAccelParam maxTranslAcceleration = (ServoMotionParameterSet.MaxTranslAccelParam) currentParams
                    .optionalParameter(ServoMotionParameterSet.MaxTranslAccelParam.class);
            addParameter(MAX_TRANS_ACC, maxTranslAcceleration.getsValue());
        }
        // max orientation acceleration
        if (currentParams.contains(ServoMotionParameterSet.MaxOriAccelParam.class))
        {
            ServoMotionParameterSet.MaxOriAccelParam maxOriAcceleration = (ServoMotionParameterSet.MaxOriAccelParam) currentParams
                    .optionalParameter(ServoMotionParameterSet.MaxOriAccelParam.class);
            addParameter(MAX_ORI_ACC, maxOriAcceleration.getsValue());
        }
        // max orientation velocity
        if (currentParams.contains(ServoMotionParameterSet.MaxOriVelParam.class))
        {
            ServoMotionParameterSet.MaxOriVelParam maxOriVelocity = (ServoMotionParameterSet.MaxOriVelParam) currentParams
                    .optionalParameter(ServoMotionParameterSet.MaxOriVelParam.class);
            addParameter(MAX_ORI_VEL, maxOriVelocity.getsValue());
        }

        // max null-space velocity
        if (currentParams
                .contains(ServoMotionParameterSet.MaxNullSpaceVelParam.class))
        {
            ServoMotionParameterSet.MaxNullSpaceVelParam maxNullSpaceVelocity = (ServoMotionParameterSet.MaxNullSpaceVelParam) currentParams
                    .optionalParameter(ServoMotionParameterSet.MaxNullSpaceVelParam.class);
            addParameter(MAX_NULL_SPACE_VEL,
                    maxNullSpaceVelocity.doubleValue());
        }
        // max null-space acceleration
        if (currentParams
                .contains(ServoMotionParameterSet.MaxNullSpaceAccelParam.class))
        {
            ServoMotionParameterSet.MaxNullSpaceAccelParam maxNullSpaceAcceleration = (ServoMotionParameterSet.MaxNullSpaceAccelParam) currentParams
                    .optionalParameter(ServoMotionParameterSet.MaxNullSpaceAccelParam.class);
            addParameter(MAX_NULL_SPACE_ACC,
                    maxNullSpaceAcceleration.doubleValue());
        }
    }

    /**
     * Every branch leaves the result at NO_EVENT, so an OTG error reaches the caller only through
     * the error handler and the log.
     */
    @Override
    public SmartServoOTGModule.Event checkModuleEvent(Message message)
    {
        SmartServoOTGModule.Event result = SmartServoOTGModule.Event.NO_EVENT;

        // The first string parameter names the module instance; messages for other instances are
        // ignored.
        String instanceName = message.getParamString(0);

        if (getInstanceName().equals(instanceName))
        {
            String event = message.getParamString(1);
            if ("OTG_EVENT".equals(event))
            {
                result = SmartServoOTGModule.Event.NO_EVENT;
            }
            else if ("OTG_ERROR".equals(event))
            {
                // The error type is read by name rather than by position, and it is added to both
                // the log entry and the error text.
                String errorType = message.getParamString("ErrorType");
                LOG.error("OTG Error occured " + errorType);

                getErrorHandler()
                        .setErrorMessage(" interpolation error: " + errorType);
            }
        }

        return result;
    }
    
    /**
     * Expresses targetPose in the reference frame if ReferenceFrameParam is present, or else in
     * the robot's root frame. It returns the pose as a row-first matrix array. With a reference
     * frame set, it also writes BASE, the root-to-reference transformation as an Euler array in
     * radians. Because of that, a later call with a reference frame present overwrites BASE again.
     */
    public double[] computeTargetFrm(AbstractFrame targetPose)
    {
        Transformation targetPoseInRefFrame;

        // compute CART_POSE_FRM_TGT
        // if a reference frame is specified -> use this frame, otherwise
        // the root frame will be used.
        if (_currentParams.contains(ServoMotionParameterSet.ReferenceFrameParam.class))
        {
            ServoMotionParameterSet.ReferenceFrameParam refFrame = (ServoMotionParameterSet.ReferenceFrameParam) _currentParams
                    .optionalParameter(ServoMotionParameterSet.ReferenceFrameParam.class);

            // transform absolute position of base frame to base frame of
            // whole setup
            final Transformation array = _robot
                    .getRootFrame().staticTransformationTo(
                            refFrame.getFrame());
            final double[] base = PhysicsUtils
                    .convertToEulerArrayRad(array);
            addParameter(BASE, base);
            // transform target position into reference frame.
            targetPoseInRefFrame = refFrame.getFrame()
                    .staticTransformationTo(
                            targetPose);
        }
        else
        {
            // transform target position into robots root frame
            targetPoseInRefFrame = _robot.getRootFrame()
                    .staticTransformationTo(
                            targetPose);
        }

        // The rotation matrix and the translation are split out of the transformation and joined
        // again into a MatrixTransformation, which provides the row-first array form.
        final Matrix rotation = targetPoseInRefFrame
                .getRotation().getMatrix();
        final Vector translation = targetPoseInRefFrame
                .getTranslation();
        
        final MatrixTransformation trans = MatrixTransformation.of(translation,
                MatrixRotation.ofUnchecked(rotation));

        return trans.toRowFirstArray();
    }
    
    /**
     * Re-sends the target pose and the redundancy target for the last Cartesian destination, but
     * only when getTargetID() is non-zero. It then writes the current target id again.
     */
    public void setContinueParameters()
    {
        if (getTargetID() != 0)
        {
            AbstractFrame currentCartesianDestination = getLastCartesianDestination();

            // Uses the same frame conversion as configure, so the continued target is expressed in
            // the same reference frame.
            double[] currCartDest = computeTargetFrm(currentCartesianDestination);

            addParameter(CART_POSE_FRM_TGT, currCartDest);

            addRedundancyTarget(currentCartesianDestination);

            int currentTargetID = getTargetID();
            // The old TargetId entry is removed first, so the parameter list holds a single
            // TargetId, carrying the current id.
            getParameterList().removeParameter(PARAM_NAME_TARGET_ID);
            addParameter(PARAM_NAME_TARGET_ID, currentTargetID);
        }
    }
    
    /**
     * Writes the E1 redundancy value as CART_NULL_SPACE_TGT, and does nothing while _robot is
     * null. It uses the frame's own redundancy information when there is any. Otherwise it falls
     * back to the robot's current flange position, so the null-space angle stays where it is.
     */
    private void addRedundancyTarget(AbstractFrame targetPose)
    {
        if (_robot != null)
        {
            LBRE1Redundancy redundancy;
            if (!targetPose.getRedundancyInformation().isEmpty())
            {
                // The cast requires the redundancy information for this robot to be an
                // LBRE1Redundancy.
                redundancy = (LBRE1Redundancy) targetPose.getRedundancyInformationForDevice(_robot);
            }
            else
            {
                redundancy = (LBRE1Redundancy) _robot
                            .getCurrentCartesianPosition(_robot.getFlange())
                            .getRedundancyInformationForDevice(_robot);
            }
            addParameter(CART_NULL_SPACE_TGT, redundancy.getE1());
        }
    }
}
