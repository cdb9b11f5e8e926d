/*
 * Simulates an analog output whose value lives in a field starting at 0.0; getIOValue and
 * setIOValue work only on that field.
 */
package com.quatelor.roboticsAPI.ioModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;

/**
 * {@link MockedAnalogOutput}s represent AnalogOutput I/O in a simulated
 * environment.
 * 
 */
public class MockedAnalogOutput extends AnalogOutput {

	private double _value;
		
	public MockedAnalogOutput(Controller controller, String ioGroupName, String ioName, IOTypes dataType, int bitsize, 
			double rangeStart, double rangeEnd) {
		super(controller, ioGroupName, ioName, dataType, bitsize, rangeStart, rangeEnd);
		_value = 0d;
	}

	/**
	 * @return the value of this {@link MockedAnalogOutput}.
	 */
	@Override
	public Number getIOValue() {
		return _value;
	}

	/**
	 * Validates the given value and stores it as the value of this
	 * {@link MockedAnalogOutput}.
	 * 
	 * @param value
	 *            the value to set
	 */
	@Override
	public void setIOValue(Number value) {
		// The field changes only after validateValue returns normally, and doubleValue() stores
		// any Number as a double, so an Integer 3 reads back as 3.0.
		validateValue(value);
		_value = value.doubleValue();
	}
}
