/*
 * Wraps a "forceFunctionGenerator" module that has a single "wrenchCmd" out port. configure copies
 * the sine settings of a CartesianSineImpedanceControlMode into the module's parameters.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianSineImpedanceControlMode;

public class ForceFunctionGeneratorModule extends Module
{
    private final OutPort _wrenchCmd;

    public ForceFunctionGeneratorModule()
    {
        super("forceFunctionGenerator");
        _wrenchCmd = addOutPort("wrenchCmd");
    }

    public OutPort getWrenchCmdOutPort()
    {
        return _wrenchCmd;
    }

    /**
     * Stores each of the seven getter results unchanged as one parameter under the name shown,
     * with no unit conversion or range check here.
     */
    public void configure(CartesianSineImpedanceControlMode controlMode)
    {
        addParameter("Amplitude", controlMode.getAmplitude());
        addParameter("Bias", controlMode.getBias());
        addParameter("Frequency", controlMode.getFrequency());
        addParameter("Phase", controlMode.getPhase());
        addParameter("fallTime", controlMode.getFallTime());
        addParameter("holdTime", controlMode.getHoldTime());
        addParameter("riseTime", controlMode.getRiseTime());
    }
}
