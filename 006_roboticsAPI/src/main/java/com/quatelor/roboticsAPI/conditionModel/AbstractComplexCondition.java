/*
 * Holds the operand conditions of a composite condition, checked once at construction and not
 * changed afterwards. It supplies the shared text form and controller lookup that the concrete
 * combinations build on, asking each operand in turn.
 */
package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a combination of conditions.
 * <p>
 * Subclasses of this class represent complex conditions composed of other conditions and boolean operations.
 */
public abstract class AbstractComplexCondition extends AbstractCondition
{

    /**
     * The conditions.
     */
    private final List<ICondition> _conditionsList;

    /**
     * The returned view rejects modification, so callers cannot alter the operands.
     */
    public List<ICondition> getConditions()
    {
        return Collections.unmodifiableList(_conditionsList);
    }

    protected AbstractComplexCondition(ICondition condition)
    {
        if (condition == null)
        {
            throw new IllegalArgumentException("Condition is null");
        }
        // Every constructor stores at least one operand, which getController relies on when it
        // reads index 0.
        _conditionsList = Collections.singletonList(condition);
    }

    protected AbstractComplexCondition(ICondition condition1, ICondition condition2, ICondition... conditions)
    {
        if (condition1 == null)
        {
            throw new IllegalArgumentException("Condition 1 is null");
        }
        if (condition2 == null)
        {
            throw new IllegalArgumentException("Condition 2 is null");
        }
        _conditionsList = new ArrayList<ICondition>(conditions.length + 2);
        _conditionsList.add(condition1);
        _conditionsList.add(condition2);
        for (ICondition condition : conditions)
        {
            if (condition == null)
            {
                // Operands are numbered from 1 in the message: with the two fixed operands already
                // added, a null first extra argument reports "Condition 3 is null".
                int condNr = _conditionsList.size() + 1;
                throw new IllegalArgumentException("Condition " + condNr + " is null");
            }
            _conditionsList.add(condition);
        }
    }

    /**
     * Joins the operands with the combiner between them and wraps the result in one pair of
     * parentheses: operands a, b and c with "AND" give "(a AND b AND c)", and a single operand
     * gives "(a)".
     */
    protected String toString(String combiner)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < _conditionsList.size(); i++)
        {
            if (i == 0)
            {
                sb.append('(');
            }
            sb.append(_conditionsList.get(i).toString());

            if (i + 1 == _conditionsList.size())
            {
                sb.append(')');
            }
            else
            {
                sb.append(' ');
                sb.append(combiner);
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public Controller getController()
    {
        Controller curController = null;
        // Operands that are not AbstractCondition carry no controller and are skipped. If the
        // first operand is one of these, curController stays null, and any later AbstractCondition
        // with a non-null controller triggers the exception.
        if (_conditionsList.get(0) instanceof AbstractCondition)
        {
            curController = ((AbstractCondition) _conditionsList.get(0)).getController();
        }
        for (int i = 1; i < _conditionsList.size(); i++)
        {
            if (_conditionsList.get(i) instanceof AbstractCondition)
            {
                AbstractCondition tmpCond = (AbstractCondition) _conditionsList.get(i);
                // This compares by identity, not equals, so all operands must return the very same
                // Controller object.
                if (tmpCond.getController() != curController)
                {
                    throw new IllegalStateException(
                            String.format("Conditions in %s target different controllers. This is not suported.",
                                    this));
                }
            }
        }
        return curController;
    }
}
