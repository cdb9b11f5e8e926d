/*
 * Sets up a joint trajectory-generation module named "JointOTG" that outputs commanded joint
 * positions, a state value and a remaining time, and reads current joint positions. configureBase
 * fills in the module's parameters from the robot, the current parameter set and the reflex
 * motion's destination. It also registers an error stop on the SPR that fires when the state
 * output goes negative. The maximum velocity, acceleration and jerk getters return fields that
 * start at fixed constants.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.deviceModel.JointEnum;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.IJointMotionWithDestination;
import com.quatelor.roboticsAPI.params.AbstractMotionAxisParams;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

public class OTGModule extends Module
{

	/**
	 * Only the ordinal is sent as a parameter, so the constant order fixes the value:
	 * RecomputeTrajectory is 0 and RampDownVelocity is 1.
	 */
	private enum FinalMotionBehavior
	{
		RecomputeTrajectory, RampDownVelocity
	}

	private final OutPort _axisQCmd;

	private final OutPort _otgState;

	private final InPort _axisQCur;

	private final OutPort _remainingTime;

	public OTGModule()
	{
		super("JointOTG");
		_axisQCmd = addOutPort("axisQCmd");
		_otgState = addOutPort("otgState");
		_remainingTime = addOutPort("remainingTime");
		_axisQCur = addInPort("axisQCur");

		// RampDownVelocity is sent as 1, and reordering the enum would change the value the module
		// receives.
		final FinalMotionBehavior finalMotionBehavior = FinalMotionBehavior.RampDownVelocity;
		addParameter("FinalMotionBehavior", finalMotionBehavior.ordinal());
	}

	protected void configureBase(final SPR spr, final Robot robot,
			final ParameterSet currentParams, final IJointMotionWithDestination reflexPTP)
	{

		// The mask holds one '1' per destination axis, so a seven-axis destination gives
		// "1111111"; the target parameters are numbered from 1, as in "TargetAx 1".
		final StringBuilder selection = new StringBuilder();
		addParameter("MaxAx", robot.getJointCount());
		for (int axIdx = 0; axIdx < reflexPTP.getDestination().getAxisCount(); axIdx++)
		{
			selection.append('1');
			addParameter("TargetAx " + (axIdx + 1), reflexPTP.getDestination().get(axIdx));
		}
		addParameter("Selection", selection.toString());

		// When the parameter set has no joint velocity or acceleration entry, a default built with
		// 1.0 is used instead.
		final AbstractMotionAxisParams vel = currentParams
				.optionalValue(
						RobotParameterSet.VELOCITY_JOINT_PARAM,
						new AbstractMotionAxisParams(1.0, true));
		final AbstractMotionAxisParams acc = currentParams
				.optionalValue(
						RobotParameterSet.ACCELERATION_JOINT_PARAM,
						new AbstractMotionAxisParams(1.0, true));
		// Only the J1 value of each factor is written, as one factor covering the module.
		addParameter("MaxVelFactor", vel.getAxisValue(JointEnum.J1));
		addParameter("MaxAccFactor", acc.getAxisValue(JointEnum.J1));

		// The condition text is built from the port's full name plus " < 0", so any negative state
		// stops with the message "OTG state < 0".
		spr.addStopCondition(String.format("%s < 0", _otgState.getFullName()))
				.markAsErrorStopCondition("OTG state < 0");

	}

	private static final Double MAXAxVelocityFactor = 2.303834612632515;

	private static final Double maxAxAccelerationFactor = 23.03834612632515;

	private static final Double maxAxJerkFactor = 1000.0;

	private Double _maxAxVelocityAsSerialized = MAXAxVelocityFactor;

	private Double _maxAxAccelerationAsSerialized = maxAxAccelerationFactor;

	private Double _maxAxJerkAsSerialized = maxAxJerkFactor;

	/**
	 * Returns the boxed field, while the two getters below unbox to double.
	 */
	public Double getMaxAxVelocityInRadPerSec()
	{
		return _maxAxVelocityAsSerialized;
	}

	/**
	 * @return max axis acceleration in rad/s^2
	 */
	public double getMaxAxAccellerationInRadPerSec2()
	{
		return _maxAxAccelerationAsSerialized;
	}

	/**
	 * @return max axis jerk in rad/s^3
	 */
	public double getMaxAxJerkInRadPerSec3()
	{
		return _maxAxJerkAsSerialized;
	}

	public OutPort getCommandedJointPositionOutPort()
	{
		return _axisQCmd;
	}

	public InPort getCurrentJointPositionInPort()
	{
		return _axisQCur;
	}

	public OutPort getRemainingTime()
	{
		return _remainingTime;
	}
}
