package com.quatelor.roboticsAPI.requestModel;

/**
 * Request to set the application override for motions.
 * 
 */
public class SetApplicationOverrideRequest extends AbstractSetOverrideRequest {

	/**
	 * Constructor for set application override request.
	 * 
	 * @param override  The override value to set.
	 */
	public SetApplicationOverrideRequest(final double override) {
		super(override);
	}
}
