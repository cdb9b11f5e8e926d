/*
 * Carries a requested motion override in [0, 1] and records whether applying it succeeded.
 */
package com.quatelor.roboticsAPI.requestModel;

public class SetMotionOverrideRequest extends AbstractRequest {

	private final double _override;
	private Boolean _succeeded = null;

	public SetMotionOverrideRequest(double override) {
		
		// Both bounds are inclusive: 0 and 1 pass, while 1.5 or -0.1 throw before the field is
		// set.
		if (override < 0 || override > 1)
		{
			throw new IllegalArgumentException(
					"override must be: 0 <= override <= 1");
		}

		_override = override;
	}

	public double getOverride() {
		return _override;
	}

	public void setSucceeded(boolean succeeded) {
		_succeeded = succeeded ? Boolean.TRUE : Boolean.FALSE;
	}
	
	@Override
	public Boolean getResult() {
		// Null until setSucceeded runs.
		return _succeeded;
	}
}
