package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

/**
 * The PausenClown respects forces applied to a torque controled robot.
 * it is a module so parameters can be set.
 */
public class PausenClownModule extends Module {
	public PausenClownModule() {
		super("pausenClownModul");

		addParameter("DEBUG",0);

		addParameter("Kstiff_x00", 300.0);
		addParameter("Kstiff_x01", 300.0);
		addParameter("Kstiff_x02", 300.0);
		addParameter("Kstiff_x03", 50.0);
		addParameter("Kstiff_x04", 50.0);
		addParameter("Kstiff_x05", 50.0);

		addParameter("ForceLimit00", 0.02);
		addParameter("ForceLimit01", 0.02);
		addParameter("ForceLimit02", 0.03); 

		addParameter("PForceToSpeedgain00", 15.0);
		addParameter("PForceToSpeedgain01", 15.0);
		addParameter("PForceToSpeedgain02", -15.0);
	
		addParameter("gravCompTime", 0.5);
		addParameter("SpeedRestThreshold", 5.0);

		addParameter("BASE03",90.0);
	}
}
