package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * Implementation of request used to retrieve {@link ForceSensorData} from {@link SensorForExternalForce}.
 * 
 * @see GetSensorDataRequest
 * @see SensorForExternalForce
 */
public class GetForceSensorDataRequest extends GetSensorDataRequest<ForceSensorData>
{
	private final AbstractFrame _measureFrame;
	private final AbstractFrame _orientationFrame;
	
	/**
	 * Creates new request for reading {@link ForceSensorData} from given {@link SensorForExternalForce}.
	 * <p>
	 * The acquired {@link ForceSensorData} will refer to the given {@code measureFrame} and transformed to the
	 * {@code orientationFrame} as reference frame transformation from World to the {@link ForceSensorData}.
	 * 
	 * @param sensor
	 *            the {@link SensorForExternalForce}
	 * @param measureFrame
	 *            the measuring frame to which the returned {@link ForceSensorData} will be relative to
	 * @param orientationFrame
	 *            the reference frame for transforming the acquired {@link ForceSensorData}
	 */
	public GetForceSensorDataRequest(SensorForExternalForce sensor, AbstractFrame measureFrame,
			AbstractFrame orientationFrame)
	{
		super(sensor);
		if(measureFrame == null)
		{
			throw new IllegalArgumentException("measureFrame is null");
		}
		_measureFrame = measureFrame;
		_orientationFrame = orientationFrame;
	}
	
	@Override
	public SensorForExternalForce getDevice()
	{
		return (SensorForExternalForce) super.getDevice();
	}
	
	/**
	 * Returns the relative measuring frame of the {@link SensorForExternalForce}.
	 * 
	 * @return the relative measuring frame of the {@link SensorForExternalForce}
	 */
	public AbstractFrame getMeasureFrame()
	{
		return this._measureFrame;
	}
	
	/**
	 * Returns the reference orientation frame as reference frame transformation from World to the
	 * {@link ForceSensorData}.
	 * 
	 * @return the reference orientation frame as reference frame transformation from World to the
	 *         {@link ForceSensorData}
	 */
	public AbstractFrame getOrientationFrame()
	{
		return this._orientationFrame;
	}
}
