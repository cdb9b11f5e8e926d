package com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions;

import com.quatelor.common.IDataEquatable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Represents an expression consisting of expression segments. The expression is constructed using the
 * expression builder, {@link ExpressionBuilder}.
 * 
 * @see ExpressionBuilder
 */
public class Expression implements IDataEquatable {

	/**
	 * The segments of the expression.
	 */
	private final List<Object> _segments = new ArrayList<Object>();

	/**
	 * Adds a segment to the expression.
	 * 
	 * @param segment
	 *            the segment to add. In general, this is either an operator or an operand-provider. The only
	 *            legal alternative to a provider is an expression segment.
	 */
	void addSegment(Object segment) {
		if (segment == null) {
			throw new IllegalArgumentException("segment is null");
		}
		_segments.add(segment);
	}

	/**
	 * Replaces a provider in the expression by another provider.
	 * 
	 * @param oldSegment
	 *            the provider to replace.
	 * @param newSegment
	 *            the replacement.
	 */
	public void replaceProvider(IExpressionSegment oldSegment, IExpressionSegment newSegment) {
		if (oldSegment == null) {
			throw new IllegalArgumentException("oldSegment is null");
		}
		if (newSegment == null) {
			throw new IllegalArgumentException("newSegment is null");
		}
		for (int i = 0; i < _segments.size(); i++) {
			Object seg = _segments.get(i);
			if (seg instanceof Expression) {
				((Expression) seg).replaceProvider(oldSegment, newSegment);
			} else if (seg instanceof ExpressionSegment) {
				ExpressionSegment eop = (ExpressionSegment) seg;
				if (eop.getProvider().equals(oldSegment)) {
					eop.setProvider(newSegment);
				}
			} else if (seg.equals(oldSegment)) {
				_segments.set(i, newSegment);
			}
		}
	}

	/**
	 * Constructs a string representation of the expression.
	 * 
	 * @return a string representing the expression.
	 */
	public String getExpressionString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < _segments.size(); i++) {
			sb.append(getStringForSegment(_segments.get(i)));
		}
		return sb.toString();
	}

	/**
	 * Constructs a string representation of the a segment.
	 * 
	 * @param segment
	 *            a segment of the expression. In general, this is either an operator or an operand-provider.
	 *            The only legal alternative to a provider is an expression segment.
	 * @return a string representing the segment.
	 */
	private String getStringForSegment(Object segment) {
		if (segment instanceof Expression) {
			return "(" + ((Expression) segment).getExpressionString() + ")";
		}
		if (segment instanceof ExpressionSegment) {
			ExpressionSegment seg = (ExpressionSegment) segment;
			return seg.getExpressionSegmentString(seg.getTag());
		}
		if (segment instanceof IExpressionSegment) {
			return ((IExpressionSegment) segment).getExpressionSegmentString(null);
		}
		return segment.toString();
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
		final Expression other = (Expression) obj;

		if (!hasSameData(_segments, other._segments)) {
			return false;
		}

		return true;
	}

	/**
	 * Checks whether both collections have the same size and every element of the first one has a data-equal
	 * counterpart at the same position in the second one.
	 */
	@SuppressWarnings("all")
	private static boolean hasSameData(Collection<?> one, Collection<?> other) {
		if (one == other) {
			return true;
		}
		if (one == null || other == null) {
			return false;
		}
		if (one.size() != other.size()) {
			return false;
		}

		// Comparison of the elements at the same position
		Iterator<?> otherIterator = other.iterator();
		for (Object elementOne : one) {
			Object elementOther = otherIterator.next();
			boolean foundInOther;
			if (elementOne instanceof IDataEquatable) {
				foundInOther = ((IDataEquatable) elementOne).hasSameDataAs(elementOther);
			} else if (elementOther instanceof IDataEquatable) {
				foundInOther = ((IDataEquatable) elementOther).hasSameDataAs(elementOne);
			} else {
				foundInOther = elementOne.equals(elementOther);
			}
			if (!foundInOther) {
				return false;
			}
		}

		return true;
	}
}
