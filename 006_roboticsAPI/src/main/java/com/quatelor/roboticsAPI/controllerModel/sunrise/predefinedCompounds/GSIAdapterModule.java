/*
 * Declares a module of type "GSIAdapter" that adds no ports or parameters; its constructor only
 * passes that type name to Module.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class GSIAdapterModule extends Module
{
    /**
     * module name
     */
    private static final String MODULE_NAME = "GSIAdapter";

    /**
     * Constructor
     */
    public GSIAdapterModule()
    {
        super(MODULE_NAME);
    }
}
