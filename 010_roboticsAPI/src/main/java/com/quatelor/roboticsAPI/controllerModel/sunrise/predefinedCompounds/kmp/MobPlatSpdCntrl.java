/*
 * Declares a speed control block with four inputs (measured and commanded Cartesian position and
 * speed) and two outputs, an odometry speed command and a tracking error flag. The ports are
 * fields initialized after super(MODULE_NAME) returns, and the getters hand out those fixed port
 * objects for wiring.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Takes the path variables as input and calculates the necessary commands for the motor controllers.
 * 
 */
public class MobPlatSpdCntrl extends Module
{
    /**
     * Starts with a lower-case letter, unlike the class name; this exact string is what reaches
     * the base constructor.
     */
    private final static String MODULE_NAME = "mobPlatSpdCntrl";

    /**
     * Creates a new {@link MobPlatSpdCntrl}.
     */
    public MobPlatSpdCntrl()
    {
        super(MODULE_NAME);
    }

    private final InPort _cartPosMsr = addInPort("cartPosMsr");
    private final InPort _cartSpeedMsr = addInPort("cartSpeedMsr");
    private final InPort _cartPosCmd = addInPort("cartPosCmd");
    private final InPort _cartSpeedCmd = addInPort("cartSpeedCmd");
    private final OutPort _odoSpeedCmd = addOutPort("odoSpeedCmd");
    private final OutPort _trackingErrorExceeded = addOutPort("trackingErrorExceeded");

    public InPort getCartPosMsrPort()
    {
        return _cartPosMsr;
    }

    public InPort getCartSpeedMsrPort()
    {
        return _cartSpeedMsr;
    }

    /**
     * Returns the port created as "cartPosCmd", although the getter name says Des.
     */
    public InPort getCartPosDesPort()
    {
        return _cartPosCmd;
    }

    public InPort getCartSpeedDesPort()
    {
        return _cartSpeedCmd;
    }

    public OutPort getOdoSpeedCmdPort()
    {
        return _odoSpeedCmd;
    }

    public OutPort getTrackingErrorExceededPort()
    {
        return _trackingErrorExceeded;
    }
}
