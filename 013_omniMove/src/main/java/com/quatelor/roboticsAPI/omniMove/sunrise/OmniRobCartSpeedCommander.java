/*
 * Declares a module named "cartSpeedCommander" with three output ports: a cartesian speed command,
 * a command count and the time since the last speed was set. The constructor creates the ports,
 * and the getters expose them for wiring.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class OmniRobCartSpeedCommander extends Module {

	private OutPort _cartSpeedCmd, _cartSpeedCount, _timeAfterLastSetCartSpeed;

	public OmniRobCartSpeedCommander() {
		super("cartSpeedCommander");
		_cartSpeedCmd = addOutPort("cartSpeedCmd");
		_cartSpeedCount = addOutPort("cartSpeedCount");
		_timeAfterLastSetCartSpeed = addOutPort("timeAfterLastSetCartSpeed");

	}

	public OutPort getCartSpeedCmd() {
		return _cartSpeedCmd;
	}

	public OutPort getCartSpeedCount() {
		return _cartSpeedCount;
	}

	public OutPort getTimeAfterLastSetCartSpeed() {
		return _timeAfterLastSetCartSpeed;
	}
}
