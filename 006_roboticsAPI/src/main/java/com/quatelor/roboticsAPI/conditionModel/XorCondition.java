package com.quatelor.roboticsAPI.conditionModel;

/**
 * Calculates the boolean exclusive-or-operation over two conditions.
 */
public final class XorCondition extends AbstractComplexCondition
{
	XorCondition(ICondition condition1, ICondition condition2)
	{
		super(condition1, condition2);
	}

	@Override
	public String toString()
	{
		return toString("XOR");
	}
}
