package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class InPort extends Port
{

    /**
     * @param name
     */
    public InPort(String name)
    {
        super(name);
    }

    @Override
    public String toString()
    {
        return String.format("InPort(%s)", getName());
    }

    /**
     * set the value of the InPort
     * 
     * @param value
     */
    public final void setValue(Object value)
    {
        setInternalValue(value);
    }
}
