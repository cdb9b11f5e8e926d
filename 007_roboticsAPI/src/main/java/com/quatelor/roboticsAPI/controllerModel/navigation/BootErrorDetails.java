package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.controllerModel.ControllerBootState;

/**
 * BootErrorDetails describe error details of a failed controller boot attempt.
 * 
 * 
 */
public class BootErrorDetails {

	/**
	 * The detailed error information.
	 */
	private String _bootErrorReason = null;
	
	/**
	 * The error message.
	 */
	private String _errorMessage = null;
	
	/**
	 * The controller boot state, to which the controller is allowed to boot in
	 * order to set up a valid configuration again.
	 */
	private ControllerBootState _resultingBootState = null;
	
	/**
	 * Creates BootErrorDetails for a failed boot attempt.
	 * 
	 * @param bootErrorReason
	 *            detailed reason for the boot failure. This information may be <code>null</code> if the boot failure
	 *            cannot be (further) detailed.
	 * @param errorMessage
	 *            the (main) error message
	 */ 
	public BootErrorDetails(final String bootErrorReason, final String errorMessage) {
		_bootErrorReason = bootErrorReason;
		_errorMessage = errorMessage;
	}
	
	/**
	 * Creates a BootErrorDetails for a failed boot attempt.
	 * 
	 * @param errorMessage
	 *            the (main) error message
	 */ 
	public BootErrorDetails(final String errorMessage) {
		this(null, errorMessage);
	}
	
	/**
	 * Gets the detailed reason for the boot failure.
	 * 
	 * @return a detailed error information. May be <code>null</code> if the boot failure cannot be (further)
	 *         detailed.
	 */
	public String getBootErrorReason() {
		return _bootErrorReason;
	}
	
	/**
	 * Gets the error message.
	 * 
	 * @return The error message.
	 */ 
	public String getBootErrorMessage() {
		return _errorMessage;
	}
	
	/**
	 * Gets the controller boot state, to which the controller should boot in order to set up a valid configuration
	 * again.
	 * 
	 * @return the {@link ControllerBootState}.
	 */
	public ControllerBootState getResultingBootState() {
		return _resultingBootState;
	}
	
	/**
	 * Sets the controller boot state, to which the controller should boot in order to set up a valid configuration
	 * again.
	 * 
	 * @param bootState
	 *            the {@link ControllerBootState}.
	 */
	public void setResultingBootState(final ControllerBootState bootState) {
		_resultingBootState = bootState;
	}
}
