/*
 * Declares an override module with an overrideCmd input, a time output and a ramp-down rate
 * parameter fixed at 0.01. The getters expose both ports for wiring, and there is no other logic.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

@SuppressWarnings("javadoc")
public class OldOverrideModule extends Module
{
	private final OutPort _timeOutport;
	private final InPort _overrideInport;

	public OldOverrideModule()
	{
		super("Override");
		_timeOutport = addOutPort("time");
		_overrideInport = addInPort("overrideCmd");
		addParameter("RampDownRate", 0.01);
	}

	public OutPort getTimeOutport()
	{
		return _timeOutport;
	}

	public InPort getOverrideInport()
	{
		return _overrideInport;
	}


}
