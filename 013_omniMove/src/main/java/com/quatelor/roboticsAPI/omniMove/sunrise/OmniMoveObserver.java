/*
 * Declares an observer module for one drive group, named "MobPlatObs@" followed by the group name,
 * with output ports for odometry and odometry speed. The mapper shown wires only the speed port.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class OmniMoveObserver extends ObserverModule {
	
	private final OutPort _odoMsr;
	private final OutPort _speedMsr = addOutPort("odoSpeedMsr");

	public OmniMoveObserver(String driveGroupName, SPR parent) {
		super("MobPlatObs@" + driveGroupName, parent);
		_odoMsr = addOutPort("odoMsr");
	}
	
	public OutPort getOdoMsr(){
		return _odoMsr;
	}

	public OutPort getSpeedMsr() {
		return _speedMsr;
	}
}
