/*
 * Declares a device observer module, bound to a device name inside a given SPR, that exposes six
 * output ports: commanded axis speed, torque and control mode, measured axis position and torque,
 * and an OS timestamp. Each port is created once by a field initializer and handed out unchanged
 * by its getter, so an SPR can assign or register it.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise.mobPlatSimulation;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DeviceObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class VirtualMobPlatObserver extends DeviceObserverModule
{

	public VirtualMobPlatObserver ( String observerName, String deviceName, SPR parent )
	{
		super(observerName, deviceName, parent);
	}

	/**
	 * These initializers run after the superclass constructor and before the rest of the
	 * constructor body, so each port is added to an already constructed module.
	 */
	private OutPort	_jointsAxisQSpeedCmdT1m	= addOutPort("axisQSpeedCmdT1m");

	private OutPort	_jointsAxisTauCmdT1m	= addOutPort("axisTauCmdT1m");
	private OutPort	_jointsAxisCtrlModeT1m	= addOutPort("axisCtrlModeT1m");
	private OutPort	_jointsAxisQMsr			= addOutPort("axisQMsr");
	private OutPort	_jointsAxisTauMsr		= addOutPort("axisTauMsr");

	private OutPort	_osTimeStamp			= addOutPort("osTimeStamp");

	public OutPort getJointsAxisQSpeedCmdT1m()
	{
		return _jointsAxisQSpeedCmdT1m;
	}

	public OutPort getJointsAxisTauCmdT1m()
	{
		return _jointsAxisTauCmdT1m;
	}

	public OutPort getJointsAxisCtrlModeT1m()
	{
		return _jointsAxisCtrlModeT1m;
	}

	public OutPort getJointsAxisQMsr()
	{
		return _jointsAxisQMsr;
	}

	public OutPort getJointsAxisTauMsr()
	{
		return _jointsAxisTauMsr;
	}

	public OutPort getOsTimeStamp()
	{
		return _osTimeStamp;
	}


}
