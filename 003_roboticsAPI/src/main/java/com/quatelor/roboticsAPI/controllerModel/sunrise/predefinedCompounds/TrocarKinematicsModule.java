/*
 * Describes the TrocarHandguiding controller compound as a module. The constructor names the
 * module and its instance, then registers two parameter arrays. It then registers three input
 * ports and seven output ports and keeps each returned port handle in a field. The getters hand
 * out those same handles, so other code can wire in the joint measurements, commanded joint values
 * and a safety enable signal. Through them it can also read out joint commands, trocar errors,
 * on-shaft and reached flags, a success value and the TCP. Parameters and ports are set up once in
 * the constructor, and no method adds or removes them later.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;

/**
 * Model of the predefined TrocarKinematics compound.
 * <p>
 * The module is created with the following default parameters:
 * </p>
 * <ul>
 * <li>maxJointSpeed, default: 0.001</li>
 * <li>maxAxisQJump, default: 0.2618 for each of the seven axes</li>
 * </ul>
 * 
 * @see Module
 * 
 */
public class TrocarKinematicsModule extends Module
{

    /**
     * The default module name.
     * <p>
     * Value: <code>"TrocarHandguiding"</code>
     */
    private final static String MODULE_NAME_DEFAULT = "TrocarHandguiding";

    /**
     * The default instance name.
     * <p>
     * Value: <code>"TrokarKinematics"</code>
     */
    protected final static String INSTANCE_NAME = "TrokarKinematics";

    /**
     * Name under which the safety enable signal is registered, as an input port rather than an
     * output.
     */
    private static final String SAFETY_VO_ENABLE_STATE_SIGNAL = "VO_ENABLE_STATE";

    private InPort _axisQMsrInPort;

    private InPort _axisQCmdT1mInPort;

    private OutPort _axisQCmdOutPort;

    private OutPort _trocarErrorOutPort;

    private OutPort _commandedTrocarErrorOutPort;

    private OutPort _trocarOnShaftOutPort;

    private OutPort _reachedActiveOutPort;

    private OutPort _successOutPort;

    private OutPort _tcpOutPort;

    private InPort _voEnableStateInPort;

    /**
     * Maximum joint velocity.
     */
    private static final double MAX_JOINT_VELOCITY = 1.0;

    /*
     * Outputs
     */
    private final static String OUTPUT_TROCARERROR = "trocarErrorMsr";

    private final static String OUTPUT_COMMANDED_TROCARERROR = "trocarErrorCmd";

    /**
     * Name of output port to transmit the axis command.
     * <p>
     * Value: <code>"AxCmd"</code>
     */
    protected final static String OUTPUT_AXISCMD = "AxCmd";

    /**
     * Name of output port to transmit whether the trocar point is on the shaft.
     * <p>
     * Value: <code>"fpOnShaft"</code>
     */
    private final static String OUTPUT_TROCAR_ON_SHAFT = "fpOnShaft";

    /**
     * Name of output port to transmit the reached-active state.
     * <p>
     * Value: <code>"reachedActive"</code>
     */
    private final static String OUTPUT_REACHED_ACTIVE = "reachedActive";

    private final static String OUTPUT_SUCCESS = "success";

    /**
     * Name of output port to transmit the TCP.
     * <p>
     * Value: <code>"TCP"</code>
     */
    private final static String OUTPUT_TCP = "TCP";

    /*
     * Inputs
     */
    protected final static String INPUT_AXISQMSR = "axisQMsr";

    /**
     * Port name for the commanded joint values; together with axisQMsr, these are the module's
     * only joint inputs.
     */
    protected final static String INPUT_AXISQCMDT1M = "axisQCmdT1m";

    /**
     * @return maximum required joint velocity (used e.g. as default value for
     *         position control modes)
     */
    public static double getMaxJointVelocity()
    {
        // Returns the fixed constant 1.0, which does not depend on the maxJointSpeed parameter
        // registered for the module (default 0.001).
        return MAX_JOINT_VELOCITY;
    }

    /**
     * Default constructor creating the module with its default parameters and ports.
     */
    public TrocarKinematicsModule()
    {
        // The base class receives MODULE_NAME_DEFAULT, and the instance name is set separately
        // right after, so the two names can differ.
        super(MODULE_NAME_DEFAULT);
        setInstanceName(INSTANCE_NAME);

        // Parameters are registered before the ports; the port calls return the handles that the
        // getters later expose.
        this.addDefaultParameters();
        this.addDefaultPorts();
    }

    /**
     * Adds the default input and output ports.
     */
    private void addDefaultPorts()
    {
        this._axisQMsrInPort = this.addInPort(INPUT_AXISQMSR);

        this._axisQCmdT1mInPort = this.addInPort(INPUT_AXISQCMDT1M);

        this._axisQCmdOutPort = this.addOutPort(OUTPUT_AXISCMD);

        this._trocarErrorOutPort = this.addOutPort(OUTPUT_TROCARERROR);

        this._commandedTrocarErrorOutPort = this.addOutPort(OUTPUT_COMMANDED_TROCARERROR);

        this._trocarOnShaftOutPort = this.addOutPort(OUTPUT_TROCAR_ON_SHAFT);

        this._reachedActiveOutPort = this.addOutPort(OUTPUT_REACHED_ACTIVE);

        this._successOutPort = this.addOutPort(OUTPUT_SUCCESS);

        // The safety enable input is registered under the signal constant itself, so the port name
        // and the signal name are the same string.
        this._voEnableStateInPort = this.addInPort(SAFETY_VO_ENABLE_STATE_SIGNAL);

        this._tcpOutPort = this.addOutPort(OUTPUT_TCP);
    }

    /**
     * Set module parameters.
     */
    private void addDefaultParameters()
    {
        // Set default parameters.
        this.addParameter("maxJointSpeed", new SerializableDoubleArray(new double[] { 0.001 }));
        // Seven identical entries, one for each of the seven axes, in axis order.
        this.addParameter("maxAxisQJump", new SerializableDoubleArray(new double[] { 0.2618, 0.2618, 0.2618, 0.2618,
                0.2618, 0.2618, 0.2618 }));
    }

    /**
     * Like the other getters, this returns the handle stored by addDefaultPorts; the field is
     * never reassigned after construction.
     */
    public InPort getAxisQMsrInport()
    {
        return this._axisQMsrInPort;
    }

    public InPort getAxisQCmdT1mInport()
    {
        return this._axisQCmdT1mInPort;
    }

    public OutPort getAxisQCmdOutport()
    {
        return this._axisQCmdOutPort;
    }

    public OutPort getTrocarErrorOutport()
    {
        return this._trocarErrorOutPort;
    }

    public OutPort getCommandedTrocarErrorOutport()
    {
        return this._commandedTrocarErrorOutPort;
    }

    public OutPort getTrocarOnShaftOutport()
    {
        return this._trocarOnShaftOutPort;
    }

    public OutPort getReachedActiveOutport()
    {
        return this._reachedActiveOutPort;
    }

    public OutPort getSuccessOutport()
    {
        return this._successOutPort;
    }

    public OutPort getTcpOutport()
    {
        return this._tcpOutPort;
    }

    public InPort getVoEnableStateInport()
    {
        return this._voEnableStateInPort;
    }

}
