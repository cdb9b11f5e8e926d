/*
 * Simulates an output by storing its value in a field; the constructor picks a zero value matching
 * the data category, and the two setters replace it.
 */
package com.quatelor.roboticsAPI.ioModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.Controller;

/**
 * {@link MockedOutput}s represent Output I/O in a simulated
 * environment.
 *
 */
public class MockedOutput extends Output {
	
	private Number _value;

	public MockedOutput(Controller controller, String ioGroupName, String ioName, IOTypes dataType, int bitsize) {
		super(controller, ioGroupName, ioName, dataType, bitsize);

		// ANALOG starts as a Double, the integer categories as an Integer, and BOOLEAN as the int
		// form of false.
		switch (dataType) {
		case ANALOG:
			_value = 0d;
			break;

		case INTEGER:
		case UNSIGNED_INTEGER:
			_value = 0;
			break;

		case BOOLEAN:
			_value = CommonUtil.booleanToInt(false);
			break;

		default:
			_value = null;
		}
	}

	/**
	 * @return the value of this {@link MockedOutput}.
	 */
	@Override
	public Number getIOValue() {
		return _value;
	}

	/**
	 * Validates the given value and stores it as the value of this
	 * {@link MockedOutput}. Use {@link #setBooleanValue(boolean)} to set a
	 * Java boolean argument.
	 * 
	 * @param value
	 *            the value to set
	 */
	@Override
	public void setIOValue(Number value) {
		validateValue(value);
		// Stored as given, without conversion, so getIOValue returns the same Number object.
		_value = value;
	}

	@Override
	public void setBooleanValue(boolean value) {
		// Unlike setIOValue, this path does not call validateValue.
		_value = CommonUtil.booleanToInt(value);
	}
}
