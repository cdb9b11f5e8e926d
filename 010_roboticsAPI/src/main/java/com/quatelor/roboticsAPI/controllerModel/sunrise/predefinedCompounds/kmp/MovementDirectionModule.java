package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;

/**
 * Takes the current cartesian speed of the mobile platform.
 *
 */
public class MovementDirectionModule extends Module
{
    /**
     * Creates the {@link MovementDirectionModule} module
     */
    public MovementDirectionModule()
    {
        super("MovementDirectionModule");
    }

    private final InPort _cartSpeedMsrPort = addInPort("cartSpeedMsr");

    public InPort getCartSpeedMsrPort()
    {
        return _cartSpeedMsrPort;
    }

}
