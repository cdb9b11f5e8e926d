/*
 * Declares a "BasicPosOTG" module that turns its inputs into commanded position, velocity and
 * acceleration outputs. The inputs are a target position, the measured position, speed and
 * acceleration, speed and acceleration limits, a stop input and an override. All ports are final
 * and fixed in the constructor, so each getter always returns the same port object. The setters
 * store configuration as named parameters: degrees of freedom, position bounds, jerk limits and
 * two integer mode flags.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class BasicPosOTGModule extends Module
{

	private static final String PARAMETER_NAME_DOF = "DOF";
	private static final String PARAMETER_NAME_MINIMUM_POSITION = "MinPos";
	private static final String PARAMETER_NAME_MAXIMUM_POSITION = "MaxPos";
	private static final String PARAMETER_NAME_MAXIMUM_JERK = "MaxJerk";
	private static final String PARAMETER_NAME_OPEN_LOOP_PLANNING = "OpenLoopPlanning";
	private static final String PARAMETER_NAME_OPEN_START_FROM_STAND_STILL = "StartFromStandstill";

	private final OutPort _posCmd;
	private final OutPort _velCmd;
	private final OutPort _accCmd;

	private final InPort _targetPos;
	private final InPort _posMsr;
	private final InPort _speedMsr;
	private final InPort _accelMsr;
	private final InPort _maxAccel;
	private final InPort _maxSpeed;
	private final InPort _stop;
	private final InPort _override;

	public BasicPosOTGModule()
	{
		super("BasicPosOTG");

		this._posCmd = addOutPort("PosCmd");
		this._velCmd = addOutPort("VelCmd");
		this._accCmd = addOutPort("AccCmd");

		this._targetPos = addInPort("TargetPos");
		this._posMsr = addInPort("PosMsr");
		this._speedMsr = addInPort("SpeedMsr");
		this._accelMsr = addInPort("AccelMsr");
		this._maxAccel = addInPort("MaxAccel");
		this._maxSpeed = addInPort("MaxSpeed");
		this._stop = addInPort("Stop");
		this._override = addInPort("Override");
	}

	public OutPort getPosCmd()
	{
		return _posCmd;
	}

	public OutPort getVelCmd()
	{
		return _velCmd;
	}

	public OutPort getAccCmd()
	{
		return _accCmd;
	}

	public InPort getTargetPos()
	{
		return _targetPos;
	}

	public InPort getPosMsr()
	{
		return _posMsr;
	}

	public InPort getSpeedMsr()
	{
		return _speedMsr;
	}

	public InPort getAccelMsr()
	{
		return _accelMsr;
	}

	public InPort getMaxAccel()
	{
		return _maxAccel;
	}

	public InPort getMaxSpeed()
	{
		return _maxSpeed;
	}

	public InPort getStop()
	{
		return _stop;
	}

	public InPort getOverride()
	{
		return _override;
	}

	public void setDOF(int value)
	{
		addParameter(PARAMETER_NAME_DOF, value);
	}

	/**
	 * Minimum and maximum position are set by separate calls, so nothing here checks that the
	 * minimum lies below the maximum.
	 */
	public void setMinPos(double minPos)
	{
		addParameter(PARAMETER_NAME_MINIMUM_POSITION, minPos);
	}

	public void setMaxPos(double maxPos)
	{
		addParameter(PARAMETER_NAME_MAXIMUM_POSITION, maxPos);
	}

	/**
	 * Unlike the scalar position bounds, the maximum jerk is passed as a double array.
	 */
	public void setMaxJerk(double[] maxJerk)
	{
		addParameter(PARAMETER_NAME_MAXIMUM_JERK, maxJerk);
	}

	/**
	 * Open-loop planning and start-from-standstill are given as int values rather than booleans,
	 * in the same int form used for DOF.
	 */
	public void setOpenLoopPlanning(int openLoopPlanning)
	{
		addParameter(PARAMETER_NAME_OPEN_LOOP_PLANNING, openLoopPlanning);
	}

	public void setStartFromStandstill(int startFromStandstill)
	{
		addParameter(PARAMETER_NAME_OPEN_START_FROM_STAND_STILL, startFromStandstill);
	}

}
