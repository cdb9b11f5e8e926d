/*
 * Disjunction of two or more conditions handed to the complex base; its text comes from the base
 * formatter, given the operator OR.
 */
package com.quatelor.roboticsAPI.conditionModel;

/**
 * Represents a logical disjunction of conditions.
 */
public final class OrCondition extends AbstractComplexCondition
{

    OrCondition(ICondition condition1, ICondition condition2, ICondition... conditions)
    {
        super(condition1, condition2, conditions);
    }

    @Override
    public String toString()
    {
        return toString("OR");
    }
}
