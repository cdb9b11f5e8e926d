package com.quatelor.roboticsAPI.omniMove.sunrise.mobPlatSimulation;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;

public class VirtualMobPlatActiveDevice extends ActiveDevice
{


	public VirtualMobPlatActiveDevice ( String deviceName, String pipeName )
	{
		super(deviceName, pipeName);
		//Define the input ports of the device
		addInPort("ctrlMode");
		addInPort("axisQSpeedCmd");
		addInPort("axisDriveStateMsr");
		addInPort("forceSuperpose");
		addInPort("axisQSpeedSuperpose");

		//Define the output ports of the device
		addOutPort("DBG_axisQCmd");
		addOutPort("DBG_axisTauCmd");
		
		addParameter("MAINTAININGTIMEOUT", 0.);
	}

}
