/*
 * Relays trigger conditions from the controller to callback actions. Conditions are added either
 * through addTriggerParameter, which collects condition strings in a "RisingEdge" parameter list,
 * or through registerCondition. Each added condition takes the next position in parallel lists,
 * and its one-based position is the ID used in controller messages. When the module's SPR reports
 * a compound event for this instance, the matching condition is marked as fired, and its callback
 * runs on a new thread. After the callback, an acknowledge request carrying the same ID is sent
 * back to a SunriseController.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.conditionModel.ICallbackAction;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.FiredTriggerInfo;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;

import java.util.ArrayList;
import java.util.List;

public class ConditionObserverModule extends Module implements ISPRStateListener
{
    private static final String               MODULE_NAME                = "ConditionObserverModule";
    private static final String               ACKNOWLEDGE_PARAMETER_NAME = "Acknowledge";
    /**
     * These lists are indexed by condition position. _conditionList and _conditionValueList always
     * grow together. _actionList is padded with nulls up to each callback's position, so it may
     * end up shorter than the condition list.
     */
    private List<ICondition>                  _conditionList             = new ArrayList<ICondition>();
    private List<Boolean>                     _conditionValueList        = new ArrayList<Boolean>();
    private List<ICallbackAction>             _actionList                = new ArrayList<ICallbackAction>();
    private final IMotionContainer            _container;

    public ConditionObserverModule()
    {
        super(MODULE_NAME);
        _container = null;
    }

    public ConditionObserverModule(IMotionContainer container)
    {
        super(MODULE_NAME);
        _container = container;
    }

    public ConditionObserverModule(String dfeName, IMotionContainer container)
    {
        super(MODULE_NAME);
        _container = container;
        addInPort(dfeName);
    }

    /**
     * Repeated calls append to the same condition-string list, because the existing parameter's
     * list is mutated in place rather than replaced.
     */
    public void addTriggerParameter(String conditionString, ICondition condition, ITriggerAction action)
    {
        List<String> conditions = null;
        String triggerParameterName = "RisingEdge";
        Parameter<List<String>> param = (Parameter<List<String>>) tryGetParameter(triggerParameterName);
        if (param == null)
        {
            conditions = new ArrayList<String>();
            addParameter(triggerParameterName, conditions);
        }
        else
            conditions = param.getValue();
        conditions.add(conditionString);
        if (action instanceof ICallbackAction)
        {
            if (_actionList.size() == 0)
            {
                // The state listener is registered only once, when the first callback action is
                // added, so it relies on getSPR() already returning the module's SPR at that
                // point.
                getSPR().getRuntime().addStateListener(this);
            }
            // Padding with nulls keeps each callback at the same index as its condition. For
            // example, with 2 conditions and no actions, the new action lands at index 2 after two
            // nulls.
            while (_actionList.size() < _conditionList.size())
            {
                _actionList.add(null);
            }
            _actionList.add((ICallbackAction) action);
        }
        _conditionList.add(condition);
        _conditionValueList.add(false);
    }

    @Override
    public void onStateChanged(SPR spr, SPRState newState)
    {
    }

    /**
     * Writes one "1" per condition added so far, so 3 conditions give "111", stored under
     * EnabledOnStart when resuming and CanFireOnStart otherwise.
     */
    public void setResumeFlag(boolean resume)
    {
        StringBuffer resumeFlags = new StringBuffer();
        for (int i = 0; i < _conditionList.size(); i++)
        {
            resumeFlags.append("1");
        }
        addParameter(resume ? "EnabledOnStart" : "CanFireOnStart", resumeFlags.toString());
    }

    @Override
    public void onCompoundEvent(SPR spr, Message msg)
    {
        // Events are ignored unless they come from this module's SPR and name this instance in
        // parameter 0.
        if (!spr.equals(getSPR()))
            return;
        String instanceName = msg.getParamString(0);
        if (!getInstanceName().equals(instanceName))
            return;
        // The controller sends one-based IDs in parameter 2. Parameter 4 carries the count of
        // missed events, and "TimeStamp" carries the controller time that is converted for the
        // trigger info.
        int conditionID = msg.getParamInt(2) - 1;
        int missedEvents = msg.getParamInt(4);
        int[] timeIntArray = msg.getParamIntArray("TimeStamp");

        if (conditionID < _conditionList.size())
        {
            ICondition condition = _conditionList.get(conditionID);
            _conditionValueList.set(conditionID, true);
            final FiredTriggerInfo info = new FiredTriggerInfo(condition, _container, missedEvents, CommonUtil
                    .convertSunriseTime(timeIntArray));

            // Execute callback in Thread.
            final ICallbackAction action = conditionID < _actionList.size() ? _actionList.get(conditionID) : null;
            Thread t = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // With no callback, the thread still sends the acknowledge.
                        if (action != null)
                        {
                            action.onTriggerFired(info);
                        }
                    }
                    finally
                    {
                        // Send Acknowledge back also if an exception happened
                        if (_container.getCommand().getController() instanceof SunriseController)
                        {
                            SunriseController controller = (SunriseController) _container.getCommand().getController();
                            // The acknowledge goes back to the SPR that raised the event and
                            // converts the condition index back to the one-based ID.
                            SSR ssr = SSRFactory.createCompoundRequest(spr.getRuntime().getId(), getInstanceName(),
                                    ACKNOWLEDGE_PARAMETER_NAME, conditionID + 1);
                            controller.getRequestService().sendAsynchronousSSR(ssr);
                        }
                    }
                }
            });
            // The thread name includes the thread ID and the condition text, so that each callback
            // thread can be identified.
            t.setName("TriggerCallback" + t.getId() + " - " + condition.toString());
            t.start();
        }
    }

    /**
     * The returned value is the condition's one-based ID. For a fourth condition this is 4,
     * because the condition just appended is the last occurrence in the list.
     */
    public int registerCondition(ICondition condition, String edge, String parametrizeConditionObserverModule)
    {
        _conditionList.add(condition);
        _conditionValueList.add(false);
        addParameter(edge, parametrizeConditionObserverModule);
        return _conditionList.lastIndexOf(condition) + 1;
    }
}
