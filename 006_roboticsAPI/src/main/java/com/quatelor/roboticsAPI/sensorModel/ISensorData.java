package com.quatelor.roboticsAPI.sensorModel;

/**
 * Interface which each sensor dataset implements.
 * 
 * @param <T>
 *            the generic sensor dataset type
 */
public interface ISensorData<T extends ISensorData<T>>
{
	
	/**
	 * Method returns the timestamp.
	 * 
	 * @return The timestamp.
	 */
	public long getTimestamp();
}
