package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Base component for Velocity pipe
 */
public class OmniMoveVelocityPipe extends ActiveDevice
{

    // Constants
    /**
     * Paramaterkey for the decceleration
     */
    public static final String CART_DECEL_PARAMETER_NAME = "cartDecelMax";
    /**
     * Parameterkey for the acceleration
     */
    public static final String CART_ACCEL_PARAMETER_NAME = "cartAccelMax";

    // Inports
    private InPort _speedCmd = addInPort("speedCmd");
    private InPort _stopMotionRequest = addInPort("StopMotionRequest");
    //Outports
    private OutPort _checkAxisQSpeedDelta;
    private OutPort _checkAxisQSpeedDeltaMax;
    private OutPort _checkIsValid;

    /**
     * Create OmniMoveVelocityPipe device with default name.
     */
    public OmniMoveVelocityPipe()
    {
        this("HolonomicPipe");
    }

    /**
     * Creates a new {@link OmniMoveVelocityPipe}.
     * 
     * @param name
     *            name of the new {@link OmniMoveVelocityPipe}
     */
    protected OmniMoveVelocityPipe(String name)
    {
        super(name);
        double[] dbg00 = { 0, 0, 0, 0 };
        _checkAxisQSpeedDelta = addOutPort("DBG_checkAxisQSpeedDelta");
        _checkAxisQSpeedDelta.setValue(dbg00);
        _checkAxisQSpeedDeltaMax = addOutPort("DBG_checkAxisQSpeedDeltaMax");
        _checkAxisQSpeedDeltaMax.setValue(dbg00);
        _checkIsValid = addOutPort("DBG_checkIsValid");
        _checkIsValid.setValue(0);
    }

    /**
     * Set the deceleration of the velocity pipe
     * 
     * @param transDecel
     *            Translational deceleration [mm/s^2]
     * @param rotDecel
     *            Rotational deceleration
     */
    public void setDeceleration(double transDecel, double rotDecel)
    {
        addParameter(CART_DECEL_PARAMETER_NAME, new double[] { transDecel / 1000, transDecel / 1000, rotDecel });
    }

    /**
     * Sets the acceleration of the velocity pipe
     * 
     * @param transAccel
     *            Translational acceleration [mm/s^2]
     * @param rotAccel
     *            Rotational acceleration
     */
    public void setAcceleration(double transAccel, double rotAccel)
    {
        addParameter(CART_ACCEL_PARAMETER_NAME, new double[] { transAccel / 1000, transAccel / 1000, rotAccel });
    }

    // Getters
    public InPort getSpeedCmd()
    {
        return _speedCmd;
    }

    public InPort getStopMotionRequest()
    {
        return _stopMotionRequest;
    }

    public OutPort getAxisQSpeedDelta()
    {
        return _checkAxisQSpeedDelta;
    }

    public OutPort getAxisQSpeedDeltaMax()
    {
        return _checkAxisQSpeedDeltaMax;
    }

    public OutPort getIsValid()
    {
        return _checkIsValid;
    }
}
