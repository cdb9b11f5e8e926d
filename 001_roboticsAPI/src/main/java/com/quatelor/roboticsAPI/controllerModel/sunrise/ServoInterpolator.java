/*
 * Abstract base for a servo interpolator module. Its constructor registers a fixed set of in- and
 * out-ports, which a mapper then wires to validators, limiters and the stop evaluator. It also
 * holds per-motion state: the last joint and Cartesian destinations, a target id, the IpoStopped
 * port type and an error handler. Subclasses decide which controller messages are their own events
 * and supply the continue parameters, which are applied when the module is initialised.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ServoInterpolator extends Module
{
    private static final Logger LOG = LoggerFactory.getLogger(ServoInterpolator.class);

    private final OutPort _overrideCur;
    private final OutPort _remainingTime;
    private final OutPort _axisQCmd;
    private final OutPort _ipoStopped;
    private final InPort _stopMotionRequest;
    private final InPort _overrideCmd;
    private final InPort _axisQCur;
    private double[] _lastDestinationJoints;
    private final ServoingErrorHandler _errorHandler;
    private AbstractFrame _lastCartesianDestination;
    private int _targetID;
    protected boolean _ipoStoppedTypeIsInt;

    /**
     * Ports are created here so they exist before any mapper asks for them; only the
     * commanded-position port name is configurable. The otgState port is registered but is not
     * kept in a field.
     */
    public ServoInterpolator(String name, final String axisQCmdPortName)
    {
        super(name);
        _axisQCmd = addOutPort(axisQCmdPortName);
        _remainingTime = addOutPort("remainingTime");
        _axisQCur = addInPort("axisQCur");
        _stopMotionRequest = addInPort("StopMotionRequest");
        _overrideCmd = addInPort("OverrideCmd");
        _overrideCur = addOutPort("OverrideCur");
        addOutPort("otgState");
        _ipoStopped = addOutPort("IpoStopped");
        _errorHandler = new ServoingErrorHandler();
        // Defaults to a boolean IpoStopped port; subclasses may set the flag, and ServoMapper
        // reads it to choose the stop evaluator's input type.
        _ipoStoppedTypeIsInt = false;
        _targetID = 0;
    }

    public ServoInterpolator(String name)
    {
        this(name, "axisQCmd");
    }

    public OutPort getCommandedJointPositionOutPort()
    {
        return _axisQCmd;
    }

    /**
     * The getter and setter are synchronized so that threads reading and writing the destination
     * see a consistent reference.
     */
    protected synchronized double[] getLastDestinationJoints()
    {
        return _lastDestinationJoints;
    }

    public synchronized void setLastDestinationJoints(double[] pausedJoints)
    {
        // Stores a copy, so later changes to the caller's array do not alter the stored
        // destination; a null argument throws NullPointerException.
        this._lastDestinationJoints = pausedJoints.clone();
    }

    protected synchronized AbstractFrame getLastCartesianDestination()
    {
        return _lastCartesianDestination;
    }

    public synchronized void setLastCartesianDestination(AbstractFrame pausedCartesianPosition)
    {
        _lastCartesianDestination = pausedCartesianPosition;
    }

    /**
     * Must return NO_EVENT for messages that are not the module's own events;
     * ServoErrorStateListener inspects only those messages for validator errors.
     */
    public abstract SmartServoOTGModule.Event checkModuleEvent(final Message msg);

    public OutPort getRemainingTime()
    {
        return _remainingTime;
    }

    public InPort getCurrentJointPositionInPort()
    {
        return _axisQCur;
    }

    public OutPort getOverrideCur()
    {
        return _overrideCur;
    }

    public InPort getOverrideCmd()
    {
        return _overrideCmd;
    }

    public ServoingErrorHandler getErrorHandler()
    {
        return _errorHandler;
    }

    public int getTargetID()
    {
        return _targetID;
    }

    public void setTargetID(int targetID)
    {
        _targetID = targetID;
    }

    public InPort getStopMotionRequest()
    {
        return _stopMotionRequest;
    }

    public OutPort getIpoStopped()
    {
        return _ipoStopped;
    }

    public boolean isIpoStoppedTypeInt()
    {
        return _ipoStoppedTypeIsInt;
    }

    /**
     * Called from onInitialize, so subclasses push their continue parameters when the module is
     * initialised.
     */
    public abstract void setContinueParameters();

    @Override
    public void onInitialize()
    {
        setContinueParameters();
    }
}
