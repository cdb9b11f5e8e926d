/*
 * Maps a condition into the current SPR in one of three ways chosen by the ConditionType tag: stop
 * conditions are added to the SPR directly, while event and trigger conditions are registered on a
 * ConditionEvaluatorModule with a string produced by the subclass. That module is one per SPR: the
 * first mapping that needs it creates and adds it, later ones look it up, and on the trigger path
 * the first creation also wires a robot's measured and commanded outputs into it. Trigger
 * conditions are then connected to a recording module or to an observer on the motion container.
 * Event and trigger mappings each register a state listener that, once the runtime becomes Active,
 * removes the module's notification on enable.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.conditionModel.ConditionObserver;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.IConditionListener;
import com.quatelor.roboticsAPI.conditionModel.IFallingEdgeListener;
import com.quatelor.roboticsAPI.conditionModel.IRisingEdgeListener;
import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;
import com.quatelor.roboticsAPI.conditionModel.MotionCondition;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.SunriseConditionObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.SunriseTriggerConditionObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.DataRecorderTriggerActionModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.AbstractMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.sensorModel.StartRecordingAction;
import com.quatelor.roboticsAPI.sensorModel.StopRecordingAction;

/**
 * Abstract implementation of a condition mapping that can be used for general
 * conditions. Only the methods that translate the condition into the string
 * representation have to be overridden.
 */
public abstract class AbstractConditionMapper extends SunriseMapper implements IConditionMapper {

    /**
     * Helper class that removes the notification on enable of the condition evaluator once the runtime
     * becomes active.
     */
    private final class SyncSPRStateListenerToInformModules implements ISPRStateListener {
        /**
         * Called on each SPR state change; only the change to Active acts, and the null check
         * covers an SPR that has no evaluator module.
         */
        @Override
        public void onSPRStateChanged(SPR spr, SPRState newState) {
            if (newState == SPRState.Active) {
                ConditionEvaluatorModule conditionEvaluator = spr.getModule(ConditionEvaluatorModule.class);
                if (conditionEvaluator != null) {
                    conditionEvaluator.removeNotificationOnEnable();
                }
            }
        }
    }

    /**
     * One of these three names is passed to registerCondition to select the edge an event
     * condition reports.
     */
    private static final String ANY_EDGE = "AnyEdge";
    private static final String FALLING_EDGE = "FallingEdge";
    private static final String RISING_EDGE = "RisingEdge";
    /**
     * Holds the value last returned by getEdgeName; only that method writes it.
     */
    private String _edgeName;

    /**
     * Keys read from the mapping token: ConditionType is always required, TriggerAction only for
     * trigger conditions and ConditionEvaluator only for event conditions.
     */
    public static final String ConditionTypeTagName = "ConditionType";
    public static final String TriggerActionTagName = "TriggerAction";
    public static final String ConditionEvaluatorTagName = "ConditionEvaluator";

    @Override
    public final void map(SunriseMappingToken info) {
        Object toMap = info.getObjectToMap();

        if (!(toMap instanceof ICondition)) {
            throw new IllegalArgumentException("Unknown object type in mapper: " + toMap.getClass());
        }

        // A missing tag yields null, which fails the instanceof check and raises the
        // IllegalArgumentException below.
        Object conditionType = info.getTag(ConditionTypeTagName);

        if (!(conditionType instanceof ConditionTypes)) {
            throw new IllegalArgumentException(
                    "To map a condition the type of the condition must be known! Set the '"
                            + ConditionTypeTagName + "' Tag to a ConditionTypes value");
        }

        switch ((ConditionTypes) conditionType) {
        case StopCondition:
            mapStopCondition((ICondition) toMap, info);
            break;
        case TriggerCondition:
            mapTriggerCondition(info, toMap);
            break;
        case EventCondition:
            mapEventCondition(info, toMap);
            break;
        // Any ConditionTypes value other than these three is rejected.
        default:
            throw new IllegalArgumentException("ConditionType " + conditionType.toString() + " is not supported!");
        }
    }

    private void mapEventCondition(SunriseMappingToken info, Object toMap) {
        Object conditionObserver = info.getTag(ConditionEvaluatorTagName);

        // The observer must be a SunriseConditionObserver because it supplies the edge listener
        // and receives the condition id.
        if (!(conditionObserver instanceof SunriseConditionObserver)) {
            throw new IllegalArgumentException(
                    "To map an event condition the listener for observing must be specified. Supply the edgeListener with the '"
                            + ConditionEvaluatorTagName + "' Tag!");
        }

        SPR spr = info.getCurrentSPR();

        // Same get-or-create step as the trigger path, so event and trigger conditions of one SPR
        // end up in a single module.
        ConditionEvaluatorModule conditionEvaluatorModule = spr.getModule(ConditionEvaluatorModule.class);

        if (conditionEvaluatorModule == null) {
            conditionEvaluatorModule = new ConditionEvaluatorModule();
            spr.addModule(conditionEvaluatorModule);
        }

        final String conditionString = mapEventCondition((ICondition) toMap, info);

        // A new listener is added for every event condition mapped, so several may act on the same
        // module when the runtime becomes Active.
        spr.getRuntime().addSyncStateListener(new SyncSPRStateListenerToInformModules());
        IConditionListener eventCondition = ((SunriseConditionObserver) conditionObserver).getRegisteredEdgeListener();

        // The listener's type picks the edge name; for example a rising-edge listener registers
        // with "RisingEdge". The id from the module is then handed to the observer.
        int triggerParamId = conditionEvaluatorModule.registerCondition(((ICondition) toMap),
                getEdgeName(eventCondition), conditionString);
        ((SunriseConditionObserver) conditionObserver).setConditionID(triggerParamId);
        conditionEvaluatorModule.mapNotificationType(((ConditionObserver) conditionObserver).getNotificationType());
    }

    private void mapTriggerCondition(SunriseMappingToken info, Object toMap) {
        ICondition condition = (ICondition) toMap;
        Object action = info.getTag(TriggerActionTagName);

        if (!(action instanceof ITriggerAction)) {
            throw new IllegalArgumentException("To map a trigger condition the action to be executed must be "
                    + "specified. Supply the action with the '" + TriggerActionTagName + "' Tag!");
        }

        // Triggers need a SunriseMotionExecutionContainer because the action is attached to its
        // motion container further down.
        if (info.getContainer() == null) {
            throw new IllegalStateException("Unable to get motion container!");
        }

        SunriseExecutionContainer seContainer = info.getContainer();

        if (!(seContainer instanceof SunriseMotionExecutionContainer)) {
            throw new IllegalStateException("Triggers are only allowed on motion instructions!");
        }

        IMotionContainer container = ((SunriseMotionExecutionContainer) seContainer).getMotionContainer();
        Controller controller = info.getCurrentDevice().getController();
        // The original command is cast without a check, so a non-MotionInstruction command throws
        // ClassCastException.
        MotionInstruction motionInstruction = (MotionInstruction) info.getOriginalCommand();
        SPR spr = info.getCurrentSPR();

        // Both parameters are strings of '1' characters that grow by one character for each
        // trigger mapped into the module.
        String enabledOnStart = "";
        String snapshot = "";
        ConditionEvaluatorModule conditionEvaluatorModule = spr.getModule(ConditionEvaluatorModule.class);

        // First trigger for this SPR: the module is created here and both strings start as "1".
        if (conditionEvaluatorModule == null) {
            conditionEvaluatorModule = new ConditionEvaluatorModule();
            spr.addModule(conditionEvaluatorModule);
            enabledOnStart = "1";
            snapshot = "1";

            // Only for robots: NumDOF is set to the joint count and ten input ports are created,
            // each fed from the matching measured or commanded output of the unique robot observer
            // for this robot and SPR (Cartesian pose, status, turn, null-space alpha, joints).
            if (info.getCurrentDevice() instanceof Robot) {
                Robot robot = (Robot) info.getCurrentDevice();
                conditionEvaluatorModule.addParameter("NumDOF", robot.getJointCount());

                RobotObserver observer = info.getUniqueRobotObserverInstance(robot, spr);

                String cartPoseFrmMsrPortName = conditionEvaluatorModule.addInPort("cartPoseFrmMsr").getName();
                String cartStatusMsrPortName = conditionEvaluatorModule.addInPort("cartStatusMsr").getName();
                String cartTurnMsrPortName = conditionEvaluatorModule.addInPort("cartTurnMsr").getName();
                String cartNullSpaceMsrPortName = conditionEvaluatorModule.addInPort("cartNullSpaceMsr").getName();
                String cartPoseFrmCmdT1mPortName = conditionEvaluatorModule.addInPort("cartPoseFrmCmdT1m").getName();
                String cartStatusCmdT1mPortName = conditionEvaluatorModule.addInPort("cartStatusCmdT1m").getName();
                String cartTurnCmdT1mPortName = conditionEvaluatorModule.addInPort("cartTurnCmdT1m").getName();
                String cartNullSpaceCmdT1mPortName = conditionEvaluatorModule.addInPort("cartNullSpaceCmdT1m").getName();
                String axisQMsrPortName = conditionEvaluatorModule.addInPort("axisQMsr").getName();
                String axisQCmdT1mPortName = conditionEvaluatorModule.addInPort("axisQCmdT1m").getName();

                // Each assignment connects an observer output port to the module input port
                // created above.
                spr.addAssignment(conditionEvaluatorModule, cartPoseFrmMsrPortName, observer, observer
                        .getMeasuredCartPositionOutport().getName());
                spr.addAssignment(conditionEvaluatorModule, cartStatusMsrPortName, observer, observer
                        .getMeasuredStatusOutport().getName());
                spr.addAssignment(conditionEvaluatorModule, cartTurnMsrPortName, observer, observer
                        .getMeasuredTurnOutport().getName());
                spr.addAssignment(conditionEvaluatorModule, cartNullSpaceMsrPortName, observer, observer
                        .getMeasuredAlphaOutport().getName());
                spr.addAssignment(conditionEvaluatorModule, cartPoseFrmCmdT1mPortName, observer, observer
                        .getCommandedCartPositionOutport().getName());
                spr.addAssignment(conditionEvaluatorModule, cartStatusCmdT1mPortName, observer, observer
                        .getCommandedStatusOutport().getName());
                spr.addAssignment(conditionEvaluatorModule, cartTurnCmdT1mPortName, observer, observer
                        .getCommandedTurnOutport().getName());
                spr.addAssignment(conditionEvaluatorModule, cartNullSpaceCmdT1mPortName, observer, observer
                        .getCommandedAlphaOutport().getName());
                spr.addAssignment(conditionEvaluatorModule, axisQMsrPortName, observer, observer
                        .getMeasuredJointOutport().getName());
                spr.addAssignment(conditionEvaluatorModule, axisQCmdT1mPortName, observer, observer
                        .getCommandedJointOutport().getName());

            }
        }
        else {
            // 1 + String concatenates rather than adds, so an existing "1" becomes "11" and then
            // "111" on the next trigger.
            enabledOnStart += 1 + (String) conditionEvaluatorModule.getParameter("EnabledOnStart").getValue();
            snapshot += 1 + (String) conditionEvaluatorModule.getParameter("ProvideSnapshotData").getValue();
            // The old parameters are removed so the longer strings can be added again under the
            // same names.
            conditionEvaluatorModule.getParameterList().removeParameter("EnabledOnStart");
            conditionEvaluatorModule.getParameterList().removeParameter("ProvideSnapshotData");
        }

        conditionEvaluatorModule.addParameter("EnabledOnStart", enabledOnStart);
        conditionEvaluatorModule.addParameter("ProvideSnapshotData", snapshot);
        String conditionString = mapTriggerCondition(condition, info);
        // The returned id goes to the trigger observer, while the recording branches look the id
        // up again with getConditionId.
        int triggerParamId = conditionEvaluatorModule.addTriggerParameter(conditionString, condition);

        // A motion condition is told which instruction it belongs to.
        if (condition instanceof MotionCondition) {
            ((MotionCondition) condition).setMotionInstruction(motionInstruction);
        }

        spr.getRuntime().addSyncStateListener(new SyncSPRStateListenerToInformModules());

        // Recording actions get a recorder module whose input reads the evaluator output named
        // "condition_" plus the id, for example "condition_3" for id 3.
        if (action instanceof StartRecordingAction) {
            DataRecorderTriggerActionModule recorderTriggerAction = new DataRecorderTriggerActionModule();
            recorderTriggerAction.setInstanceName("DataRecorderTriggerAction_Start");
            recorderTriggerAction.addParameter("Mode", "START_RECORDING_TRIGGER");
            spr.addModule(recorderTriggerAction);
            spr.addAssignment(recorderTriggerAction, "IsTriggerConditionFulfilled", conditionEvaluatorModule,
                    "condition_" + conditionEvaluatorModule.getConditionId(condition));
        }
        else if (action instanceof StopRecordingAction) {
            DataRecorderTriggerActionModule recorderTriggerAction = new DataRecorderTriggerActionModule();
            recorderTriggerAction.setInstanceName("DataRecorderTriggerAction_Stop");
            recorderTriggerAction.addParameter("Mode", "STOP_RECORDING_TRIGGER");
            spr.addModule(recorderTriggerAction);
            spr.addAssignment(recorderTriggerAction, "IsTriggerConditionFulfilled", conditionEvaluatorModule,
                    "condition_" + conditionEvaluatorModule.getConditionId(condition));
        }
        else if (container instanceof AbstractMotionContainer) {
            // Any other action is run by a trigger observer attached to the motion container for
            // the instruction's action; this branch runs only for an AbstractMotionContainer.
            SunriseTriggerConditionObserver obs = new SunriseTriggerConditionObserver(condition, ((ITriggerAction) action), spr, (AbstractMotionContainer) container, controller
                    .getRequestService());
            obs.setConditionID(triggerParamId);
            conditionEvaluatorModule.mapNotificationType(obs.getNotificationType());
            ((AbstractMotionContainer) container).addTriggerConditionObserver(obs,
                    motionInstruction.getAction());
        }
    }

    /**
     * Translates the trigger condition in a parsable string. Please take care
     * that the names HAVE TO FIT to the signal names in the runtime data.
     *
     * @param condition
     *            The condition to map
     * @param info
     *            the MappingInfo
     * @return the mapped string
     */
    public abstract String mapTriggerCondition(ICondition condition, SunriseMappingToken info);

    /**
     * Translates the event condition in a parsable string. Please take care
     * that the names HAVE TO FIT to the signal names in the runtime data.
     *
     * @param condition
     *            The condition to map
     * @param info
     *            the MappingInfo
     * @return the mapped string
     */
    public abstract String mapEventCondition(ICondition condition, SunriseMappingToken info);

    /**
     * Uses the inherited mapToSunriseConditionString and keeps the user's condition on the
     * resulting stop condition; subclasses may override this method.
     */
    protected void mapStopCondition(ICondition cond, SunriseMappingToken info) {
        SPR spr = info.getCurrentSPR();
        String sunriseCondString = mapToSunriseConditionString(info, cond);
        SunriseStopCondition sc = spr.addStopCondition(sunriseCondString);
        sc.setUserDefinedStopCondition(cond);
    }

    protected String getEdgeName(IConditionListener listener) {
        // Rising is tested first, so a listener implementing both rising and falling interfaces
        // maps to "RisingEdge"; any other listener, or null, maps to "AnyEdge".
        if (listener instanceof IRisingEdgeListener) {
            _edgeName = RISING_EDGE;
        }
        else if (listener instanceof IFallingEdgeListener) {
            _edgeName = FALLING_EDGE;
        }
        else {
            _edgeName = ANY_EDGE;
        }
        return _edgeName;
    }
}
