package com.quatelor.roboticsAPI.requestModel;

/**
 * Request to set the manual override for motions.
 * 
 */
public class SetManualOverrideRequest extends AbstractSetOverrideRequest {

	/**
	 * Constructor to set the request for override.
	 * 
	 * @param override  The override value to set.
	 */
	public SetManualOverrideRequest(final double override) {
		super(override);
	}
}
