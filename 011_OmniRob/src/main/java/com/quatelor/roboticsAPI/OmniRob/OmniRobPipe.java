/*
 * Registers one input port, "speedCmd", at construction and hands it out through getSpeedCmd; the
 * superclass receives two fixed strings plus the given device name.
 */
package com.quatelor.roboticsAPI.OmniRob;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;

class OmniRobPipe extends ActiveDevice
{
    private InPort _speedCmd = addInPort("speedCmd");


    public OmniRobPipe(String deviceName)
    {
        super("mobPipeVelRel", deviceName, "MobPlatPipe");
    }


    public InPort getSpeedCmd()
    {
        return _speedCmd;
    }

}
