package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;

/**
 * Commands the OTG with the user's commands.
 */
public class MobPlatOTGCommander extends Module
{
    private final static String MODULE_NAME = "MobPlatOTGCommander";
    private static final String CART_ACCEL_MAX_PARAMETER_NAME = "cartAccelMaxUser";
    private static final String CART_SPEED_MAX_PARAMETER_NAME = "cartSpeedMaxUser";
    private static final String CART_POS_TARGET_MAX = "cartPosTargetMax";
    private static final String CART_POS_TARGET = "cartPosTargetUser";

    /**
     * Creates the commander with default module name.
     */
    public MobPlatOTGCommander()
    {
        super(MODULE_NAME);
    }

    private final InPort _override = addInPort("Override");
    private final InPort _odoSpeedMsr = addInPort("odoSpeedMsr");
    private final InPort _odoSpeedCmdT1m = addInPort("odoSpeedCmdT1m");
    private final InPort _stopMotionRequest = addInPort("StopMotionRequest");
    private final InPort _systemTimePort = addInPort("SRSystemTime");

    private final OutPort _cartPosMsr = addOutPort("cartPosMsr");
    private final OutPort _cartSpeedMsr = addOutPort("cartSpeedMsr");
    private final OutPort _cartAccelMax = addOutPort("cartAccelMax");
    private final OutPort _cartSpeedMax = addOutPort("cartSpeedMax");
    private final OutPort _cartPosTarget = addOutPort("cartPosTarget");
    private final OutPort _ipoStopped = addOutPort("IpoStopped");
    private final OutPort _overrideOTG = addOutPort("OverrideAndStopCnd");

    public InPort getOverridePort()
    {
        return _override;
    }

    public InPort getOdoSpeedMsrPort()
    {
        return _odoSpeedMsr;
    }

    public InPort getOdoSpeedCmdT1mPort()
    {
        return _odoSpeedCmdT1m;
    }

    public InPort getStopMotionRequestPort()
    {
        return _stopMotionRequest;
    }

    public InPort getSystemTimePort()
    {
        return _systemTimePort;
    }

    public OutPort getCartPosMsrPort()
    {
        return _cartPosMsr;
    }

    public OutPort getCartSpeedMsrPort()
    {
        return _cartSpeedMsr;
    }

    public OutPort getCartAccelMaxPort()
    {
        return _cartAccelMax;
    }

    public OutPort getCartSpeedMaxPort()
    {
        return _cartSpeedMax;
    }

    public OutPort getCartPosTargetPort()
    {
        return _cartPosTarget;
    }

    public OutPort getIpoStoppedPort()
    {
        return _ipoStopped;
    }

    public OutPort getOverrideOTGPort()
    {
        return _overrideOTG;
    }

    /**
     * Sets the maximum acceleration of the mobile platform.
     * 
     * @param transAcc
     *            maximum translational acceleration in mm/s^2
     * @param rotAcc
     *            maximum rotational acceleration
     */
    public void setAcceleration(double transAcc, double rotAcc)
    {
        // convert to m
        addParameter(CART_ACCEL_MAX_PARAMETER_NAME, new double[] { MathUtils.toMeter(transAcc), rotAcc });
    }

    /**
     * Sets the maximum velocity of the mobile platform.
     * 
     * @param maxSpeedTrans
     *            maximum translational velocity in mm/s
     * @param maxSpeedRot
     *            maximum rotational velocity
     */
    public void setVelocity(double maxSpeedTrans, double maxSpeedRot)
    {
        // convert to m
        addParameter(CART_SPEED_MAX_PARAMETER_NAME, new double[] { MathUtils.toMeter(maxSpeedTrans), maxSpeedRot });
    }

    /**
     * Sets the maximum position the mobile platform can go to
     * 
     * @param maxTargetX
     *            maximum position in x direction (mm)
     * @param maxTargetY
     *            maximum position in y direction (mm)
     * @param maxTargetTheta
     *            maximum position in rotation direction
     */
    public void setMaxDestination(double maxTargetX, double maxTargetY, double maxTargetTheta)
    {
        addParameter(CART_POS_TARGET_MAX,
                new double[] { MathUtils.toMeter(maxTargetX), MathUtils.toMeter(maxTargetY), maxTargetTheta });
    }

    /**
     * Sets the destination to which the platform should go.
     * 
     * @param targetPosX
     *            position in x direction (mm)
     * @param targetPosY
     *            position in y direction (mm)
     * @param targetPosTheta
     *            position in rotation direction
     */
    public void setDestination(double targetPosX, double targetPosY, double targetPosTheta)
    {
        addParameter(CART_POS_TARGET, new double[] { MathUtils.toMeter(targetPosX), MathUtils.toMeter(targetPosY),
                targetPosTheta });
    }

}
