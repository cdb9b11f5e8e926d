/*
 * Declares a module of type "ArithmeticOperation" with two inputs and one output. The constructor
 * creates the ports once and the getters hand them out for wiring, while the operation itself is
 * chosen only through the "Operator" parameter.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class ArithmeticOperationModule extends Module
{
	public static final String OPERATOR_PARAMETER_NAME = "Operator";
	private InPort _first;
	private InPort _second;
	private OutPort _result;

	public ArithmeticOperationModule()
	{
		super("ArithmeticOperation");
		_first = addInPort("First");
		_second = addInPort("Second");
		_result = addOutPort("Result");
	}

	public void setOperator(String operator)
	{
		// This literal has the same value as OPERATOR_PARAMETER_NAME, so the two must change
		// together.
		addParameter("Operator", operator);
	}

	public InPort getSecond()
	{
		return _second;
	}

	public InPort getFirst()
	{
		return _first;
	}

	public OutPort getResult()
	{
		return _result;
	}
}
