package com.quatelor.roboticsAPI.deviceModel;

/**
 * Contains the name of the measurement method and the time stamp of the measurement.
 * 
 */
public class MeasurementInformation {

	private String _measurementMethodName;
	private Long _measurementTimeStamp;

	/**
	 * Constructs a MeasurementInformation object with the given name of the measurement method and the time stamp of
	 * the measurement.
	 * 
	 * @param measurementMethodName
	 *            Name of the measurement method, which represents the method that was used to measure
	 * @param measurementTimeStamp
	 *            Time stamp of the measurement
	 */
	public MeasurementInformation(String measurementMethodName, Long measurementTimeStamp) {
		_measurementMethodName = measurementMethodName;
		_measurementTimeStamp = measurementTimeStamp;
	}

	/**
	 * Returns the name of the measurement method or proceeding.
	 * 
	 * @return The understandable name of the measurement method.
	 */
	public String getMeasurementMethodName() {
		return _measurementMethodName;
	}

	/**
	 * Returns the time stamp of the measurement.
	 * 
	 * @return The time stamp of the measurement.
	 */
	public Long getMeasurementTimeStamp() {
		return _measurementTimeStamp;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Measurement method: ");
		builder.append(_measurementMethodName);
		builder.append("; TimeStamp: ");
		builder.append(_measurementTimeStamp);
		return builder.toString();
	}
}
