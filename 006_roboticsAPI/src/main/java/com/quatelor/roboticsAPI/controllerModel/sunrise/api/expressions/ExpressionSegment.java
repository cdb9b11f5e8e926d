package com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions;

import com.quatelor.common.CommonUtil;

/**
 * Represents either an operator or an operand provider in an expression.
 * <p>
 * The operand provider can be any object implementing {@link IExpressionSegment}, such as a
 * {@link ConditionObserver} or a {@link ValueOperand value operand}.
 * </p>
 */
class ExpressionSegment implements IExpressionSegment {

	private IExpressionSegment _provider;
	private String _tag;

	/**
	 * Creates an expression segment.
	 * 
	 * @param provider
	 *            the operand provider
	 * @param tag
	 *            the tag, not null.
	 */
	ExpressionSegment(IExpressionSegment provider, String tag) {
		if (provider == null) {
			throw new IllegalArgumentException("provider is null");
		}

		if (CommonUtil.isNullOrEmpty(tag)) {
			throw new IllegalArgumentException("tag is null or empty");
		}

		this._tag = tag;
		this._provider = provider;
	}

	/**
	 * @return the provider
	 */
	public IExpressionSegment getProvider() {
		return _provider;
	}

	/**
	 * @param provider
	 *            the provider to set
	 */
	void setProvider(IExpressionSegment provider) {
		if (provider == null) {
			throw new IllegalArgumentException("provider is null");
		}

		this._provider = provider;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return _tag;
	}

	/**
	 * Returns string representation of the segment.
	 * <p>
	 * The string is obtained by invoking
	 * {@link IExpressionSegment#getExpressionSegmentString(String)} on the segment's provider.
	 * </p>
	 * 
	 * @return the string representation of the segment.
	 */
	@Override
	public String getExpressionSegmentString(String tag) {
		return _provider.getExpressionSegmentString(tag);
	}

	/**
	 * @see com.quatelor.common.IDataEquatable#hasSameDataAs(java.lang.Object)
	 */
	@Override
	public boolean hasSameDataAs(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ExpressionSegment other = (ExpressionSegment) obj;
		if (_provider == null) {
			if (other._provider != null) {
				return false;
			}
		} else if (!_provider.hasSameDataAs(other._provider)) {
			return false;
		}

		return true;
	}

}
