/*
 * Declares a module of type "DynDFELogger" that adds no ports or parameters; its constructor only
 * passes that type name to Module.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class DynDFELoggerModule extends Module
{
    /**
     * module name
     */
    private static final String MODULE_NAME = "DynDFELogger";

    /**
     * Constructor
     */
    public DynDFELoggerModule()
    {
        super(MODULE_NAME);
    }
}
