/*
 * Realtime filter module for direct servo motions: a servo interpolator instance named
 * "directServoFilter" whose command port is "axisQCmdBessel". configure copies motion parameters,
 * filling in defaults, into module parameters, adds a remaining-time stop condition to the SPR
 * and, for impedance modes, joint delta limits. While running, checkModuleEvent turns this
 * instance's realtime error messages into MOTION_ERROR. setContinueParameters replaces axisQCmd
 * with the last joints commanded through the data source.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.deviceModel.JointEnum;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.DirectServo;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IImpedanceMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.AbstractMotionAxisParams;
import com.quatelor.roboticsAPI.params.RobotParameterSet;
import com.quatelor.roboticsAPI.params.ServoMotionParameterSet;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectServoFilterModule extends ServoInterpolator 
{

	private static final Logger LOG = LoggerFactory.getLogger(DirectServoFilterModule.class);
	
	private final InPort	_operationMode	= addInPort("OperationMode");

	public DirectServoFilterModule() {
		super("directServoFilter", "axisQCmdBessel");
		_ipoStoppedTypeIsInt = true;
	}

	

	
	public void configure(SPR spr, Robot robot, ParameterSet currentParams, DirectServo motion ) 
	{
		// Defaults when absent: keep-speed timeout 0.0, minimum synchronization time 0.01, stop
		// timeout 30.0.
		Double timeoutZeroSpeed = (Double) currentParams.optionalValue(ServoMotionParameterSet.KeepSpeedTimeoutAfterGoalReachParameter.class, 0.0);
		addParameter("TimeOutZeroSpeed",timeoutZeroSpeed);
		
		Double minimumSynchronizationTime = (Double) currentParams.optionalValue(ServoMotionParameterSet.MinimumSynchronizationTimeParameter.class, 0.01);
		addParameter("MinimumSynchronizationTime",minimumSynchronizationTime);
		
		// This timeout is never sent as a module parameter; it only shapes the stop condition
		// below.
		double timeoutNegativeForStopCondition = (Double) currentParams.optionalValue(ServoMotionParameterSet.TimeoutParameter.class, 30.0);

		// Velocity and acceleration default to a factor of 1.0, and only the J1 value is
		// forwarded, so per-axis factors reduce to the first joint's.
		AbstractMotionAxisParams vel = (AbstractMotionAxisParams) currentParams.optionalValue(RobotParameterSet.VELOCITY_JOINT_PARAM, new AbstractMotionAxisParams(1.0, true));
		AbstractMotionAxisParams acc = (AbstractMotionAxisParams) currentParams.optionalValue(RobotParameterSet.ACCELERATION_JOINT_PARAM, new AbstractMotionAxisParams(1.0, true));
		addParameter("MaxVelFactor",vel.getAxisValue(JointEnum.J1));
		addParameter("MaxAccFactor",acc.getAxisValue(JointEnum.J1));
		
		// The motion's destination is the initial axisQCmd; later targets arrive through
		// SetParameter requests from the data source.
		addParameter("axisQCmd", motion.getDestination());
		addParameter("DEVICENAME",robot.getName());
		addParameter("TRACEMAXROWS", 10000);
		addParameter("TRACEDECIMATION", 1);
		
		// motion ends once the remaining time falls below the negative timeout
        spr.addStopCondition(getRemainingTime().getFullName() + " < -" + timeoutNegativeForStopCondition);
        
        IMotionControlMode mode = (IMotionControlMode) currentParams.optionalValue(RobotParameterSet.CONTROL_MODE_PARAM, null);
        // Only impedance control modes get axisQDeltaMax; any other mode, or no mode, sends no
        // delta limit.
        if (mode != null && mode instanceof IImpedanceMotionControlMode) 
        {
            final double[] deltas;
            if (((IImpedanceMotionControlMode) mode).getMaxJointDeltas() != null) 
            {
                deltas = ((IImpedanceMotionControlMode) mode).getMaxJointDeltas();
                // The array length must match the robot, e.g. 6 deltas for a 7-joint robot throws
                // before any parameter is added.
                if (deltas.length != robot.getJointCount()) 
                {
                    final String errMsg = String.format("Max joint delta has invalid joint count of %d, but expecting %d for robot %s", deltas.length, robot.getJointCount(), robot.getName());
                    throw new IllegalArgumentException(errMsg);
                }
            } else 
            {
                // Without explicit deltas each joint is allowed a delta of π.
                deltas = new double[robot.getJointCount()];
                for(int i = 0; i < robot.getJointCount(); i++) 
                {
                    deltas[i] = Math.PI; // no joint limits
                }
            }
            addParameter("axisQDeltaMax", new SerializableDoubleArray(deltas));
        }

	}

	public InPort getOperationMode() {
		return _operationMode;
	}
	
    /**
     * Only messages whose first parameter names this instance and whose second is REALTIMEMESSAGE
     * are examined; all others yield NO_EVENT.
     */
    public SmartServoOTGModule.Event checkModuleEvent(final Message message) {
        String instanceName = message.getParamString(0);
        if (getInstanceName().equals(instanceName)) {
            String event = message.getParamString(1);
            if ( "REALTIMEMESSAGE".equals(event)) {
                return checkForErrorMessage(message);
            }
        }
        return SmartServoOTGModule.Event.NO_EVENT;
    }
    
    private SmartServoOTGModule.Event checkForErrorMessage(Message message) {
        String eventType = message.getParamString(2);
        // Matching is by substring of the third parameter, so any event text containing either
        // phrase becomes a motion error.
        if (eventType.contains("accepted Delta") || eventType.contains("Target Outside")) 
        {
            // The sixth parameter holds the current joint positions that are appended to the error
            // text; a missing array throws an Error, not an exception.
            double[] axisQCur = message.getParamDoubleArray(5);
            if(axisQCur == null) {
            		throw new IllegalAccessError(" axisQCur null ");
            }
            getErrorHandler().setErrorMessage("directServo: " + eventType + " " + Arrays.toString(axisQCur));
            return SmartServoOTGModule.Event.MOTION_ERROR;
        } else { // ignoring
            // Every other event type is only logged and does not stop the motion.
            LOG.info("Unkown Event " + eventType);
            return SmartServoOTGModule.Event.NO_EVENT;
        }
    }
    
	public void setContinueParameters() 
	{
	    // Does nothing until a destination has been sent; otherwise an existing axisQCmd is
	    // removed first so the list holds only the last commanded joints.
	    if (getLastDestinationJoints() != null) {
            String aParameter = "axisQCmd";
            if (getParameterList().hasParameter(aParameter)) {
                getParameterList().removeParameter(aParameter);
            }
            addParameter(aParameter,getLastDestinationJoints());
        }
	}
}
