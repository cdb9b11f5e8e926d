/*
 * Gives each compound kind a fixed upper-case name; for example, Pipe yields "PIPE".
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

public enum SunriseCompoundType
{
    Module("MODULE"), Pipe("PIPE"), Observer("OBSERVER");

    private String _name;

    private SunriseCompoundType(String typeName)
    {
        _name = typeName;
    }

    public String getTypeName()
    {
        return _name;
    }
}
