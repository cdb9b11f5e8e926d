/*
 * Carries a requested clipping value for the motion override, checked at construction to lie in
 * [0, 1], plus a success flag that is filled in later through setSucceeded.
 */
package com.quatelor.roboticsAPI.requestModel;

public class ClipMotionOverrideRequest extends AbstractRequest {

	private final double _overrideClip;
	private Boolean _succeeded = null;

	public ClipMotionOverrideRequest(double overrideClipping) {
		
		if (overrideClipping < 0 || overrideClipping > 1)
		{
			throw new IllegalArgumentException(
					"overrideClipping must be: 0 <= override <= 1");
		}

		_overrideClip = overrideClipping;
	}

	public double getOverride() {
		return _overrideClip;
	}

	public void setSucceeded(boolean succeeded) {
		_succeeded = succeeded ? Boolean.TRUE : Boolean.FALSE;
	}
	
	@Override
	public Boolean getResult() {
		// Null until setSucceeded runs, so null means no outcome has been recorded yet.
		return _succeeded;
	}
}
