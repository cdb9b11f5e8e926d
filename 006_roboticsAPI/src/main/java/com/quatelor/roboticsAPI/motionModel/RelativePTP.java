/*
 * Joint motion that moves selected axes by offsets relative to the actual position. Offsets are
 * collected per axis index through chained setAxis calls and exposed as a map.
 */
package com.quatelor.roboticsAPI.motionModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Motion command for ptp movements relative to actual position.
 */
public final class RelativePTP extends RobotMotion<RelativePTP> implements IJointMotion {

	/**
	 * Maps an axis position to its offset, one entry per axis.
	 */
	private final Map<Integer, Double> _offsets;

	public RelativePTP() {
		_offsets = new HashMap<Integer, Double>();
	}

	/**
	 * Returns the offsets required for this RelativePTP.
	 * 
	 * @return Map<Integer,Double> of axis offsets
	 */
	public Map<Integer, Double> getOffsets() {
		// Returns the live map, so changes made through it alter this motion.
		return _offsets;
	}

	/**
	 * Sets an axis value at the specified position.
	 * 
	 * @param axisPos
	 *            the axis position to be set.
	 * @param offsetValue
	 *            the axis' offset Value
	 * @return this motion
	 */
	public RelativePTP setAxis(final int axisPos, final double offsetValue) {
		// Setting the same axis again replaces its earlier offset.
		_offsets.put(axisPos, offsetValue);
		return this;
	}

	/**
	 * returns a string representation of this motion
	 * 
	 * @return the string representation
	 */
	@Override
	public String toString() {
		// Locale.ENGLISH keeps the output independent of the default locale.
		return String.format(Locale.ENGLISH, "RelativePTP %s", formatParameterInfo());
	}

	
}
