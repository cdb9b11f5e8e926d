package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.deviceModel.LBR;

/**
 * {@link Sensor} for torque related sensor datasets.
 * 
 * @see Sensor
 * @see TorqueSensorData
 */
public class SensorForMeasuredTorque extends Sensor<TorqueSensorData>
{
	private final LBR _lbr;
	
	/**
	 * Creates instance of a {@link SensorForMeasuredTorque} for the given {@link LBR}.
	 * 
	 * @param lbr
	 *            the {@link LBR}
	 */
	public SensorForMeasuredTorque(LBR lbr)
	{
		super(lbr.getController(), "SensorForMeasuredTorque of " + lbr.getName());
		_lbr = lbr;
	}
	
	/**
	 * Returns the {@link LBR} where the {@link SensorForMeasuredTorque} data will be received.
	 * 
	 * @return the {@link LBR} where the {@link SensorForMeasuredTorque} data will be received
	 */
	public LBR getLBR()
	{
		return _lbr;
	}
}
