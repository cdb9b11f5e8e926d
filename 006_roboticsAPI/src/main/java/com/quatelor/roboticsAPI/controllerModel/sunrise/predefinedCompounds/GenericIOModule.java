package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

// Module with a single out port named "<group>.<input/output>".
public class GenericIOModule extends Module
{
    public GenericIOModule(String groupName, String inOutName)
    {
        super("GenericIOModule");
        addOutPort(groupName + "." + inOutName);
    }
}
