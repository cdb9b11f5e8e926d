/*
 * Module that watches asynchronous messages for a MotionStopped notice addressed to its instance,
 * stores the joint values carried in it, and notifies registered listeners once per stop. The
 * stored joint array doubles as the stopped flag: null means no stop has been seen, and
 * onInitialize resets it to null so that a later stop can be reported. Ports, initial output
 * values and numeric parameters are all set in the constructor. getAxisQCmdReturnValue instead
 * reads the current command from whichever out port the SPR has assigned to the axisQCmd in port.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.common.events.IEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.MotionEvents;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StopEvaluatorModule extends Module
{
    private static final Logger LOG = LoggerFactory.getLogger(StopEvaluatorModule.class);
    public static final String MOTION_STOPPED_EVENT = "MotionStopped";

    private final InPort _ipoStoppedIn;
    private final InPort _ipoStoppedIntIn;
    private final InPort _stopMotionRequestIn;
    private final InPort _altSafetyStopRequestIn;
    private final InPort _appStateIn;
    private final InPort _axisQCmdIn;
    private final OutPort _stopMotionRequestOut;
    private final OutPort _closeBrakesOut;
    /**
     * Null until a MotionStopped message is seen, then the AXIS_ACT joint values from that
     * message; a non-null value means the motion is stopped.
     */
    private double[] _currentJointsAfterMotionStop;

    private final EventProvider<IMotionStoppedListener> _motionStoppedEventProvider;
    private final IEventCaller<IMotionStoppedListener> _motionStoppedEventCaller;
    
    /**
     * Creates a new module to evaluate if a motion was stopped.
     * 
     * @param numDof
     *            the number of degrees of freedom.
     */
    public StopEvaluatorModule(int numDof)
    {
        // Defaults: stop requests are suppressed in tuning, there is one module, and there are no
        // int modules.
        this(numDof, true, 1, 0);
    }
    
    public StopEvaluatorModule(int numDof, boolean suppressStopRequestInTuning, int numModules, int numModulesInt)
    {
        super("StopEvaluator");
        _ipoStoppedIn = addInPort("ipoStopped");
        _ipoStoppedIntIn = addInPort("ipoStoppedInt");
        _stopMotionRequestIn = addInPort("stopMotionRequestIn");
        _altSafetyStopRequestIn = addInPort("altSafetyStopRequestIn");
        _appStateIn = addInPort("applicationState");
        _axisQCmdIn = addInPort("axisQCmd");
        _stopMotionRequestOut = addOutPort("stopMotionRequestOut");
        _closeBrakesOut = addOutPort("closeBrakes");

        // Outputs start with no stop request (0) and brakes not closed (false).
        _stopMotionRequestOut.setValue(0);
        _closeBrakesOut.setValue(false);
        _currentJointsAfterMotionStop = null;

        _motionStoppedEventProvider = new EventProvider<StopEvaluatorModule.IMotionStoppedListener>((ExecutorService) null);
        // The caller hands each listener the runtime of this module's SPR at the moment of the
        // stop.
        _motionStoppedEventCaller = new IEventCaller<StopEvaluatorModule.IMotionStoppedListener>()
        {
            
            @Override
            public void callFor(IMotionStoppedListener listener)
            {
                listener.onMotionStopped(getSPR().getRuntime());
            }
        };

        addParameter("NumDof", numDof);
        addParameter("SuppressStopRequestInTuning", suppressStopRequestInTuning);
        addParameter("NumModules", numModules);
        addParameter("NumModulesInt", numModulesInt);
        
    }

    /**
     * @return the ipoStoppedIn
     */
    public InPort getIpoStoppedIn()
    {
        return _ipoStoppedIn;
    }
    
    public InPort getIpoStoppedIn(boolean int32)
    {
        // true selects the ipoStoppedInt port, and false selects the same port as the no-argument
        // getter.
        if (int32)
            return _ipoStoppedIntIn;
        return _ipoStoppedIn;
    }

    /**
     * @return the stopMotionRequestIn
     */
    public InPort getStopMotionRequestIn()
    {
        return _stopMotionRequestIn;
    }

    /**
     * @return the appStateIn
     */
    public InPort getAppStateIn()
    {
        return _appStateIn;
    }

    /**
     * @return the axisQCmdIn
     */
    public InPort getAxisQCmdIn()
    {
        return _axisQCmdIn;
    }

    /**
     * @return the altSafetyStopRequestIn
     */
    public InPort getAltSafetyStopRequestIn()
    {
        return _altSafetyStopRequestIn;
    }

    /**
     * @return the stopMotionRequestOut
     */
    public OutPort getStopMotionRequestOut()
    {
        return _stopMotionRequestOut;
    }

    /**
     * @return the closeBrakesOut
     */
    public OutPort getCloseBrakesOut()
    {
        return _closeBrakesOut;
    }

    public boolean getIsMotionStopped()
    {
        return _currentJointsAfterMotionStop != null;
    }

    public void onAsyncEvent(Message msg)
    {
        // Once a stop is stored, messages are not even parsed, so a repeated MotionStopped notice
        // raises no second event until onInitialize clears the state.
        if (!getIsMotionStopped() && checkMotionStoppedEvent(msg)) {
            raiseOnMotionStoppedEvent();
        }
    }

    public void onInitialize()
    {
        super.onInitialize();
        // Cleared after the base initialisation so that a reinitialised module can report a new
        // stop.
        _currentJointsAfterMotionStop = null;
    }

    public void addMotionStoppedListener(IMotionStoppedListener listener)
    {
        _motionStoppedEventProvider.addListener(listener);
    }

    public void removeMotionStoppedListener(IMotionStoppedListener listener)
    {
        _motionStoppedEventProvider.removeListener(listener);
    }

    private void raiseOnMotionStoppedEvent()
    {
        _motionStoppedEventProvider.callListenersSync(_motionStoppedEventCaller);
    }

    public double[] getAxisQCmdFromMotionStopEvent()
    {
        // Null when no stop has been seen; otherwise a clone, so callers cannot change the stored
        // joints.
        if (_currentJointsAfterMotionStop == null) {
            return null;
        }

        double[] ret = _currentJointsAfterMotionStop.clone();
        return ret;
    }
    
    public double[] getAxisQCmdReturnValue()
    {
        SPR spr = getSPR();
        // Without an SPR there is no assignment to follow, so the call fails with an
        // IllegalStateException instead of returning a value.
        if (spr == null) {
            LOG.error("SPR for stop evalutor module null.");
            throw new IllegalStateException("SPR for stop evalutor module null.");
        }
        
        Assignment assignment = spr.getAssignmentByInPort(_axisQCmdIn);
        if (assignment == null) {
            LOG.error("No assignment to determine axisQCmd return value ({}).", getSPR());
            throw new IllegalStateException("No assignment to determine axisQCmd return value.");
        }
        
        OutPort axisCmdOut = assignment.getOutPort();
        // Assumes that the out port wired to axisQCmd holds a double[]; the returned array is a
        // clone of that value.
        double[] jointPos = (double[]) axisCmdOut.getValue();
        return jointPos.clone();
    }

    /**
     * Check if the message is a motionStopped notification.
     * 
     * @param message
     */
    public boolean checkMotionStoppedEvent(Message message)
    {
        String instanceName = message.getParamString(0);
        // The parameter count check ensures that parameter 1, the event type, exists before it is
        // read.
        if (getInstanceName().equals(instanceName) && message.getParamCount() > 1) {
            String eventType = message.getParamString(1);
            if (MOTION_STOPPED_EVENT.equals(eventType)) {
                LOG.debug("\"" + MOTION_STOPPED_EVENT + "\" event received for {}.", getSPR());
                // The joints are stored before true is returned. If AXIS_ACT is missing, an
                // IllegalStateException propagates, no listener is called, and the module still
                // counts as not stopped.
                setJointsPosByMotionStopEvent(message);
                return true;
            }
        }
        return false;
    }

    private void setJointsPosByMotionStopEvent(Message message)
    {
        SerializableDoubleArray jointsValues = (SerializableDoubleArray) message
                .getParam(MotionEvents.MotionInfoParams.AXIS_ACT.name());
        if (jointsValues == null) {
            throw new IllegalStateException("Joint values not available.");
        }

        // Update last positions
        _currentJointsAfterMotionStop = jointsValues.getValue();
        LOG.debug(MotionEvents.MotionInfoParams.AXIS_ACT.name() + ": {} ({})",
                Arrays.toString(_currentJointsAfterMotionStop), getSPR());
    }

    /**
     * Listener called through callListenersSync when a stop is first detected; it receives the
     * SPR's runtime.
     */
    public interface IMotionStoppedListener extends IEventListener
    {
        public void onMotionStopped(SPRRuntime runtime);
    }

}
