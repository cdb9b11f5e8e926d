/*
 * Builds a controller module that carries one Cartesian or joint-space spline to the runtime and
 * then tracks that motion's progress from the runtime's asynchronous messages. The constructor
 * adds the device, queue and motion ID parameters, picks configureSpline or configureSplineJP by
 * motion type, and then registers a fixed set of in and out ports. Each configure method validates
 * the motion and adds Data, JointVelocity, Tool and Base parameters taken from a SplineData. At
 * runtime, onAsyncEvent hands every message to checkModuleEvent, which ignores messages for other
 * instances, classifies info and error events, and updates the currently planned motion ID from
 * the planning-started, finished and invalid blobs. It also writes reported joint values to the
 * AxCmd out port. The planned motion ID is shared state, cleared by onFinished and by matching
 * finished or invalid notices, and the Reset and IsFirstMotion flags are set to 0 once the SPR
 * turns Active.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.MotionEvents;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SplineData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.IJointMotionWithDestination;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.RelativeLIN;
import com.quatelor.roboticsAPI.motionModel.RelativeSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.Spline;
import com.quatelor.roboticsAPI.motionModel.SplineJP;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper module to run spline motions with several different DFEs
 */
public class SplineMotionModule extends Module
{
    /**
     * Name of SplineMotionModule
     */
    public static final String MODULE_NAME = "SplineMotion";
    
    /**
     * Default instance name of SplineMotionModule
     */
    public static final String MODULE_INSTANCENAME = "SplineMotion";

    private static final Logger LOG = LoggerFactory.getLogger(SplineMotionModule.class);

    /**
     * ID of the motion whose planning was last reported as started; 0 means no planning is in
     * progress. It is set from PLANNING_STARTED and set back to 0 by a matching PLANNING_FINISHED
     * or PLANNING_INVALID, or by onFinished.
     */
    private long _currentlyPlannedMotionID = 0;
    /**
     * Kept so that getQueueLength and setQueueLength can read and write the QueueLength parameter
     * after construction.
     */
    private Parameter<Integer> _queueLengthParameter;

    /**
     * In ports registered in the constructor under the names AxMsr, AxisQSpeedMsr, OverrideCmd and
     * StopMotionRequest.
     */
    private final InPort _axMsrIn;
    private final InPort _axSpeedMsrIn;
    private final InPort _overrideCmdIn;
    private final InPort _stopMotionRequestIn;

    /**
     * Out ports registered in the constructor; of these, only _axCmdOut is written by this class
     * itself, at construction and from incoming messages.
     */
    private final OutPort _loadOut;
    private final OutPort _axCmdOut;
    private final OutPort _cartPosCmdOut;
    private final OutPort _toolOut;
    private final OutPort _motionFinishedOut;
    private final OutPort _ipoStoppedOut;
    private final OutPort _overrideActOut;
    private final OutPort _sActOut;
    private final OutPort _tActOut;
    private final OutPort _activeIpoIdOut;
    private final OutPort _stopMotionRequestOut;
    private final OutPort _pathTriggersOut;

    /**
     * Creates a new SplineMotionModule by a given device, SunriseMappingToken
     * and commandParams.
     * 
     * @param device
     *            the device.
     * @param info
     *            the {@link SunriseMappingToken}.
     * @param commandParams
     *            Data of the command to be translated.
     * @param motion
     *            the {@link Spline} or {@link SplineJP} to configure the module with.
     */
    public SplineMotionModule(Robot device, SunriseMappingToken info,
            ParameterSet commandParams, IMotion motion)
    {
        super(MODULE_NAME);
        // checkModuleEvent compares this instance name with parameter 0 of each message, so
        // messages addressed to other instances leave this module unchanged.
        setInstanceName(MODULE_INSTANCENAME);
        // validates device name before adding the parameter to the Module
        if (CommonUtil.isNullOrEmpty(device.getName())) {
            // Thrown before any parameter is added, so a device without a name never yields a
            // partly configured module.
            throw new IllegalArgumentException("deviceName is null or empty");
        }

        addParameter("DeviceName", device.getName());
        // The queue is named after the simple class name of the running application, reached
        // through the device's controller context.
        addParameter("QueueName",
                device.getController().getContext().getApplicationClass().getSimpleName());
        // QueueLength starts at 5 until setQueueLength changes it.
        _queueLengthParameter = addParameter("QueueLength", 5);
        // MotionID starts as a BLOB holding the long 0, and getMotionID reads it back as a long.
        addParameter("MotionID", SerializableBLOB.createFromLongInteger(0));

        // Next configure the data by the spline motion. 
        if (motion instanceof Spline) {
            // Spline and SplineJP are the only accepted types; both branches add the same four
            // parameter names, but each runs its own validation first.
            configureSpline((Spline) motion, device, info, commandParams);
        }else if (motion instanceof SplineJP) {
            configureSplineJP((SplineJP) motion, device, info, commandParams);
        }else{
            // Any other motion type ends construction with this exception; a null motion passes
            // both instanceof tests and then fails on getClass with a NullPointerException.
            throw new IllegalArgumentException("Unable to create a SplineMotionModule for the motion of type "+motion.getClass().getCanonicalName());
        }

        _loadOut = addOutPort("Load");
        _axCmdOut = addOutPort("AxCmd");
        // AxCmd is seeded with a JointPosition sized to the robot's joint count, so the port holds
        // a value before any message has reported joints.
        _axCmdOut.setValue(new JointPosition(device.getJointCount()));
        _cartPosCmdOut = addOutPort("CartPosCmd");
        _toolOut = addOutPort("Tool");
        _motionFinishedOut = addOutPort("MotionFinished");
        _overrideActOut = addOutPort("OverrideAct");
        _sActOut = addOutPort("S");
        _tActOut = addOutPort("T");
        _activeIpoIdOut = addOutPort("ActiveIpoID");
        _ipoStoppedOut = addOutPort("IpoStopped");
        _stopMotionRequestOut = addOutPort("StopMotionRequestOut");
        _pathTriggersOut = addOutPort("PathTriggers");

        _axMsrIn = addInPort("AxMsr");
        _axSpeedMsrIn = addInPort("AxisQSpeedMsr");
        _overrideCmdIn = addInPort("OverrideCmd");
        _stopMotionRequestIn = addInPort("StopMotionRequest");
    }

    /**
     * Gets the length of the queue for the motion.
     * 
     * @return the queue length.
     */
    public int getQueueLength()
    {
        return _queueLengthParameter.getValue();
    }

    /**
     * Sets the length of the queue of the motion module.
     * 
     * @param queueLength
     *            length of queue.
     */
    public void setQueueLength(int queueLength)
    {
        _queueLengthParameter.setValue(queueLength);
    }

    /**
     * gets the ID of the currently motion planning.
     * 
     * @return the motion id.
     */
    public long getCurrentlyPlannedMotionID()
    {
        return _currentlyPlannedMotionID;
    }

    /**
     * Sets the ID of the currently motion planning.
     * 
     * @param id
     *            new ID.
     */
    public void setCurrentlyPlannedMotionID(long id)
    {
        // Also called by the planning checks; passing 0 marks that no motion is being planned.
        _currentlyPlannedMotionID = id;
    }

    @Override
    protected void onFinished()
    {
        // When the module finishes, no motion is considered in planning any more, whatever the
        // last planning notice was.
        _currentlyPlannedMotionID = 0;
    }

    @Override
    public void onAsyncEvent(Message msg)
    {
        // The base class handles the message first; the event that checkModuleEvent returns is not
        // used here, so only its side effects on the motion ID and AxCmd matter on this path.
        super.onAsyncEvent(msg);
        checkModuleEvent(msg);
    }

    @Override
    public void onSPRStateChangedSync(SPRState newState)
    {
        super.onSPRStateChanged(newState);

        // Only the Active state clears Reset and IsFirstMotion; every other state goes only to the
        // base handler.
        if (newState.equals(SPRState.Active)) {
            removeResetFlags();
            LOG.debug("Removed reset flag for {}.", getSPR());
        }
    }

    /**
     * @return the loadOut
     */
    public OutPort getLoadOut()
    {
        return _loadOut;
    }

    /**
     * @return the axCmdOut
     */
    public OutPort getAxCmdOut()
    {
        return _axCmdOut;
    }

    /**
     * @return the cartPosCmdOut
     */
    public OutPort getCartPosCmdOut()
    {
        return _cartPosCmdOut;
    }

    /**
     * @return the toolOut
     */
    public OutPort getToolOut()
    {
        return _toolOut;
    }

    /**
     * @return the motionFinishedOut
     */
    public OutPort getMotionFinishedOut()
    {
        return _motionFinishedOut;
    }

    /**
     * @return the overrideActOut
     */
    public OutPort getOverrideActOut()
    {
        return _overrideActOut;
    }

    /**
     * @return the sActOut
     */
    public OutPort getSActOut()
    {
        return _sActOut;
    }

    /**
     * @return the tActOut
     */
    public OutPort getTActOut()
    {
        return _tActOut;
    }

    /**
     * @return the activeIpoIdOut
     */
    public OutPort getActiveIpoIdOut()
    {
        return _activeIpoIdOut;
    }

    /**
     * @return the ipoStoppedOut
     */
    public OutPort getIpoStoppedOut()
    {
        return _ipoStoppedOut;
    }

    /**
     * @return the stopMotionRequestOut
     */
    public OutPort getStopMotionRequestOut()
    {
        return _stopMotionRequestOut;
    }

    /**
     * @return the pathTriggersOut
     */
    public OutPort getPathTriggersOut()
    {
        return _pathTriggersOut;
    }

    /**
     * @return the axMsrIn
     */
    public InPort getAxMsrIn()
    {
        return _axMsrIn;
    }

    /**
     * @return the axSpeedMsrIn
     */
    public InPort getAxSpeedMsrIn()
    {
        return _axSpeedMsrIn;
    }

    /**
     * @return the overrideCmdIn
     */
    public InPort getOverrideCmdIn()
    {
        return _overrideCmdIn;
    }

    /**
     * @return the stopMotionRequestIn
     */
    public InPort getStopMotionRequestIn()
    {
        return _stopMotionRequestIn;
    }

    public long getMotionID()
    {
        // Assumes the MotionID parameter still holds a SerializableBLOB; any other value type
        // makes the cast throw a ClassCastException.
        return ((SerializableBLOB) getParameter("MotionID").getValue()).longValue();
    }

    /**
     * Evaluates an asynchronous message addressed to this module instance.
     * 
     * @param message
     *            the received message.
     * @return the detected motion event.
     */
    public MotionEvents.MotionEvent checkModuleEvent(Message message)
    {

        // NO_EVENT is returned for messages of other instances and for event types that are
        // neither info nor error.
        MotionEvents.MotionEvent event = MotionEvents.MotionEvent.NO_EVENT;

        // Parameter 0 of a message carries the target instance name, and parameter 1 carries the
        // event type.
        String instanceName = message.getParamString(0);
        if (getInstanceName().equals(instanceName)) {
            // Each helper passes a non-NO_EVENT result through unchanged, so the error check only
            // acts when the info check found nothing. For example, a MOTION_INFO message flagged
            // MOTION_BCO_INVALID leaves the info check as MOTION_BCO_INVALID, and the error check
            // returns that value unchanged.
            event = checkMotionInfoEvent(event, message);
            event = checkMotionErrorEvent(event, message);

            // Update last joint values from message.
            SerializableDoubleArray jointsValues = (SerializableDoubleArray) message
                    .getParam(MotionEvents.MotionInfoParams.AXIS_ACT.name());
            // This runs after classification and for any event type, so an AXIS_ACT value
            // overrides the AXIS_REF joints that checkMotionBCOinvalid may have just written for
            // the same message.
            if (jointsValues != null) {
                _axCmdOut.setValue(new JointPosition(jointsValues.getValue()));
            }
        }
        return event;
    }

    private MotionEvents.MotionEvent checkMotionErrorEvent(MotionEvents.MotionEvent event, Message message)
    {
        String paramName;
        // A result from an earlier check takes precedence and is returned untouched.
        if (event != MotionEvents.MotionEvent.NO_EVENT) {
            return event;
        }
        MotionEvents.MotionEvent retEvent = event;

        String eventType = message.getParamString(1);
        if (MotionEvents.MotionEvent.MOTION_ERROR.name().equals(eventType)) {
            // Collect all error messages.
            List<String> errorMsgs = new ArrayList<String>();
            // Starts at index 2 to skip the instance name and event type, and keeps only string
            // parameters named ERROR_MSG. For example, two such parameters "a" and "b" are joined
            // as "a; b". The result is MOTION_ERROR even when there are none, in which case the
            // joined text is empty.
            for (int i = 2; i < message.getParamCount(); ++i) {
                ISerializableType param = message.getParam(i);
                paramName = param.getParameterName();
                if ("ERROR_MSG".equals(paramName) && param instanceof SerializableString) {
                    errorMsgs.add(((SerializableString) param).getValue());
                }
            }
            String errorMsg = CommonUtil.stringJoin(errorMsgs, "; ");
            LOG.debug("Errors occurred in motion: {}. Message: {}", getSPR(), errorMsg);
            retEvent = MotionEvents.MotionEvent.MOTION_ERROR;
        }
        return retEvent;
    }

    private MotionEvents.MotionEvent checkMotionInfoEvent(MotionEvents.MotionEvent event,
            Message message)
    {
        if (event != MotionEvents.MotionEvent.NO_EVENT) {
            // We had another event and are done.
            return event;
        }

        MotionEvents.MotionEvent retEvent = event;

        // Parameter 1 is read again here because each check evaluates the message independently.
        String eventType = message.getParamString(1);
        if (MotionEvents.MotionEvent.MOTION_INFO.name().equals(eventType)) {
            retEvent = MotionEvents.MotionEvent.MOTION_INFO;
            // Planning IDs are updated before the BCO check, so they stay updated even if that
            // check throws for a missing AXIS_REF.
            checkPlanningInfo(message);
            // This can turn MOTION_INFO into MOTION_BCO_INVALID.
            retEvent = checkMotionBCOinvalid(message, retEvent);
        }
        return retEvent;
    }

    private MotionEvents.MotionEvent checkMotionBCOinvalid(Message message, MotionEvents.MotionEvent event)
    {
        MotionEvents.MotionEvent retEvent = event;
        ISerializableType motionBCOinvalid = message
                .getParam(MotionEvents.MotionEvent.MOTION_BCO_INVALID.name());
        // Only the presence of a MOTION_BCO_INVALID parameter matters here; its value is not read.
        if (motionBCOinvalid != null) {
            // Update current joint position.
            SerializableDoubleArray joints = (SerializableDoubleArray) message.getParam("AXIS_REF");
            if (joints == null) {
                // This exception propagates out through checkModuleEvent and onAsyncEvent, and
                // AxCmd keeps its previous value.
                throw new IllegalArgumentException("MOTION_BCO_INVALID: missing AXIS_REF");
            }
            _axCmdOut.setValue(new JointPosition(joints.getValue()));
            retEvent = MotionEvents.MotionEvent.MOTION_BCO_INVALID;

            LOG.debug("MOTION_BCO_INVALID received, AXIS_ACT: {}", Arrays.toString(joints.getValue()));
        }
        return retEvent;
    }

    /**
     * Updates the currently planned motion ID from the planning
     * started, finished and invalid information of the message.
     * 
     * @param message
     *            the received motion info message.
     */
    private void checkPlanningInfo(Message message)
    {
        // Started is checked before finished and invalid. If one message carries started 7 and
        // finished 7, the ID is set to 7 and then back to 0.
        checkPlanningStarted(message);
        checkPlanningFinished(message);
        checkPlanningInvalid(message);
    }

    private void checkPlanningStarted(Message message)
    {
        SerializableBLOB planningStartedBlob = (SerializableBLOB) message
                .getParam(MotionEvents.MotionInfoParams.PLANNING_STARTED.name());
        if (planningStartedBlob != null) {
            // The motion ID is the long read at offset 0 of the blob's bytes, using
            // FastByteBuffer's byte order.
            long motionID = FastByteBuffer.wrap(planningStartedBlob.getValue()).getLong(0);

            setCurrentlyPlannedMotionID(motionID);
        }
    }

    /**
     * Resets the currently planned motion ID if the motion ID in the message
     * is equal to it.
     * 
     */
    private void checkPlanningFinished(Message message)
    {
        SerializableBLOB planningFinishedBlob = (SerializableBLOB) message
                .getParam(MotionEvents.MotionInfoParams.PLANNING_FINISHED.name());
        if (planningFinishedBlob != null) {
            long id = FastByteBuffer.wrap(planningFinishedBlob.getValue()).getLong(0);
            // Only a matching ID clears the state, so a finished notice for an older motion does
            // not clear a newer one. For example, with 9 being planned, a finished notice for 8
            // leaves 9.
            if (id == getCurrentlyPlannedMotionID()) {
                setCurrentlyPlannedMotionID(0);
            }
        }
    }

    private void checkPlanningInvalid(Message message)
    {
        SerializableBLOB planningInvalidBlob = (SerializableBLOB) message
                .getParam(MotionEvents.MotionInfoParams.PLANNING_INVALID.name());
        if (planningInvalidBlob != null) {
            long id = FastByteBuffer.wrap(planningInvalidBlob.getValue()).getLong(0);
            // Same matching rule as for finished planning: an invalid notice for any other ID
            // leaves the current one unchanged.
            if (id == getCurrentlyPlannedMotionID()) {
                setCurrentlyPlannedMotionID(0);
            }
        }
    }

    /**
     * Sets the Reset parameter to 1 or 0.
     * 
     * @param reset
     *            whether the reset flag is set.
     */
    public void addResetParameter(boolean reset)
    {
        // The flag is stored as the integer 1 or 0, not as a boolean.
        addParameter("Reset", reset ? 1 : 0);
    }

    /**
     * Collects trigger strings into one List parameter named PathTrigger, which is created on the
     * first call and extended on later ones. Each call also adds an out port named after the given
     * DFE.
     */
    public void addPathTriggerDFEParameter(String parameterValue, String dfeName)
    {
        String parameterName = "PathTrigger";
        Parameter<?> parameter = tryGetParameter(parameterName);
        List<String> triggers = null;
        if (parameter == null) {
            triggers = new ArrayList<String>();
        } else if (!(parameter.getValue() instanceof List<?>)) {
            // A PathTrigger parameter that exists but does not hold a List stops the call before
            // anything is added or any port is created.
            throw new IllegalStateException(
                    "Found already existing module parameter with wrong type.");
        } else {
            triggers = (List<String>) parameter.getValue();
        }

        triggers.add(parameterValue);
        // Only the first call registers the parameter; later calls add to the list returned by the
        // existing parameter's getValue and do not call addParameter again.
        if (parameter == null) {
            addParameter(parameterName, triggers);
        }

        // A new out port is added on every call, one for each trigger DFE name passed in.
        addOutPort(dfeName);
    }

    @Override
    public boolean hasSameDataAs(Object obj)
    {
        // Equality of data is identity only, so two modules built from the same motion are never
        // treated as having the same data.
        if (this == obj) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds the module parameters derived from a Cartesian spline.
     * 
     * @param spline
     * @param robot
     * @param info
     * @param commandParams
     */
    private void configureSpline(Spline spline, Robot robot, SunriseMappingToken info,
            ParameterSet commandParams)
    {
        // Runs before SplineData is built, so a relative CP segment other than RelativeLIN that
        // has an explicit reference frame fails before any parameter is added.
        checkReferenceFrameOnlyForLinRel(spline);
        // SplineData derives the spline description from the motion, token, robot and command
        // parameters, and its getters supply the other three parameters.
        SplineData data = new SplineData(spline, info, robot, commandParams);
        addParameter("Data", data);
        addParameter("JointVelocity", data.getJointVelocity());
        addParameter("Tool", data.getToolOffset());
        addParameter("Base", data.getSplineBase());

    }

    private void checkReferenceFrameOnlyForLinRel(Spline spline)
    {
        for (SplineMotion<?> motion : spline.getMotions()) {
            // Only a non-null reference frame on a relative CP segment that is not a RelativeLIN
            // is rejected; RelativeLIN segments with a frame pass this check.
            if (motion instanceof RelativeSplineMotionCP 
                    && !(motion instanceof RelativeLIN) 
                    && ((RelativeSplineMotionCP) motion).getReferenceFrame() != null) {
                throw new IllegalStateException("Unable to handle explicit reference frame: Not implemented");
            }
        }
    }

    /**
     * Adds the module parameters derived from a joint space spline.
     * 
     * @param spline
     * @param robot
     * @param info
     * @param commandParams
     */
    private void configureSplineJP(SplineJP spline, Robot robot, SunriseMappingToken info,
            ParameterSet commandParams)
    {
        // The joint count is validated before SplineData is built, so a mismatched spline never
        // adds parameters.
        checkSplineJPJointCountMatchesRobot(spline, robot);
        
        SplineData data = new SplineData(spline, info, robot, commandParams);
        addParameter("Data", data);
        addParameter("JointVelocity", data.getJointVelocity());
        addParameter("Tool", data.getToolOffset());
        addParameter("Base", data.getSplineBase());
    }

    private void checkSplineJPJointCountMatchesRobot(SplineJP spline, Robot robot)
    {
        for (SplineMotion<?> elem : spline.getMotions()) {
            // Only segments with a joint destination are checked. For example, a 7-joint robot
            // with a destination of 6 axes throws, and the message names 7.
            if (elem instanceof IJointMotionWithDestination) {
                JointPosition pos = ((IJointMotionWithDestination) elem).getDestination();
                if (robot.getJointCount() != pos.getAxisCount()) {
                    throw new IllegalArgumentException("Illegal number of joint positions. Should be " + robot.getJointCount() + " positions");
                }
            }
        }
    }

    /**
     * Set Reset parameter and the flag isFirstMotion to 0.
     */
    protected void removeResetFlags()
    {
        // Both flags become 0 through addParameter, once the SPR has reported Active.
        addResetParameter(false);
        addParameter("IsFirstMotion", 0);
    }
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // The text holds the module and instance name, then the motion ID formatted by
        // SPRUtilities, then the parameter list.
        builder.append(this.getName() + "[" + this.getInstanceName() + "]\r\n");
        builder.append("MOTION ID: " + SPRUtilities.sprIdToString(this.getMotionID()) + "\n");
        builder.append(this.getParameterList());
        return builder.toString();
    }
}
