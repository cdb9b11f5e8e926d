/*
 * Declares a controller block that reads measured and commanded Cartesian position and speed plus
 * a stop request, and offers a commanded velocity and two error flags as outputs. The ports are
 * created in field initializers, which Java runs after super(MODULE_NAME) returns, so the module
 * is named before any port is added. Callers wire the block through the getters, each of which
 * returns the same final port object on every call.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Controls the velocity, orientation and path of a holonomic robot according to
 * the inputs desired and measured position and orientation
 */
public class HolonomicSpeedController extends Module
{
    /**
     * The name passed to the base constructor; every instance of this class shares it.
     */
    private static final String MODULE_NAME = "HolonomicSpeedController";

    /**
     * Creates a new {@link HolonomicSpeedController}.
     */
    public HolonomicSpeedController()
    {
        super(MODULE_NAME);
    }

    private final InPort _cartPosMsr = addInPort("PosMsr");
    private final InPort _cartSpeedMsr = addInPort("SpeedMsr");
    private final InPort _cartPosCmd = addInPort("PosCmd");
    private final InPort _cartSpeedCmd = addInPort("SpeedCmd");
    private final InPort _stopMotionRequest = addInPort("stopMotionRequest");

    private final OutPort _commandedVelocity = addOutPort("CommandedVelocity");
    private final OutPort _orientationErrorExceeded = addOutPort("orientationErrorExceeded");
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
     * Returns the port created as "PosCmd"; the getter says Des while the port name says Cmd, and
     * both refer to the commanded position.
     */
    public InPort getCartPosDesPort()
    {
        return _cartPosCmd;
    }

    public InPort getCartSpeedDesPort()
    {
        return _cartSpeedCmd;
    }

    public InPort getStopMotionRequestPort()
    {
        return _stopMotionRequest;
    }

    public OutPort getCommandedVelocityPort()
    {
        return _commandedVelocity;
    }

    public OutPort getTrackingErrorExceededPort()
    {
        return _trackingErrorExceeded;
    }

    public OutPort getOrientationErrorExceededPort()
    {
        return _orientationErrorExceeded;
    }

}
