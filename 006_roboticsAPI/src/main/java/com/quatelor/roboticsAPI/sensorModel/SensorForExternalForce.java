package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * {@link Sensor} for force related sensor datasets.
 * 
 * @see Sensor
 * @see ForceSensorData
 * @see GetForceSensorDataRequest
 */
public class SensorForExternalForce extends Sensor<ForceSensorData>
{
	private final LBR _lbr;
	
	/**
	 * Creates instance of a {@link SensorForExternalForce} for the given {@link LBR}.
	 * 
	 * @param lbr
	 *            the {@link LBR}
	 */
	public SensorForExternalForce(LBR lbr)
	{
		super(lbr.getController(), "SensorForExternalForce of " + lbr.getName());
		_lbr = lbr;
	}
	
	/**
	 * Returns the {@code LBR} where the {@link SensorForExternalForce} data will be received.
	 * 
	 * @return the {@code LBR} where the {@link SensorForExternalForce} data will be received
	 */
	public LBR getLBR()
	{
		return _lbr;
	}
	
	@Override
	protected GetForceSensorDataRequest createRequest()
	{
		return new GetForceSensorDataRequest(this, _lbr.getFlange(), null);
	}
	
	/**
	 * Returns a {@link ForceSensorData} instance that corresponds to force sensor data that is observed and calculated
	 * by the controller. The given {@code measureFrame} is used as reference frame to which the force data will be
	 * related. The given {@code orientationFrame} used as reference frame transformation from world to the returned
	 * instance of the {@link ForceSensorData}.
	 * 
	 * @param measureFrame
	 *            the relative reference frame as reference to the force data to be returned; must not be {@code null};
	 * @param orientationFrame
	 *            the reference frame used as reference frame transformation from world to the new
	 *            {@link ForceSensorData} instance
	 * @return current {@link ForceSensorData}
	 */
	public ForceSensorData getSensorData(AbstractFrame measureFrame, AbstractFrame orientationFrame)
	{
		if(measureFrame == null)
		{
			throw new IllegalArgumentException("measureFrame is null");
		}
		
		GetForceSensorDataRequest req = new GetForceSensorDataRequest(this, measureFrame, orientationFrame);
		getController().getRequestService().performRequest(req);
		
		return req.getResult();
	}
}
