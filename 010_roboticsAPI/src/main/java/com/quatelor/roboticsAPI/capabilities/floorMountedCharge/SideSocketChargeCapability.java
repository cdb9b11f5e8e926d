/*
 * Controls charging through a side charge socket by reading a "socket connected" boolean input and
 * writing a "charging enable" boolean output on the robot controller's IO groups. Charging can
 * only be enabled while the input reports a plugged socket, while disabling is always allowed.
 * Both paths go through enableChargeOnBMS, which writes the output only when its value would
 * change.
 */
package com.quatelor.roboticsAPI.capabilities.floorMountedCharge;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.Input;
import com.quatelor.roboticsAPI.ioModel.Output;

public class SideSocketChargeCapability implements ISideSocketChargeCapability {

    /**
     * IO group and signal names used to look up the two boolean IOs on the controller; each IO is
     * one boolean bit wide.
     */
    private static final String BMS_IOGROUP_NAME = "BMS";

    private static final String CHARGING_ENABLE_IO_NAME = "ChargingEnable";
    private static final String CONTROL_PANEL_IOGROUP_NAME = "ControlPanel";
    private static final String CHARGE_SOCKET_PLUGGED_IO_NAME = "SOCKET_CONNECTED";
    /**
     * Read on every enable request, so the plug check reflects the live signal rather than a
     * cached value.
     */
    private final Input _chargeSocketConnectedIO;
    private final Output _enableChargeIO;

    public SideSocketChargeCapability(Controller controller) {
        _chargeSocketConnectedIO = new Input(controller, CONTROL_PANEL_IOGROUP_NAME, CHARGE_SOCKET_PLUGGED_IO_NAME,
                IOTypes.BOOLEAN, IOTypes.BOOLEAN.getMaxBitSize());
        _enableChargeIO = new Output(controller, BMS_IOGROUP_NAME, CHARGING_ENABLE_IO_NAME, IOTypes.BOOLEAN,
                IOTypes.BOOLEAN.getMaxBitSize());
    }

    /*
     * for Unit testing
     */
    public SideSocketChargeCapability(Input chargeSocketConnectedIO,
                                      Output enableChargeIO) {
        // Lets callers inject ready-made IO objects instead of building them from a controller.
        this._chargeSocketConnectedIO = chargeSocketConnectedIO;
        this._enableChargeIO = enableChargeIO;
    }

    @Override
    public void enableSocketCharge() {
        // Refuses to enable before touching the output, so an unplugged socket leaves the charge
        // signal as it was and the caller gets an IllegalStateException.
        if (!isSideSocketPlugConnected()) {
            throw new IllegalStateException("Side socket charger not plugged in.");
        }
        enableChargeOnBMS(true);
    }

    @Override
    public void disableSocketCharge() {
        // Disabling skips the plug check, so charging can be stopped even after the plug has been
        // pulled.
        enableChargeOnBMS(false);
    }

    protected boolean isSideSocketPlugConnected() {
        return _chargeSocketConnectedIO.getBooleanIOValue();
    }

    /**
     * write new charging state to BMS
     *
     * @param enableCharge true - enable charging; false - disable charging
     * @return true if event was sent (reasons for sending are: state change)
     */
    protected boolean enableChargeOnBMS(boolean enableCharge) {
        // Reads the current output first so unchanged requests cause no write; for example, with
        // the output already true, enableChargeOnBMS(true) writes nothing and returns false, while
        // enableChargeOnBMS(false) writes false and returns true.
        final boolean previousValue = _enableChargeIO.getBooleanIOValue();
        if (previousValue != enableCharge) {
            _enableChargeIO.setBooleanValue(enableCharge);
            return true;
        }
        return false;
    }

}
