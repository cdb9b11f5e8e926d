/*
 * A parameter holding a list of conditions, starting as a fresh, empty ArrayList for every
 * instance.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.conditionModel.ICondition;

import java.util.ArrayList;
import java.util.List;

public class BatchStopConditionsParameter extends AbstractParameter<List<ICondition>>
{

    public BatchStopConditionsParameter()
    {
        super(new ArrayList<ICondition>());
    }
}
