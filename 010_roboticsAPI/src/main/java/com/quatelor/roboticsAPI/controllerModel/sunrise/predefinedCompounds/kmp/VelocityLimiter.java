/*
 * Declares a velocity limiting block that takes a target maximum Cartesian speed, the actual
 * Cartesian speed and the operation mode. It publishes a limited Cartesian speed and two scale
 * factors, one for the target speed and one for the actual speed. Ports are fields initialized
 * after super(MODULE_NAME) returns, and the getters return them unchanged for wiring.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Limits the cartesian speed of the platform and provides the resulting speed scale factors.
 */
public class VelocityLimiter extends Module
{
    private final static String MODULE_NAME = "VelocityLimiter";

    /**
     * Creates a new {@link VelocityLimiter}.
     */
    public VelocityLimiter()
    {
        super(MODULE_NAME);
    }

    // Input
    private final InPort _cartSpeedMaxTarget = addInPort("cartSpeedMaxTarget");
    private final InPort _actualCartSpeed = addInPort("actualCartSpeed");
    private final InPort _operationMode = addInPort("OperationMode");

    // Output
    private final OutPort _cartSpeedLimited = addOutPort("cartSpeedLimited");
    /**
     * The two scale factors are separate ports, so consumers of the target factor and of the
     * actual factor are wired independently.
     */
    private final OutPort _targetSpeedScaleFactor = addOutPort("targetSpeedScaleFactor");
    private final OutPort _actualSpeedScaleFactor = addOutPort("actualSpeedScaleFactor");

    public InPort getCartSpeedMaxTarget()
    {
        return _cartSpeedMaxTarget;
    }

    public InPort getActualCartSpeed()
    {
        return _actualCartSpeed;
    }

    public InPort getOperationMode()
    {
        return _operationMode;
    }

    public OutPort getCartSpeedLimited()
    {
        return _cartSpeedLimited;
    }

    public OutPort getTargetSpeedScaleFactor()
    {
        return _targetSpeedScaleFactor;
    }

    public OutPort getActualSpeedScaleFactor()
    {
        return _actualSpeedScaleFactor;
    }
}
