package com.quatelor.roboticsAPI.sensorModel;

/**
 * Interface for processors of acquired sensor data.
 * 
 * @param <T>
 *            the generic sensor dataset type
 * 
 * @see Sensor
 * @see ISensorData
 */
public interface ISensorDataProcessor<T extends ISensorData<T>>
{
	/**
	 * Function process the acquired sensor data.
	 * 
	 * @param sensorData
	 *            the acquired sensor data
	 * 
	 * @return the processed sensor data
	 */
	T process(T sensorData);
}
