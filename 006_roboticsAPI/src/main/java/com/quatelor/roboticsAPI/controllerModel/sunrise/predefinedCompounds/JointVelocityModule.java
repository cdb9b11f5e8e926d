/*
 * Streams velocity commands from a motion's data source. The constructor takes the watchdog
 * tolerance, cycle rate and data source from the motion, and exposes a Pos output backed by an
 * array sized to the robot's joint count. During tuning the outputs are held at zero. In the
 * active phase each call refreshes the array from the data source and scales it to per-millisecond
 * joint velocities.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.velocityControlled.JointVelocityDataSource;
import com.quatelor.roboticsAPI.motionModel.velocityControlled.VelocityControlledJointMotion;

@SuppressWarnings("javadoc")
public class JointVelocityModule extends RemoteModule
{
	/**
	 * The per-second maximum from the defaults divided by 1000, giving a per-millisecond limit.
	 */
	private static final double MAX_RAD_MILLI_VELOCITY = ((Double) RoboticsAPIDefaults
			.getRequiredParameter("MAX_RAD_SEC_VELOCITY")) / 1000.0;
	private final JointVelocityDataSource _dataSource;
	private final JointPosition _outVelocities;
	private int _tuningCounter = 0;

	private final OutPort _velocitiesOutport;
	private final OutPort _tCurrRel;
	private final int _jointsCount;
	// Backing array shared with the velocities outport
	private final double[] _outVelocitiesArray;


	public JointVelocityModule(SPR spr, Controller controller,
			VelocityControlledJointMotion motion)
	{
		super(spr, controller);
		super.setWatchdogTolerance(motion.getWatchdogTolerance());
		super.setCycleRate(motion.getCycleRate());
		_dataSource = motion.getDataSource();
		// The data source's device is cast to Robot, so any other device type fails here with a
		// ClassCastException.
		_jointsCount = ((Robot)_dataSource.getDevice()).getJointCount();
		_outVelocities = new JointPosition(_jointsCount);
		_outVelocitiesArray = _outVelocities.get();

		_velocitiesOutport = addOutPort("Pos", new SerializableDoubleArray(_outVelocitiesArray));
		_tCurrRel = addOutPort("TCurrRel", new SerializableDouble(0.0));
	}

	public OutPort getVelocitiesOutport()
	{
		return _velocitiesOutport;
	}

	@Override
	protected int tuning()
	{
		// Returns 1 for the first five calls and 2 from the sixth call on, because the counter
		// stops at 5. Every call also zeroes the outputs.
		int retVal = 1;
		if(_tuningCounter < 5)
		{
			_tuningCounter++;
		}
		else
		{
			retVal = 2;
		}

		for (int i = 0; i < _outVelocities.getAxisCount(); i++)
		{
			_outVelocities.set(i, 0.0);
		}

		return retVal;
	}

	@Override
	protected int active()
	{
		// A cancel request sets TCurrRel to 1.0 before the step runs. Nothing in this class sets
		// it back to another value.
		if(_dataSource.isCancel())
		{
			_tCurrRel.setValue(1.0);
		}
		step();
		return super.active();
	}

	protected void step()
	{
		// Each value is clamped to -1..1 and then scaled. For example, 1.7 becomes 1.0 and then
		// the full per-millisecond maximum, while -0.25 becomes a quarter of that maximum with a
		// negative sign.
		_dataSource.getCommandedVelocities(_outVelocitiesArray);
		for (int i = 0; i < _jointsCount; i++)
		{
			if(_outVelocitiesArray[i] > 1.0) _outVelocitiesArray[i] = 1.0;
			if(_outVelocitiesArray[i] < -1.0) _outVelocitiesArray[i] = -1.0;
			_outVelocitiesArray[i] *= MAX_RAD_MILLI_VELOCITY;
		}
	}

	public OutPort getTCurrRel()
	{
		return _tCurrRel;
	}

}
