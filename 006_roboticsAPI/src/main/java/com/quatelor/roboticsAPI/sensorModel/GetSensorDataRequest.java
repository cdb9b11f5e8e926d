package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.requestModel.AbstractDeviceRequest;

/**
 * Implementation of generic request used to retrieve sensor data from a sensor. The request holds the resulting
 * sensor data.
 * 
 * @see Sensor
 * @see AbstractDeviceRequest
 * 
 * @param <T>
 *            the generic sensor data type
 */
public class GetSensorDataRequest<T extends ISensorData<T>> extends AbstractDeviceRequest
{
	private T _resultData;
	
	/**
	 * Creates request for the given {@link Sensor}.
	 * 
	 * @param sensor
	 *            the {@link Sensor}
	 */
	public GetSensorDataRequest(Sensor<T> sensor)
	{
		super(sensor);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Sensor<T> getDevice()
	{
		return (Sensor<T>) super.getDevice();
	}
	
	/**
	 * Set received data as result for this request.
	 * 
	 * @param resultData
	 *            received raw sensor data
	 */
	public void setResult(T resultData)
	{
		_resultData = resultData;
	}
	
	/**
	 * Returns the result data.
	 * 
	 * @return result data
	 */
	@Override
	public T getResult()
	{
		return _resultData;
	}
}
