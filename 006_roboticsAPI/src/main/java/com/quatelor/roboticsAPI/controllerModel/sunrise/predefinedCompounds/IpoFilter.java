/*
 * Configures a "Filter" module instance named "IpoFilter" for one named device, with one "AxIn" in
 * port and one "AxOut" out port. disableInTuning and enableInTuning set the "DisableInTuning"
 * parameter to 1 or 0 respectively.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class IpoFilter extends Module
{
    private final InPort _axMsr;
    private final OutPort _axCmd;

    public IpoFilter(String deviceName)

    {
        super("Filter");
        setInstanceName("IpoFilter");
        addParameter("DeviceName", deviceName);
        _axMsr = addInPort("AxIn");
        _axCmd = addOutPort("AxOut");
    }

    public void disableInTuning()
    {
        // The flag is passed as an Integer, 1 here and 0 in enableInTuning; the constructor sets
        // no default for it.
        addParameter("DisableInTuning", Integer.valueOf(1));
    }

    public void enableInTuning()
    {
        addParameter("DisableInTuning", Integer.valueOf(0));
    }

    public InPort getAxMsr()
    {
        return _axMsr;
    }

    public OutPort getAxCmd()
    {
        return _axCmd;
    }

}
