/*
 * Stop condition whose condition text is the string produced by a wrapped Expression; the
 * expression must be non-null at construction and on every set, and data equality checks the base
 * class first and then the expression.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.Expression;

public class ExpressionStopCondition extends SunriseStopCondition
{
	private Expression _expression;
	
	public ExpressionStopCondition(Expression expression) {
		if (expression == null) throw new IllegalArgumentException("expression is null");
		_expression = expression;
	}

	public Expression getExpression()
	{
		return _expression;
	}
	
	public void setExpression(Expression expression)
	{
		if (expression == null) throw new IllegalArgumentException("expression is null");
		_expression = expression;
	}

	@Override
	public String getCondition()
	{
		if (_expression != null) return _expression.getExpressionString();
		
		return null;
	}
	
	@Override
	public String toString()
	{
		// Shows the condition text, with " (fired)" appended once hasFired() is true.
		return getCondition() + (hasFired() ? " (fired)" : "");
	}

	@Override
	public boolean hasSameDataAs(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.hasSameDataAs(obj))
			return false;
		// Exact class comparison keeps subclass instances from matching; the expressions are then
		// compared through their own hasSameDataAs.
		if (getClass() != obj.getClass())
			return false;
		ExpressionStopCondition other = (ExpressionStopCondition)obj;
		if (_expression == null)
		{
			if (other._expression != null)
				return false;
		}
		else if (!_expression.hasSameDataAs(other._expression))
			return false;
		return true;
	}

}
