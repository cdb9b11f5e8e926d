/*
 * Configures an online planner module that takes the robot position, velocities and a watchdog
 * signal and outputs a new robot position. The constructor's cartesian flag sets the mode for the
 * object's whole life. It picks the default acceleration and the PlanningType value, and decides
 * whether alpha ports exist.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;

@SuppressWarnings("javadoc")
public class OnlinePlanner extends Module
{
	private static final double DEFAULT_JOINT_ACCELERATION_FACTOR = 1e-5;
	private static final double DEFAULT_CARTESIAN_ACCELERATION_FACTOR = 1e-3;

	private final InPort _robotPositionInport;
	private final InPort _velocitiesInport;
	private final InPort _watchdogInport;
	private final OutPort _newRobotPositionOutport;
	private final Parameter<Double> _acceleration;
	private final Parameter<Integer> _axesCount;
	private final InPort _alphaInport;
	private final OutPort _alphaOutport;
	/**
	 * setAcceleration reads this flag to choose the matching scaling factor.
	 */
	private final boolean _cartesian;

	public OnlinePlanner(boolean cartesian)
	{
		super("OnlinePlanner");
		_cartesian = cartesian;
		_robotPositionInport = addInPort("RobotPositionInport");
		_velocitiesInport = addInPort("VelocitiesInport");
		_watchdogInport = addInPort("WatchdogInport");
		_newRobotPositionOutport = addOutPort("NewRobotPositionOutport");
		addParameter("EmergencyDeceleration", 2e-4);
		_axesCount = addParameter("AxesCount", 7);
		if(cartesian)
		{
			_alphaInport = addInPort("AlphaInport");
			_alphaOutport = addOutPort("AlphaOutport");
			_acceleration = addParameter("Acceleration", DEFAULT_CARTESIAN_ACCELERATION_FACTOR);
			addParameter("PlanningType", 1);
		}
		else
		{
			_acceleration = addParameter("Acceleration", DEFAULT_JOINT_ACCELERATION_FACTOR);
			// In joint mode the alpha ports stay null, so getAlphaInport and getAlphaOutport
			// return null.
			_alphaInport = null;
			_alphaOutport = null;
			addParameter("PlanningType", 0);
		}
	}

	public InPort getRobotPositionInport()
	{
		return _robotPositionInport;
	}

	public InPort getVelocitiesInport()
	{
		return _velocitiesInport;
	}

	public InPort getWatchdogInport()
	{
		return _watchdogInport;
	}

	public OutPort getNewRobotPositionOutport()
	{
		return _newRobotPositionOutport;
	}

	public void setAcceleration(double acceleration)
	{
		// The caller's value is a multiple of the mode's default. For example, 2.0 gives 2e-5 in
		// joint mode, 0.5 gives 5e-4 in cartesian mode, and 1.0 restores the default.
		_acceleration.setValue(acceleration * (_cartesian ? DEFAULT_CARTESIAN_ACCELERATION_FACTOR : DEFAULT_JOINT_ACCELERATION_FACTOR));
	}
	public void setAxesCount(int axesCount)
	{
		// Replaces the default of 7 set in the constructor.
		_axesCount.setValue(axesCount);
	}

	public OutPort getAlphaOutport()
	{
		return _alphaOutport;
	}

	public InPort getAlphaInport()
	{
		return _alphaInport;
	}
}
