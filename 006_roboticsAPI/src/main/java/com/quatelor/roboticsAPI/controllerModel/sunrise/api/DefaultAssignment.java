/*
 * Segment that connects a whole source component to a destination component without naming ports,
 * with an optional loose flag. Both components are required at construction and cannot be replaced
 * afterwards.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISegment;

public class DefaultAssignment implements ISegment {
	
	/**
	 * Left is the destination and right is the source, and the getters and toString depend on this
	 * mapping, so keep it straight.
	 */
	private final SPRComponent _leftCompound;
	private final SPRComponent _rightCompound;
	private boolean _isLoose;
	
	/**
	 * Leaves _isLoose at Java's default of false.
	 */
	public DefaultAssignment(final SPRComponent destination, final SPRComponent source) {
		if (destination == null) {
			throw new IllegalArgumentException("destination is null");
		}
		if (source == null) {
			throw new IllegalArgumentException("source is null");
		}
		_leftCompound = destination;
		_rightCompound = source;
	}
	
	public DefaultAssignment(final SPRComponent destination, final SPRComponent source, final boolean isLoose) {
		if (destination == null) {
			throw new IllegalArgumentException("destination is null");
		}
		if (source == null) {
			throw new IllegalArgumentException("source is null");
		}
		_leftCompound = destination;
		_rightCompound = source;
		_isLoose = isLoose;
	}
	
	public SPRComponent getDestinationCompound() {
		return _leftCompound;
	}
	
	public SPRComponent getSourceCompound() {
		return _rightCompound;
	}
	
	@Override
	public String toString() {
		// Prints the source first, e.g. "src => dst", the same out-to-in direction as Assignment.
		return _rightCompound.getInstanceName() + " => " + _leftCompound.getInstanceName();
	}

	@Override
	public int getChecksum() {
		// TODO: implement checksum service
		return 0;
	}

	@Override
	public String getComponentType() {
		return "DEFAULT_ASSIGNMENT";
	}

	@Override
	public String getComponentVersion() {
		return "1.0";
	}

	/**
	 * Matches only the same class with equal loose flags, and with destination and source
	 * compounds that are equal by hasSameDataAs; the constructors reject null, so the null
	 * branches are not reached for constructed objects.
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
		DefaultAssignment other = (DefaultAssignment) obj;
		if (isLoose() ^ other.isLoose()) {
			return false;
		}
		if (_leftCompound == null) {
			if (other._leftCompound != null) {
				return false;
			}
		} else if (!_leftCompound.hasSameDataAs(other._leftCompound)) {
			return false;
		}
		if (_rightCompound == null) {
			if (other._rightCompound != null) {
				return false;
			}
		} else if (!_rightCompound.hasSameDataAs(other._rightCompound)) {
			return false;
		}
		return true;
	}
	
	public boolean isLoose() {
		return _isLoose;
	}
}
