package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.deviceModel.LBR;

/**
 * {@link Sensor} for torque related sensor datasets.
 * 
 * @see Sensor
 * @see TorqueSensorData
 */
public class SensorForExternalTorque extends Sensor<TorqueSensorData>
{
	private final LBR _lbr;
	
	/**
	 * Creates instance of a {@link SensorForExternalTorque} for the given {@link LBR}.
	 * 
	 * @param lbr
	 *            the {@link LBR}
	 */
	public SensorForExternalTorque(LBR lbr)
	{
		super(lbr.getController(), "SensorForExternalTorque of " + lbr.getName());
		_lbr = lbr;
	}
	
	/**
	 * Returns the {@link LBR} where the {@link SensorForExternalTorque} data will be received.
	 * 
	 * @return the {@link LBR} where the {@link SensorForExternalTorque} data will be received
	 */
	public LBR getLBR()
	{
		return _lbr;
	}
}
