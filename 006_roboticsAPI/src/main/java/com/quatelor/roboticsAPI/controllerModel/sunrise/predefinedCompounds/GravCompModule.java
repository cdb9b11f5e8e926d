/*
 * Declares a "gravCompModul" module and sets four fixed numeric parameters in its constructor. It
 * adds no ports and has no method to change the values later.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

public class GravCompModule extends Module
{

    public GravCompModule()
    {
        super("gravCompModul");
        addParameter("axisQThreshold", 0.3);
        addParameter("axisTauThresholdScale", 0.05);
        addParameter("gravCompTime", 4.0);
        addParameter("maxExtTorqueScale", 0.3);
    }

}
