/*
 * Simulates an input whose value is held in a field; the value is set at construction and can be
 * replaced through setValue, and getIOValue simply returns it.
 */
package com.quatelor.roboticsAPI.ioModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.Controller;

/**
 * {@link MockedInput}s represent Input I/O in a simulated environment.
 * 
 */
public class MockedInput extends Input {
	
	private Number _value;
	
	public MockedInput(Controller controller, String ioGroupName, String ioName, IOTypes dataType, int bitsize, 
			Object initialValue) {
		
		super(controller, ioGroupName, ioName, dataType, bitsize);
		
		// BOOLEAN inputs expect a Boolean, stored as an int via CommonUtil.booleanToInt; other
		// categories expect a Number, and a value of the wrong type throws ClassCastException.
		if (dataType == IOTypes.BOOLEAN) {
			_value = CommonUtil.booleanToInt(((Boolean) initialValue));
		} else {
			_value = (Number) initialValue;
		}
	}

	/**
	 * @return the value of this {@link MockedInput}.
	 */
	@Override
	public Number getIOValue() {
		return _value;
	}

	
	/**
	 * Uses the same conversion as the constructor and applies no range validation.
	 */
	public void setValue(Object value) {
		if (getDataType() == IOTypes.BOOLEAN) {
			_value = CommonUtil.booleanToInt(((Boolean) value));
		} else {
			_value = (Number) value;
		}
	}
}
