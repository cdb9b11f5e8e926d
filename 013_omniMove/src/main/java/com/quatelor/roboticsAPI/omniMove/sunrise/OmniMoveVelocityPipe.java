/*
 * Declares an active device, named "mobPipeVelRel" by default, with one speed-command input and
 * three debug outputs. The constructor creates the ports and seeds the outputs with zeros, so they
 * hold a defined value before anything else writes to them. The getters hand the ports to code
 * that wires the device.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class OmniMoveVelocityPipe extends ActiveDevice {
	private InPort _speedCmd;

	private OutPort _checkAxisQSpeedDelta, _checkAxisQSpeedDeltaMax, _checkIsValid;

	public OmniMoveVelocityPipe() {
		this("mobPipeVelRel");
	}

	/**
	 * Subclasses can pass a different device name here while keeping the same ports.
	 */
	protected OmniMoveVelocityPipe(String name) {
		super(name);
		_speedCmd = addInPort("speedCmd");

		_checkAxisQSpeedDelta = addOutPort("DBG_checkAxisQSpeedDelta");
		// Both delta ports start from this four-element zero array.
		double data[] = { 0.0, 0.0, 0.0, 0.0 };
		_checkAxisQSpeedDelta.setValue(data);

		_checkAxisQSpeedDeltaMax = addOutPort("DBG_checkAxisQSpeedDeltaMax");
		_checkAxisQSpeedDeltaMax.setValue(data);

		_checkIsValid = addOutPort("DBG_checkIsValid");
		_checkIsValid.setValue(0);
	}

	public InPort getSpeedCmd() {
		return _speedCmd;
	}

	public OutPort getAxisQSpeedDelta() {
		return _checkAxisQSpeedDelta;
	}

	public OutPort getAxisQSpeedDeltaMax() {
		return _checkAxisQSpeedDeltaMax;
	}

	public OutPort getIsValid() {
		return _checkIsValid;
	}

}
