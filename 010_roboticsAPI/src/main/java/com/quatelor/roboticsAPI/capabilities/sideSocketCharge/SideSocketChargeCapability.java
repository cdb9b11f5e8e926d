/*
 * Reports whether a side charger is plugged in by reading one boolean input. The controller
 * constructor builds that input from the SOCKET_CONNECTED signal of the ControlPanel I/O group,
 * while the other constructor takes an existing Input.
 */
package com.quatelor.roboticsAPI.capabilities.sideSocketCharge;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.Input;

public class SideSocketChargeCapability implements ISideSocketChargeCapability
{
    private final static String CONTROL_PANEL_IOGROUP_NAME = "ControlPanel";
    private final static String CHARGE_SOCKET_PLUGGED_IO_NAME = "SOCKET_CONNECTED";


    private final Input _chargeSocketConnectedIO;

    public SideSocketChargeCapability(final Controller controller)
    {
        _chargeSocketConnectedIO = new Input(controller, CONTROL_PANEL_IOGROUP_NAME, CHARGE_SOCKET_PLUGGED_IO_NAME, IOTypes.BOOLEAN, IOTypes.BOOLEAN.getMaxBitSize());
    }

    public SideSocketChargeCapability(final Input chargeSocketConnectedIO)
    {
        // The input is not checked here, so a null only fails when isChargerConnected is called.
        this._chargeSocketConnectedIO = chargeSocketConnectedIO;
    }

    /**
     * See {@link ISideSocketChargeCapability#isChargerConnected()}.
     */
    @Override
    public boolean isChargerConnected()
    {
        // This class keeps no copy of the value, so each call returns what the input reports at
        // that moment.
        return _chargeSocketConnectedIO.getBooleanIOValue();
    }
}
