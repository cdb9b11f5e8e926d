package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;

/**
 * Building block allowing commanding a cartesian speed and reading back the current speed.
 *
 */
public class CartSpeedCommander extends Module
{
    public static final String CART_SPEED_PARAMETER_NAME = "cartSpeed";
    public static final String DEFAULT_MODULE_NAME = "CartSpeedCommander";

    private final OutPort _cartSpeedCmd = addOutPort("cartSpeedCmd");
    private final OutPort _ipoStoppedPort;
    private final InPort _cartSpeedMsrPort = addInPort("cartSpeedMsr");
    private final InPort _stopMotionRequestPort;
    private final InPort _systemTimePort;
    private final InPort _overridePort;

    public CartSpeedCommander()
    {
        super(DEFAULT_MODULE_NAME);

        _ipoStoppedPort = addOutPort("IpoStopped");
        _stopMotionRequestPort = addInPort("StopMotionRequest");
        _overridePort = addInPort("override");
        _systemTimePort = addInPort("SRSystemTime");
    }

    /**
     * The initially planned velocities: vx, vy, vOmega
     *
     * @param vels
     *            the value to use.
     *
     */
    public void setInitialVelocities(final double[] vels)
    {
        addParameter(CART_SPEED_PARAMETER_NAME, vels);
    }

    /**
     * @return the outport for the commanded cartesian speed.
     */
    public OutPort getCartSpeedCmdPort()
    {
        return _cartSpeedCmd;
    }

    /**
     * @return the inport for the measured cartesian speed.
     */
    public InPort getCartSpeedMsrPort()
    {
        return _cartSpeedMsrPort;
    }

    /**
     * @return the outport ipoStopped.
     */
    public OutPort getIpoStoppedPort()
    {
        return _ipoStoppedPort;
    }

    /**
     * @return the inport for the stop motion request.
     */
    public InPort getStopMotionRequestPort()
    {
        return _stopMotionRequestPort;
    }

    /**
     * Adds the parameters for tracing the module.
     */
    public void addTraceParameters()
    {
        addParameter("TRACEMAXROWS", 20000);
        addParameter("TRACEDECIMATION", 1);
        addParameter("WRITEONFINISH", 1);
    }

    /**
     * Sets the acceleration; the translational values are given in mm and converted to meters.
     *
     */
    public void setAcceleration(final double transAccX, final double transAccY, final double rotAcc)
    {
        addParameter("cartAccel", new double[]
                {
                        MathUtils.toMeter(transAccX),
                        MathUtils.toMeter(transAccY),
                        rotAcc
                });
    }

    /**
     * Sets the deceleration; the translational values are given in mm and converted to meters.
     *
     */
    public void setDeceleration(final double transDecX, final double transDecY, final double rotDec)
    {
        addParameter("cartDecel", new double[]
                {
                        MathUtils.toMeter(transDecX),
                        MathUtils.toMeter(transDecY),
                        rotDec
                });
    }

    /**
     * @return the override Port
     */
    public InPort getOverridePort()
    {
        return _overridePort;
    }

    public InPort getSystemTimePort()
    {
        return _systemTimePort;
    }
}
