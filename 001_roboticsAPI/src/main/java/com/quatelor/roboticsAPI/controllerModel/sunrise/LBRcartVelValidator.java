/*
 * A module registered as "LBRcartVelValidator" whose constructor registers five named input ports
 * through addInPort and keeps each returned port in a field, so callers can get it from the
 * matching getter and connect it.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

class LBRcartVelValidator extends Module
{

	private InPort _jacobian;
	private InPort _axisQCmd;
	private InPort _axisQMsr;
	private InPort _operationMode;
	private InPort _overrideCmd;

	LBRcartVelValidator()
	{
		super("LBRcartVelValidator");

		_jacobian = addInPort("jacobian");

		_axisQCmd = addInPort("axisQCmd");

		_axisQMsr = addInPort("axisQMsr");

		_operationMode = addInPort("OperationMode");

		_overrideCmd = addInPort("OverrideCmd");
	}

	public InPort getJacobian()
	{
		return _jacobian;
	}

	public InPort getAxisQCmd()
	{
		return _axisQCmd;
	}

	public InPort getAxisQMsr()
	{
		return _axisQMsr;
	}

	public InPort getOperationMode()
	{
		return _operationMode;
	}

	public InPort getOverrideCmd()
	{
		return _overrideCmd;
	}

	/**
	 * Replaces only the field that getOverrideCmd returns; the new port is not passed to
	 * addInPort.
	 */
	public void setOverrideCmd(final InPort overrideCmd)
	{
		_overrideCmd = overrideCmd;
	}

}
