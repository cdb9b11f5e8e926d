package com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions;

/**
 * Builder for expressions. As an example, the below code snippet builds the expression (X * 3 + Y) * (X +
 * Z). For simplicity, we here denote the operand providers by X, Y, and Z. Of course, they are typically
 * defined outside the below code segment.
 * <p>
 * {@code Expression e =
        ExpressionBuilder.expr()
            .append("(")
            .append(ExpressionBuilder.expr()
                .append(X)
                .append("*")
                .append(3.0)
                .append("+")
                .append(Y))
            .append(")")
            .append("*")
            .append("(")
            .append(ExpressionBuilder.expr()
                .append(X)
                .append("+")
                .append(Z))
            .append(")")
            .build(); }
 * </p>
 */
public final class ExpressionBuilder {

	private Expression _expression;

	/**
	 * Returns an {@link ExpressionBuilder builder} of expressions.
	 * 
	 * @return a new {@link ExpressionBuilder}.
	 */
	public static ExpressionBuilder expr() {
		return new ExpressionBuilder();
	}

	/**
	 * Constructs a new {@link ExpressionBuilder}.
	 */
	private ExpressionBuilder() {
		_expression = new Expression();
	}

	/**
	 * Appends a segment to the expression.
	 * 
	 * @param segment
	 *            a segment of the expression. In general, this is either an operator or an operand-provider.
	 *            The only legal alternative to a provider is an expression segment.
	 * @return this
	 */
	public ExpressionBuilder append(Object segment) {
		_expression.addSegment(segment);
		return this;
	}

	/**
	 * Appends an operand provider such as a {@link ConditionObserver} to the expression. The
	 * {@link IExpressionSegment#getExpressionSegmentString(String)} method of the provider will be invoked with
	 * the provided tag when building the expression string.
	 * 
	 * @param provider
	 *            the condition observer or value operand provider to append.
	 * @param tag
	 *            the tag of {@code provider},not null.
	 * @return this
	 */
	public ExpressionBuilder append(IExpressionSegment provider, String tag) {
		ExpressionSegment op = new ExpressionSegment(provider, tag);
		return append(op);
	}

	/**
	 * @return the constructed {@link Expression}.
	 */
	public Expression build() {
		return _expression;
	}
}
