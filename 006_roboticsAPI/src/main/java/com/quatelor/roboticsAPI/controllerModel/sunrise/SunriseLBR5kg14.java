package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.Controller;

/**
 * Representation of the LBR 5 robot with 14kg payload for the Sunrise
 * controller model.
 * 
 */
public class SunriseLBR5kg14 extends SunriseLBR5
{

	public SunriseLBR5kg14(Controller controller, String name)
	{
		super(controller, name);
	}

	@Override
	protected void initGmsSensorLimits()
	{
		this._gmsSensorLimits = new double[] {
		320, 320, 176, 176, 110, 40, 40
		};
	}
}
