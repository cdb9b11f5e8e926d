/*
 * Base for LBR 5 variants: on a SunriseController it reads the hardware version over a
 * SunriseEcatCtrlBus, keyed by the robot's name, and returns that read's result state; on any
 * other controller it uses the inherited refresh.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.StatePortState;
import com.quatelor.roboticsAPI.controllerModel.VersionInfoData;

/**
 * Representation of an LBR 5 robot for the Sunrise controller model.
 * 
 * @see SunriseLBR5kg14
 * @see SunriseLBR5kg7
 * 
 */
public abstract class SunriseLBR5 extends SunriseLBR
{

	public SunriseLBR5(Controller controller, String name)
	{
		super(controller, name);
	}

	@Override
	public StatePortState refreshHardwareVersion()
	{
		Controller sc = getController();
		if (sc instanceof SunriseController)
		{
			SunriseEcatCtrlBus ctrlBus = new SunriseEcatCtrlBus((SunriseController) sc);
			
			VersionInfoData result = ctrlBus.readHardwareVersionInfo(getName());
		
			// The stored version items are replaced even when the result state reports a failed
			// read.
			_hardwareVersion = result.items;
			
			return result.resultState;
		}
		else
		{
			return super.refreshHardwareVersion();
		}
	}
}
