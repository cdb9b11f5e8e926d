/*
 * Gives each compound mode a fixed name string; for example, KernelMode yields "KERNEL".
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

public enum SunriseCompoundMode
{
    UserMode("RTP"), KernelMode("KERNEL");

    private String _name;

    private SunriseCompoundMode(String modeName)
    {
        _name = modeName;
    }

    public String getModeName()
    {
        return _name;
    }
}
