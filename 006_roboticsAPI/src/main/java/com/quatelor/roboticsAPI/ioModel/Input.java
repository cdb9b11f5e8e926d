/*
 * Represents a configured input. The constructor only forwards identity, data category and width
 * to AbstractIO, and reading is expressed as a ReadIORequest built from those same values.
 */
package com.quatelor.roboticsAPI.ioModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.requestModel.ReadIORequest;

/**
 * {@link Input}s provide the methods to access IO Values that are configured as
 * inputs. There are different types of Inputs such as Inputs on digital (D) or
 * analog (A) level. Boolean values are mapped to 1-bit integer values.
 * 
 * 
 */
public class Input extends AbstractIO {

	public Input(Controller controller, String ioGroupName, String ioName, IOTypes ioDataType, int bitsize) {
		super(controller, ioGroupName, ioName, ioDataType, bitsize);
	}

	/**
	 * @return a request reading the value of this Input.
	 */
	@Override
	protected ReadIORequest getReadIORequest() {
		// A new request is built on every call.
		return new ReadIORequest(getIOGroupName(), getIOName(), false, getDataType(), getBitSize());
	}

}
