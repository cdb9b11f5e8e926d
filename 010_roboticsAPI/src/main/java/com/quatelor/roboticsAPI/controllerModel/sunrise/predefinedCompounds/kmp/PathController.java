/*
 * Declares a path block that reads measured odometry speed, an override value and a stop request,
 * and publishes measured and commanded Cartesian position and speed, a maximum Cartesian
 * acceleration and an "IpoStopped" flag. Ports are created in field initializers after
 * super(DEFAULT_MODULE_NAME) returns, and each getter returns its fixed port.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Specifies the path of the platform (speed, timing etc.) according to its position and the desired commands.
 * 
 */
public class PathController extends Module
{
    /**
     * Public and static, so other code can read the default name without creating an instance; the
     * constructor always passes this value.
     */
    public final static String DEFAULT_MODULE_NAME = "PathController";

    /**
     * Creates a new {@link PathController} with default module name.
     */
    public PathController()
    {
        super(DEFAULT_MODULE_NAME);
    }

    private final InPort _odoSpeedMsrPort = addInPort("odoSpeedMsr");
    private final InPort _overridePort = addInPort("override");
    private final InPort _stopMotionRequestPort = addInPort("StopMotionRequest");

    private final OutPort _cartSpeedMsr = addOutPort("cartSpeedMsr");
    private final OutPort _cartPosMsr = addOutPort("cartPosMsr");
    private final OutPort _cartSpeedCmd = addOutPort("cartSpeedCmd");
    private final OutPort _cartPosCmd = addOutPort("cartPosCmd");
    private final OutPort _cartAccelMax = addOutPort("cartAccelMax");
    private final OutPort _ipoStoppedPort = addOutPort("IpoStopped");

    public InPort getOdoSpeedMsrPort()
    {
        return _odoSpeedMsrPort;
    }

    public InPort getOverridePort()
    {
        return _overridePort;
    }

    public InPort getStopMotionRequestPort()
    {
        return _stopMotionRequestPort;
    }

    public OutPort getCartSpeedMsrPort()
    {
        return _cartSpeedMsr;
    }

    public OutPort getCartPosMsrPort()
    {
        return _cartPosMsr;
    }

    public OutPort getCartSpeedCmdPort()
    {
        return _cartSpeedCmd;
    }

    public OutPort getCartPosCmdPort()
    {
        return _cartPosCmd;
    }

    public OutPort getIpoStoppedPort()
    {
        return _ipoStoppedPort;
    }

    /**
     * Unlike the other getters, this one has no Port suffix in its name; it returns the
     * "cartAccelMax" output.
     */
    public OutPort getCartAccelMax()
    {
        return _cartAccelMax;
    }

}
