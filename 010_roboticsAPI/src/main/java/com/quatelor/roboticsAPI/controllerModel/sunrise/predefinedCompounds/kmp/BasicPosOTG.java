package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;

import java.util.Arrays;

/**
 * Basic KMP position OTG which can be used to generate velocities based on a target position while
 * considering the current actual velocity and set speed and position limits.
 *
 */
public class BasicPosOTG extends Module
{

    private static final String MODULE_NAME = "BasicPosOTG";

    private static final String PARAMETER_NAME_DOF = "DOF";
    private static final String PARAMETER_NAME_MINPOS = "MinPos";
    private static final String PARAMETER_NAME_MAXPOS = "MaxPos";
    private static final String PARAMETER_NAME_MINPOSDELTA = "MinPosDelta";
    private static final String PARAMETER_NAME_MAXTUNINGVEL = "MaxTuningVel";
    private static final String PARAMETER_NAME_OPENLOOPPLANNING = "OpenLoopPlanning";
    private static final String PARAMETER_NAME_STARTFROMSTANDSTILL = "StartFromStandstill";

    private final InPort _accelMax;
    private final InPort _override;
    private final InPort _posTarget = addInPort("TargetPos");
    private final InPort _speedMax = addInPort("MaxSpeed");
    private final InPort _speedMsr;
    private final InPort _stop;
    private final OutPort _posDes;
    private final OutPort _speedDes;

    public BasicPosOTG()
    {
        super(MODULE_NAME);
        this._accelMax = addInPort("MaxAccel");
        this._override = addInPort("Override");
        this._speedMsr = addInPort("SpeedMsr");
        this._stop = addInPort("Stop");
        this._posDes = addOutPort("PosCmd");
        this._speedDes = addOutPort("VelCmd");
    }

    /**
     * Returns the InPort for setting the target position.
     * 
     * @return InPort for target position.
     */
    public InPort getPosTargetPort()
    {
        return _posTarget;
    }

    /**
     * Returns the InPort to set the maximally permissible speed.
     * 
     * @return InPort for maximum speed.
     */
    public InPort getSpeedMaxPort()
    {
        return _speedMax;
    }

    /**
     * Returns the InPort which is connected to the measured speed (speedMsr).
     * 
     * @return InPort for measured speed.
     */
    public InPort getSpeedMsrPort()
    {
        return _speedMsr;
    }

    /**
     * Returns the InPort to define the maximum acceleration (accelMax).
     * 
     * @return InPort for maximum acceleration.
     */
    public InPort getAccelMaxPort()
    {
        return _accelMax;
    }

    /**
     * Returns the InPort for the override.
     * 
     * @return InPort for the override.
     */
    public InPort getOverridePort()
    {
        return _override;
    }

    /**
     * Returns the InPort for stopping the OTG.
     * 
     * @return InPort for stop.
     */
    public InPort getStopPort()
    {
        return _stop;
    }

    /**
     * Returns the OutPort for the desired position.
     * 
     * @return OutPort for desired position.
     */
    public OutPort getPosDesPort()
    {
        return _posDes;
    }

    /**
     * Returns the OutPort for the desired speed.
     * 
     * @return OutPort for desired speed.
     */
    public OutPort getSpeedDesPort()
    {
        return _speedDes;
    }

    /**
     * Sets the degree of freedom (DoF).
     * 
     * @param dof
     *            Degree of freedom. Must be greater than 0.
     */
    public void setDoF(int dof)
    {
        if (dof <= 0)
        {
            throw new IllegalArgumentException("Degree of freedom must not be lesser than or equal to 0.");
        }
        addParameter(PARAMETER_NAME_DOF, dof);
    }

    /**
     * Sets an Array with maximum tuning velocity values. The given array is copied.
     *
     * @param maxTuningVelValue
     *            The Array with given values.
     */
    public void setMaxTuningVelocity(double[] maxTuningVelValue)
    {
        if (maxTuningVelValue == null)
        {
            throw new IllegalArgumentException("MaxTuningVel parameter must not be null.");
        }

        final double[] valueToSet = Arrays.copyOf(maxTuningVelValue, maxTuningVelValue.length);

        addParameter(PARAMETER_NAME_MAXTUNINGVEL, valueToSet);
    }

    /**
     * Sets the Open Loop Planning parameter.
     * 
     * @param planningValue
     *            the open loop planning value.
     */
    public void setOpenLoopPlanning(int planningValue)
    {
        addParameter(PARAMETER_NAME_OPENLOOPPLANNING, planningValue);
    }

    /**
     * Sets the start from standstill parameter.
     * 
     * @param startFromStandstill
     *            (StartFromStandstill) - may be set to 1 to start from standstill
     */
    public void setStartFromStandstill(int startFromStandstill)
    {
        addParameter(PARAMETER_NAME_STARTFROMSTANDSTILL, startFromStandstill);
    }

    /**
     * Sets the minimal position delta.<br>
     * Note: Delta values must not be lesser than 0.
     * 
     * @param deltaX
     *            The relative minimal translational distance to move in x direction in millimeters
     *            (mm).
     * @param deltaY
     *            The relative minimal translational distance to move in y direction in millimeters
     *            (mm).
     * @param deltaTheta
     *            The relative minimal rotation for theta.
     */
    public void setMinimalPositionDelta(final double deltaX, final double deltaY, final double deltaTheta)
    {
        if (deltaX < 0.0)
        {
            throw new IllegalArgumentException("Minimal position delta for x-direction must not be lesser than 0.");
        }
        if (deltaY < 0.0)
        {
            throw new IllegalArgumentException("Minimal position delta for y-direction must not be lesser than 0.");
        }
        if (deltaTheta < 0.0)
        {
            throw new IllegalArgumentException("Minimal position delta for theta rotation must not be lesser than 0.");
        }
        addParameter(PARAMETER_NAME_MINPOSDELTA,
                new double[] {
                        MathUtils.toMeter(deltaX),
                        MathUtils.toMeter(deltaY),
                        deltaTheta
                });

    }

    /**
     * Sets the minimal position.<br>
     * 
     * NOTE: The minimal values must not be greater than 0.
     * 
     * @param minPosX
     *            The minimal translational distance in x direction in millimeters (mm).
     * @param minPosY
     *            The minimal translational distance in y direction in millimeters (mm).
     * @param minPosTheta
     *            The minimal rotation for theta.
     */
    public void setMinimalPosition(final double minPosX, final double minPosY, final double minPosTheta)
    {
        if (minPosX > 0.0)
        {
            throw new IllegalArgumentException("The minimal translational distance in x-direction must not be greater than 0.");
        }
        if (minPosY > 0.0)
        {
            throw new IllegalArgumentException("The minimal translational distance in y-direction must not be greater than 0.");
        }
        if (minPosTheta > 0.0)
        {
            throw new IllegalArgumentException("The minimal rotation for theta must not be greater than 0.");
        }
        addParameter(PARAMETER_NAME_MINPOS,
                new double[] {
                        MathUtils.toMeter(minPosX),
                        MathUtils.toMeter(minPosY),
                        minPosTheta
                });
    }

    /**
     * Sets the maximal position.<br>
     * NOTE: The maximal values must not be lesser than 0.
     *
     * @param maxPosX
     *            The maximal translational distance in x direction in millimeters (mm).
     * @param maxPosY
     *            The maximal translational distance in y direction in millimeters (mm).
     * @param maxPosTheta
     *            The maximal rotation for theta.
     */
    public void setMaximalPosition(final double maxPosX, final double maxPosY, final double maxPosTheta)
    {
        if (maxPosX < 0.0)
        {
            throw new IllegalArgumentException("The maximal translational distance in x-direction must not be lesser than 0.");
        }
        if (maxPosY < 0.0)
        {
            throw new IllegalArgumentException("The maximal translational distance in y-direction must not be lesser than 0.");
        }
        if (maxPosTheta < 0.0)
        {
            throw new IllegalArgumentException("The maximal rotation for theta must not be lesser than 0.");
        }
        addParameter(PARAMETER_NAME_MAXPOS,
                new double[] {
                        MathUtils.toMeter(maxPosX),
                        MathUtils.toMeter(maxPosY),
                        maxPosTheta
                });

    }

}
