/*
 * A parameter holding a list of pairs, each joining a condition to a trigger action. Every
 * instance begins with its own empty ArrayList.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.Pair;
import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;

import java.util.ArrayList;
import java.util.List;

public class BatchTriggerParameter extends AbstractParameter<List<Pair<ICondition, ITriggerAction>>>
{
    /**
     * constructor.
     */
    public BatchTriggerParameter()
    {
        super(new ArrayList<Pair<ICondition, ITriggerAction>>());
    }
}
