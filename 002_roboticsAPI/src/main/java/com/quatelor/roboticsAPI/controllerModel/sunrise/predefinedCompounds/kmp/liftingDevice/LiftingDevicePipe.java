/*
 * Declares the active device of type "LiftingDevice", which receives the commanded axis position
 * and velocity through two input ports. Load mass and control mode are set as parameters.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;

public class LiftingDevicePipe extends ActiveDevice
{
	private static final String LOAD_MASS_PARAMETER_NAME = "LoadMass";
	private static final String COUPLING_PARAMETER_NAME = "ControlMode";
	private InPort _axisVelCmd;
	private InPort _axisQCmd;

	public LiftingDevicePipe()
	{
		this("LinearAxisCtrl");
	}

	/**
	 * This constructor is protected so subclasses can register under another name; the public
	 * constructor uses "LinearAxisCtrl".
	 */
	protected LiftingDevicePipe(final String name)
	{
		super(name, "LiftingDevice");
		this._axisQCmd = this.addInPort("axisQCmd");
		this._axisVelCmd = this.addInPort("axisVelCmd");
	}

	public InPort getAxisVelCmd()
	{
		return _axisVelCmd;
	}

	public InPort getAxisQCmd()
	{
		return _axisQCmd;
	}

	public void setLoadMass(double loadMass)
	{
		addParameter(LOAD_MASS_PARAMETER_NAME, loadMass);
	}

	public void setCouplingMode(int couplingMode)
	{
		// The coupling mode is stored under the key "ControlMode".
		addParameter(COUPLING_PARAMETER_NAME, couplingMode);
	}
}
