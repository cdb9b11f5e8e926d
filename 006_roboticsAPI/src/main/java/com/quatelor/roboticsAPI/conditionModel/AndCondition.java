package com.quatelor.roboticsAPI.conditionModel;

/**
 * Represents a logical conjunction of conditions.
 * <p>
 * Instances of this class represent complex conditions composed of other conditions and boolean operations.
 * <p>
 * A complex condition is created by calling a static composition method of {@link BasicConditions} or the
 * corresponding method of a condition.
 */
public final class AndCondition extends AbstractComplexCondition
{

    /**
     * Constructs an {@link AndCondition} with the given conditions.
     * 
     * @param condition1
     *            the first condition
     * @param condition2
     *            the second condition
     * @param conditions
     *            the optional further conditions
     */
    AndCondition(ICondition condition1, ICondition condition2, ICondition... conditions)
    {
        super(condition1, condition2, conditions);
    }

    @Override
    public String toString()
    {
        return toString("AND");
    }
}
