package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.conditionModel.ICondition;

/**
 * A mapper translating a condition into the condition string of the real-time controller.
 */
public interface IConditionMapper
{
    String mapToSunriseConditionString(SunriseMappingToken info, ICondition condition);

    String mapTriggerCondition(ICondition condition, SunriseMappingToken info);

    String mapEventCondition(ICondition condition, SunriseMappingToken info);
}
