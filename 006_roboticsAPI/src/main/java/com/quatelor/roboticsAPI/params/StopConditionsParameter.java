/*
 * Parameter whose value starts as its own new, empty, mutable ArrayList, to which ICondition
 * entries can be added.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.conditionModel.ICondition;

import java.util.ArrayList;
import java.util.List;

public class StopConditionsParameter extends AbstractParameter<List<ICondition>> {

    public StopConditionsParameter() {
        super(new ArrayList<ICondition>());
    }

}
