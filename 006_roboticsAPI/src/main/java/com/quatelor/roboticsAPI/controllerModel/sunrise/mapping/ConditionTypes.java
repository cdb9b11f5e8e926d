package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

/**
 * Role in which a condition is mapped (value of the tag {@link AbstractConditionMapper#ConditionTypeTagName}).
 */
public enum ConditionTypes
{
    StopCondition,
    TriggerCondition,
    EventCondition
}
