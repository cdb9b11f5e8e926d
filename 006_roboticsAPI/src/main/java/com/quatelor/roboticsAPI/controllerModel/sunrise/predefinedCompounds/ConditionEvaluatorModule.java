/*
 * Builds the setup of a "ConditionEvaluator" module instance named "CE". Each condition is
 * appended to a list, paired with an initial false value, and identified by its 1-based position
 * in that list. Trigger conditions collect as strings in one shared "RisingEdge" list parameter,
 * while registerCondition adds a separate named parameter on each call. mapNotificationType writes
 * one "1" flag for each condition registered so far, so conditions added after it are not covered
 * by those flags.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.NotificationType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;

import java.util.ArrayList;
import java.util.List;

public class ConditionEvaluatorModule extends Module
{
    private static final String MODULE_NAME = "ConditionEvaluator";

    private static final String INSTANCE_NAME = "CE";

    private static final String NOTIFY_ON_ENABLE = "NotifyOnEnable";

    private static final String NOTIFY_ON_MISSED_EVENTS = "NotifyOnMissedEvents";

    private List<ICondition> _conditionList = new ArrayList<ICondition>();

    /**
     * Stays index-aligned with _conditionList; every entry starts as false.
     */
    private List<Boolean> _conditionValueList = new ArrayList<Boolean>();

    public ConditionEvaluatorModule()
    {
        super(MODULE_NAME);
        setInstanceName(INSTANCE_NAME);
    }

    public ConditionEvaluatorModule(String dfeName)
    {
        super(MODULE_NAME);
        setInstanceName(INSTANCE_NAME);
        // Same setup as the no-argument constructor, plus one in port named after dfeName.
        addInPort(dfeName);
    }

    public int addTriggerParameter(String conditionString, ICondition condition)
    {
        List<String> conditions = null;
        String triggerParameterName = "RisingEdge";
        @SuppressWarnings("unchecked")
        Parameter<List<String>> param = (Parameter<List<String>>) tryGetParameter(triggerParameterName);
        // The first trigger creates the list parameter; later calls take the list from the
        // existing parameter and append to it.
        if (param == null)
        {
            conditions = new ArrayList<String>();
            addParameter(triggerParameterName, conditions);
        }
        else
        {
            conditions = param.getValue();
        }
        conditions.add(conditionString);
        _conditionList.add(condition);
        _conditionValueList.add(false);
        // The id is the last list position plus one, e.g. the third condition added gets 3. If an
        // equal condition was added earlier, both additions report the later position.
        return _conditionList.lastIndexOf(condition) + 1;
    }

    public int registerCondition(ICondition condition, String edge,
        String parametrizeConditionEvaluatorModule)
    {
        _conditionList.add(condition);
        _conditionValueList.add(false);
        addParameter(edge, parametrizeConditionEvaluatorModule);
        return _conditionList.lastIndexOf(condition) + 1;
    }

    public void removeNotificationOnEnable()
    {
        getParameterList().removeParameter(NOTIFY_ON_ENABLE);
    }

    public int getConditionId(ICondition condition)
    {
        // Returns 0 for a condition that was never added, because lastIndexOf gives -1.
        return _conditionList.lastIndexOf(condition) + 1;
    }

    public void mapNotificationType(NotificationType nType)
    {
        // Builds one flag per condition, e.g. "111" for three conditions, or an empty string when
        // none are registered.
        StringBuffer resumeFlags = new StringBuffer();
        for (int i = 0; i < _conditionList.size(); i++)
        {
            resumeFlags.append("1");
        }
        // OnEnable keeps only NotifyOnEnable, MissedEvents keeps only NotifyOnMissedEvents,
        // EdgesOnly removes both and All adds both.
        switch (nType)
        {
        case OnEnable:
            addParameter(NOTIFY_ON_ENABLE, resumeFlags.toString());
            getParameterList().removeParameter(NOTIFY_ON_MISSED_EVENTS);
            break;
        case EdgesOnly:
            getParameterList().removeParameter(NOTIFY_ON_ENABLE);
            getParameterList().removeParameter(NOTIFY_ON_MISSED_EVENTS);
            break;
        case MissedEvents:
            getParameterList().removeParameter(NOTIFY_ON_ENABLE);
            addParameter(NOTIFY_ON_MISSED_EVENTS, resumeFlags.toString());
            break;
        case All:
            addParameter(NOTIFY_ON_ENABLE, resumeFlags.toString());
            addParameter(NOTIFY_ON_MISSED_EVENTS, resumeFlags.toString());
            break;
        default:
            throw new IllegalArgumentException("NotificationType "
                + nType.toString() + " is not supported!");
        }
    }
}
