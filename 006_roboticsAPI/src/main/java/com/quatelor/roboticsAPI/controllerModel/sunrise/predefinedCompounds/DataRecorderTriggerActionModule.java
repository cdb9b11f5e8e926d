/*
 * Declares a module of type "DataRecorderTriggerAction" with no ports or parameters of its own.
 * The constructor only passes the type name to Module.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class DataRecorderTriggerActionModule extends Module
{
    /**
     * module name
     */
    private static final String MODULE_NAME = "DataRecorderTriggerAction";

    /**
     * Constructor
     */
    public DataRecorderTriggerActionModule()
    {
        super(MODULE_NAME);
    }
}
