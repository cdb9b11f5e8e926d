package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Basic KMP velocity OTG for generation of desired velocities out of a given target velocity,
 * whereas a given maximum acceleration may not be exceeded.
 *
 */
public class BasicVelOTG extends Module
{
    public static final String DEFAULT_MODULE_NAME = "BasicVelOTG";

    private static final String PARAMETER_NAME_DOF = "DOF";
    private static final String PARAMETER_NAME_OPENLOOPPLANNING = "OpenLoopPlanning";
    private static final String PARAMETER_NAME_STARTFROMSTANDSTILL = "StartFromStandstill";

    private final InPort _override = addInPort("Override");
    private final InPort _targetVel = addInPort("TargetVel");
    private final InPort _posMsr = addInPort("PosMsr");
    private final InPort _speedMsr = addInPort("SpeedMsr");
    private final InPort _accelMsr = addInPort("AccelMsr");
    private final InPort _maxAccel = addInPort("MaxAccel");
    private final InPort _maxSpeed = addInPort("MaxSpeed");
    private final InPort _stop = addInPort("Stop");
    private final OutPort _posCmd = addOutPort("PosCmd");
    private final OutPort _velCmd = addOutPort("VelCmd");
    private final OutPort _AccCmd = addOutPort("AccCmd");

    public BasicVelOTG()
    {
        super(DEFAULT_MODULE_NAME);
    }

    /**
     * @return the InPort override.
     */
    public InPort getOverride()
    {
        return _override;
    }

    /**
     * @return the InPort targetVel.
     */
    public InPort getTargetVel()
    {
        return _targetVel;
    }

    /**
     * @return the InPort posMsr.
     */
    public InPort getPosMsr()
    {
        return _posMsr;
    }

    /**
     * @return the InPort speedMsr.
     */
    public InPort getSpeedMsr()
    {
        return _speedMsr;
    }

    /**
     * @return the InPort accelMsr.
     */
    public InPort getAccelMsr()
    {
        return _accelMsr;
    }

    /**
     * @return the InPort accelMax.
     */
    public InPort getMaxAccel()
    {
        return _maxAccel;
    }

    /**
     * @return the InPort speedMax.
     */
    public InPort getMaxSpeed()
    {
        return _maxSpeed;
    }

    /**
     * @return the InPort stop.
     */
    public InPort getStop()
    {
        return _stop;
    }

    /**
     * @return the OutPort posCmd.
     */
    public OutPort getPosCmd()
    {
        return _posCmd;
    }

    /**
     * @return the OutPort velCmd.
     */
    public OutPort getVelCmd()
    {
        return _velCmd;
    }

    /**
     * @return the OutPort accCmd.
     */
    public OutPort getAccCmd()
    {
        return _AccCmd;
    }

    /**
     * @param dof
     *            the degree of freedom. Must be greater than 0.
     */
    public void setDoF(final int dof)
    {
        if (dof <= 0)
        {
            throw new IllegalArgumentException("Degree of freedom must not be lesser than or equal to 0.");
        }
        addParameter(PARAMETER_NAME_DOF, dof);
    }

    /**
     * Sets the open loop planning parameter.
     *
     * @param planningValue
     *            The value.
     */
    public void setOpenLoopPlanning(final int planningValue)
    {
        addParameter(PARAMETER_NAME_OPENLOOPPLANNING, planningValue);
    }

    /**
     * Sets the start from standstill parameter.
     *
     * @param startFromStandstill
     *            the value.
     */
    public void setStartFromStandstill(final int startFromStandstill)
    {
        addParameter(PARAMETER_NAME_STARTFROMSTANDSTILL, startFromStandstill);
    }
}
