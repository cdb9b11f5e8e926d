package com.quatelor.roboticsAPI.sensorModel;

/**
 * Abstract implementation for sensor data which contains additionally the
 * creation time stamp <tt>(System.nanoTime())</tt>.
 * 
 */
public abstract class AbstractSensorData<T extends ISensorData<T>> implements ISensorData<T> {

	private final long _timestampNano;

	/**
	 * Default constructor which sets the time stamp.
	 */
	protected AbstractSensorData() {
		this._timestampNano = System.nanoTime();
	}

	@Override
	public final long getTimestamp() {
		return this._timestampNano;
	}
}
