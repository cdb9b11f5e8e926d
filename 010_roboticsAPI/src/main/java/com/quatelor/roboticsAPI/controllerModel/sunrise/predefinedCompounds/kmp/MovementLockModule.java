/*
 * Declares a block with no inputs and a single output, created under the name "Stop", which
 * getStop hands out for wiring. The module name is passed as a literal rather than a constant.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class MovementLockModule extends Module
{

    /**
     * Creates a new {@link MovementLockModule}
     */
    public MovementLockModule()
    {
        super("MovementLockModule");
    }

    private final OutPort _stopSignal = addOutPort("Stop");

    public OutPort getStop()
    {
        return _stopSignal;
    }
}
