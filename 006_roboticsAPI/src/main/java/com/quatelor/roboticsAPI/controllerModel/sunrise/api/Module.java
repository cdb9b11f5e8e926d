package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

/**
 * Represents a logic module for the DirectoryService.
 * <p>
 * Such modules will also get deployed on the controller and thus contain java code.
 *
 */
public class Module extends SPRComponent
{
    /**
     * @param name
     *            The version specific locator (see {@link SPR#getLocator()}) of the module.
     */
    public Module(String name)
    {
        super(name);
    }

    @Override
    public String getComponentType()
    {
        return "SRMODULE";
    }

    @Override
    public String getComponentVersion()
    {
        return "2.0";
    }
}
