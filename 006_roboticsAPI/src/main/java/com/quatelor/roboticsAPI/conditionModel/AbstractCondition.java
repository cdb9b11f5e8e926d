/*
 * Gives conditions fluent combinators, each returning a new composite with this condition as its
 * first operand, and leaves the controller lookup to subclasses.
 */
package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;

public abstract class AbstractCondition implements ICondition
{
    @Override
    public ICondition and(ICondition condition, ICondition... others)
    {
        // The composite's constructor performs the null checks, so a null argument throws
        // IllegalArgumentException here.
        return new AndCondition(this, condition, others);
    }

    @Override
    public ICondition or(ICondition condition, ICondition... others)
    {
        return new OrCondition(this, condition, others);
    }

    @Override
    public ICondition invert()
    {
        return new NotCondition(this);
    }

    @Override
    public ICondition xor(ICondition condition)
    {
        return new XorCondition(this, condition);
    }

    /**
     * @return The Controller the condition is associated with if any
     */
    public abstract Controller getController();
}
