/*
 * Negation of one condition, held as the only child of the complex base; toString prefixes that
 * child with NOT.
 */
package com.quatelor.roboticsAPI.conditionModel;

/**
 * Represents the complement of a condition.
 */
public final class NotCondition extends AbstractComplexCondition
{

    NotCondition(ICondition condition)
    {
        super(condition);
    }

    @Override
    public String toString()
    {
        return "NOT " + getConditions().get(0);
    }
}
