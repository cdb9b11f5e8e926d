package com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions;

import com.quatelor.common.IDataEquatable;

/**
 * Represents either an operator or an operand provider in an expression.
 * <p>
 * The operand provider can be any object implementing {@link IExpressionSegment}, such as a
 * {@link ConditionObserver} or a {@link ValueOperand value operand}.
 * </p>
 */
public interface IExpressionSegment extends IDataEquatable {
	
	/**
	 * Returns the string representation of this segment for the given tag.
	 * 
	 * @param tag
	 *            the tag of the segment, may be null.
	 * @return the string representation of the segment.
	 */
	String getExpressionSegmentString(String tag);
}
