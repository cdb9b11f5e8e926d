/*
 * Keeps a local view of the application's pause state and of its manual, application and effective
 * override values, and builds the compound requests that change or query them on the controller.
 * Every request goes to this module's instance on the runtime of the owning SPR, so the module
 * must belong to an SPR before any create method is called. Answers come back through checkAnswer,
 * which moves the pause state machine, and through parseSetOverrideAnswer, which stores the three
 * overrides and then notifies the registered listeners synchronously. The controller's pausing
 * event arrives through checkEvent, and onFinished drops all listeners when the SPR ends.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.applicationModel.IApplicationOverrideListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Module which provides access to the application state and allows to control pausing of the application.
 *
 * Creates requests to change the pausing state of the application and allows probing and setting of manual or
 * application override.
 *
 */

public class ApplicationStateModule extends Module {

    private static final Logger LOG = LoggerFactory.getLogger(ApplicationStateModule.class);

    /**
     * Request names for reading and writing a module parameter; the parameter name travels as the
     * first SSR parameter, followed by the value when writing.
     */
    private static final String SET_PARAMETER_REQUEST= "SetParameter";
    private static final String GET_PARAMETER_REQUEST= "GetParameter";
    /**
     * Registered in the constructor with 0 and registered again by setNoPausing with 1 or 0.
     */
    private static final String PARAMETER_NOPAUSING= "NoPausing";
    private static final String PARAMETER_MANUAL_OVERRIDE = "ManualOverride";
    private static final String PARAMETER_MANUAL_OVERRIDE_CLIP = "ManualOverrideClip";
    private static final String PARAMETER_APPLICATION_OVERRIDE = "ApplicationOverride";
    private static final String PARAMETER_APPLICATION_OVERRIDE_CLIP = "ApplicationOverrideClip";
    private static final String PARAMETER_EFFECTIVE_OVERRIDE= "EffectiveOverride";

    /**
     * Names of the pause requests sent to the controller; each has a matching answer name below
     * that checkPauseAnswer expects as the answer's first string parameter.
     */
    private static final String MOTION_PAUSING_REQUEST = "MotionPausing";
    private static final String MOTION_PAUSED_REQUEST = "MotionPaused";
    private static final String MOTION_RESUME_REQUEST = "MotionResume";

    private static final String MOTION_PAUSING_ANSWER = "MotionPausingReceived";
    private static final String MOTION_PAUSED_ANSWER = "MotionPausedReceived";
    private static final String MOTION_RESUME_ANSWER = "MotionResumeReceived";

    /**
     * Compared in checkEvent against the event message's second string parameter.
     */
    private static final String MOTION_PAUSING_EVENT = "APPLICATION_STATE_CHANGED_TO_PAUSING";
    /**
     * Integer answer parameter read by checkPauseAnswer: 0 means the transition was made, 1
     * throws, and any other value is logged and ignored.
     */
    private static final String STATE_CHANGE_RESULT = "StateChangeResult";

    /**
     * Information about the pausing state of the application.
     *
     */
    public enum PauseState {
        /**
         * Initial value until the first pause answer or pausing event is processed.
         */
        Unknown,
        Running,
        PausingRequested,
        Pausing,
        Paused
    }

    private final OutPort _effectiveOverrideOut;
    private final OutPort _stopMotionRequestOut;
    private final OutPort _applicationStateOut;
    private final InPort _safetyStopStateIn;

    /**
     * Written only by checkAnswer and checkEvent. Typical path: PausingRequested, then Pausing
     * (from the event), then Paused, then Running after resume.
     */
    private PauseState _pauseState = PauseState.Unknown;

    /**
     * Each cached override has its own monitor; a setter writes the value and the matching getter
     * reads it under that monitor.
     */
    private final Object _manualOverrideLock = new Object();
    private double _manualOverride;

    private final Object _applicationOverrideLock = new Object();
    private double _applicationOverride;

    private final Object _effectiveOverrideLock = new Object();
    private double _effectiveOverride;

    /**
     * Listeners are notified only through callListenersSync in parseSetOverrideAnswer and are
     * cleared in onFinished.
     */
    private final EventProvider<IApplicationOverrideListener> _applicationOverrideProvider = new EventProvider<IApplicationOverrideListener>(
        (ExecutorService) null);

    public ApplicationStateModule() {
        super("ApplicationState");
        _effectiveOverrideOut = addOutPort("EffectiveOverrideOut");
        // Effective override port starts at 1.0, which matches the cached value of 1 set below.
        _effectiveOverrideOut.setValue(1.0);

        _stopMotionRequestOut = addOutPort("StopMotionRequest");
        _stopMotionRequestOut.setValue(0);

        _applicationStateOut = addOutPort("ApplicationState");
        _applicationStateOut.setValue(0);

        _safetyStopStateIn = addInPort("SafetyStopState");
        // All cached overrides start at 1 and are replaced only by an accepted set-override
        // answer.
        _manualOverride = 1;
        _applicationOverride = 1;
        _effectiveOverride = 1;
        // 0 means pausing is allowed until setNoPausing(true) is called.
        addParameter(PARAMETER_NOPAUSING, 0);
    }

    /**
     *
     * @return The out port for the effective override of updated device module.
     */
    public OutPort getEffectiveOverrideOut() {
        return _effectiveOverrideOut;
    }

    /**
     *
     * @return The out port for the stop motion request of the device module.
     */
    public OutPort getStopMotionRequestOut() {
        return _stopMotionRequestOut;
    }

    /**
     *
     * @return The out port for the application state of the device module.
     */
    public OutPort getApplicationStateOut() {
        return _applicationStateOut;
    }

    /**
     *
     * @return The in port for the safety stop state for the device module.
     */
    public InPort getSafetyStopStateIn() {
        return _safetyStopStateIn;
    }

    /**
     * Sets the NoPausing parameter of the module.
     * @param noPausing
     *            indicates if pausing is disallowed
     */
    public void setNoPausing(final boolean noPausing) {
        // Encodes the flag as 1 or 0 under the NoPausing name that the constructor registered.
        addParameter(PARAMETER_NOPAUSING, (noPausing ? 1 : 0));
    }

    /**
     * Note: the state is set to Pausing by {@link #checkEvent(Message)} when the pausing event is received.
     *
     * @return the internal state of the Pausing-state-machine.
     */
    public PauseState getPauseState() {
        // Only changes when checkAnswer or checkEvent process a matching message.
        return _pauseState;
    }

    /**
     *
     * @return The effective override of the device this application state module SPR is attached to.
     */
    public double getEffectiveOverride() {
        synchronized (_effectiveOverrideLock) {
            return _effectiveOverride;
        }
    }

    /**
     *
     * @return The manual override of the device this application state module SPR is attached to
     */
    public double getManualOverride() {
        synchronized (_manualOverrideLock) {
            return _manualOverride;
        }
    }

    /**
     *
     * @return The application override of the device this application state module SPR is attached to.
     */
    public double getApplicationOverride() {
        synchronized (_applicationOverrideLock) {
            return _applicationOverride;
        }
    }

    /**
     *
     * Create a pausing request for the motion of the device this application state module SPR is
     * attached to.
     *
     * @return The created pausing request.
     */
    public SSR createPausingRequest() {
        // Pause-related requests carry no parameters; the answer must then be passed to
        // checkAnswer to update the pause state.
        return createRequest(MOTION_PAUSING_REQUEST);
    }

    /**
     *
     * Create a 'motion paused' request for the device this application state module SPR is attached to.
     *
     * @return The created 'motion paused' request.
     */
    public SSR createPausedRequest() {
        return createRequest(MOTION_PAUSED_REQUEST);
    }

    /**
     *
     * Create a resume request for the device this application state module SPR is attached to.
     *
     * @return The created resume request.
     */
    public SSR createResumeRequest() {
        return createRequest(MOTION_RESUME_REQUEST);
    }

    /*
     * FOR internal use
     */
    public SSR createGetManualOverrideRequest() {
        // Get requests carry only the parameter name.
        return createRequest(GET_PARAMETER_REQUEST, PARAMETER_MANUAL_OVERRIDE);
    }

    /*
     * FOR internal use
     */
    public SSR createGetEffectiveOverrideRequest() {
        return createRequest(GET_PARAMETER_REQUEST, PARAMETER_EFFECTIVE_OVERRIDE);
    }

    /*
     * FOR internal use
     */
    public SSR createGetApplicationOverrideRequest() {
        return createRequest(GET_PARAMETER_REQUEST, PARAMETER_APPLICATION_OVERRIDE);
    }

    /*
     * FOR internal use
     */
    public SSR createSetManualOverrideRequest(final double value) {
        // Set requests carry the parameter name and the value as a SerializableDouble; the answer
        // is handled by parseSetOverrideAnswer.
        return createRequest(SET_PARAMETER_REQUEST, PARAMETER_MANUAL_OVERRIDE, value);
    }

    /*
     * FOR internal use
     */
    public SSR createSetApplicationOverrideRequest(final double value) {
        return createRequest(SET_PARAMETER_REQUEST, PARAMETER_APPLICATION_OVERRIDE, value);
    }

    /*
     * FOR internal use
     */
    public SSR createSetManualOverrideClipRequest(final double value) {
        return createRequest(SET_PARAMETER_REQUEST, PARAMETER_MANUAL_OVERRIDE_CLIP, value);
    }

    /*
     * FOR internal use
     */
    public SSR createSetApplicationOverrideClipRequest(final double value) {
        return createRequest(SET_PARAMETER_REQUEST, PARAMETER_APPLICATION_OVERRIDE_CLIP, value);
    }

    /**
     * Addresses the request to the runtime id of the owning SPR and this module's instance name,
     * so getSPR() must already return the SPR with its runtime.
     */
    private SSR createRequest(final String requestName) {
        return SSRFactory.createCompoundRequest(getSPR().getRuntime().getId(), getInstanceName(), requestName);
    }

    /**
     * The overloads build on each other so that parameters are always appended in the same order:
     * name first, then value.
     */
    private SSR createRequest(final String requestName, final String paramName) {
        final SSR ssr = createRequest(requestName);
        ssr.addParam(paramName);
        return ssr;
    }

    private SSR createRequest(final String requestName, final String paramName, final double paramValue) {
        final SSR ssr = createRequest(requestName, paramName);
        ssr.addParam(new SerializableDouble(paramValue));
        return ssr;
    }

    /**
     * Checks an incoming message for the event that the application changes to Pausing state. If this occurs the
     * pause state is set to Pausing.
     */
    public boolean checkEvent(final Message message) {
        // Parameter 0 must be this instance's name, and a second parameter must exist before the
        // event type is read.
        final String instanceName = message.getParamString(0);
        if (getInstanceName().equals(instanceName) && message.getParamCount() > 1) {
            final String eventType = message.getParamString(1);

            // Only the pausing event is recognised; true tells the caller the message was
            // consumed.
            if (MOTION_PAUSING_EVENT.equals(eventType)) {
                _pauseState = PauseState.Pausing;
                return true;
            }
        }
        return false;
    }

    private boolean checkSetParameterAnswer(final Message answer) {
        // Error answers are always rejected. Otherwise "Accepted" must be a SerializableInteger
        // equal to 1; a missing parameter or another type also gives false.
        if (answer.getType() != MessageType.Error.getId()) {
            final ISerializableType param = answer.getParam("Accepted");
            if (param instanceof SerializableInteger) {
                return ((SerializableInteger) param).getValue() == 1;
            }
        }
        return false;
    }

    /**
     * Tries the three answer names in order and changes the state only on result 0. For example,
     * "MotionPausedReceived" with StateChangeResult 0 fails the first check by name and passes the
     * second, giving Paused. Returns true for every answer, and an IllegalStateException from
     * checkPauseAnswer passes through.
     */
    public boolean checkAnswer(final Message answer) {
        if (checkPauseAnswer(answer, MOTION_PAUSING_ANSWER)) {
            _pauseState = PauseState.PausingRequested;
        } else if (checkPauseAnswer(answer, MOTION_PAUSED_ANSWER)) {
            _pauseState = PauseState.Paused;
        } else if (checkPauseAnswer(answer, MOTION_RESUME_ANSWER)) {
            _pauseState = PauseState.Running;
        }
        return true;
    }

    /**
     * When the answer is rejected, the cached values stay unchanged, no listener is called, and
     * the method returns false.
     */
    public boolean parseSetOverrideAnswer(final Message answer) {
        boolean result = false;
        if (checkSetParameterAnswer(answer)) {
            setManualOverride(answer.getParamDouble(PARAMETER_MANUAL_OVERRIDE));
            setApplicationOverride(answer.getParamDouble(PARAMETER_APPLICATION_OVERRIDE));
            setEffectiveOverride(answer.getParamDouble(PARAMETER_EFFECTIVE_OVERRIDE));

            // Runs the listeners on the calling thread after all three values have been stored.
            _applicationOverrideProvider.callListenersSync(new IEventCaller<IApplicationOverrideListener>() {

                @Override
                public void callFor(final IApplicationOverrideListener listener) {
                    // Re-reads each cached value through its getter, so listeners see the values
                    // just stored by this answer.
                    listener.overrideChanged(getEffectiveOverride(), getManualOverride(), getApplicationOverride());
                }
            });

            result = true;
        }
        return result;
    }

    private void setManualOverride(final double override) {
        synchronized (_manualOverrideLock) {
            _manualOverride = override;
        }
        LOG.debug("received _manualOverride {}", override);
    }

    private void setApplicationOverride(final double override) {
        synchronized (_applicationOverrideLock) {
            _applicationOverride = override;
        }
        LOG.debug("received _applicationOverride {}", override);
    }

    private void setEffectiveOverride(final double override) {
        synchronized (_effectiveOverrideLock) {
            _effectiveOverride = override;
        }
        LOG.debug("received _effectiveOverride {}", override);
    }

    private boolean checkPauseAnswer(final Message answer, final String answerName) {
        // Answers without parameters give null and never match.
        final String receivedAnswerName = (answer.getParamCount() > 0) ? answer.getParamString(0)
            : null;
        if (receivedAnswerName != null && receivedAnswerName.equals(answerName)) {
            // Only read once the answer name matches, so unrelated answers are not expected to
            // carry StateChangeResult.
            final int stateChangeResult = answer.getParamInt(STATE_CHANGE_RESULT);
            switch (stateChangeResult) {
            case 0:
                return true;
            case 1:
                throw new IllegalStateException("TRANSITION_DOES_NOT_EXIST_ERROR");
            default:
                // For example, result 2 for "MotionResumeReceived" is logged, false is returned
                // and the pause state stays as it was.
                LOG.info("{}: state change not possible, reason: {}", answerName, stateChangeResult);
                return false;
            }
        }
        return false;
    }

    /**
     * Called when the execution of the SPR is finished
     */
    @Override
    protected void onFinished() {
        LOG.debug("ApplicationStateSPR {} finished", this.getSPR());
        // Removes every override listener when the SPR ends, so listeners for a later execution
        // must be added again.
        _applicationOverrideProvider.clearListeners();
    }

    /**
     * Called when the state of the SPR changes
     */
    @Override
    public void onSPRStateChanged(final SPRState newState) {
        LOG.debug("ApplicationStateSPR {} changed state to: {}", this.getSPR(), newState);
    }

    /**
     * Adds an Override Listener
     *
     * @param listener
     *            The listener
     */
    public void addApplicationOverrideListener(final IApplicationOverrideListener listener) {
        _applicationOverrideProvider.addListener(listener);
    }

    /**
     * Removes an Override Listener
     *
     * @param listener
     *            The listener
     */
    public void removeApplicationOverrideListener(final IApplicationOverrideListener listener) {
        _applicationOverrideProvider.removeListener(listener);
    }


}
