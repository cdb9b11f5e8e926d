package com.quatelor.roboticsAPI.uiModel;

/**
 * An exception for UI specific failures. Thrown if the ApplicationUI interface
 * is the cause for the exception.
 * 
 */
public class UIEngineException extends RuntimeException {
	
	private static final long serialVersionUID = -582230860838392275L;

	/**
	 * A standard constructor.
	 */
	public UIEngineException() {
		super();
	}

	/**
	 * A standard constructor.
	 * 
	 * @param message
	 *            a meaningful message
	 * @param cause
	 *            the causing throwable
	 */
	public UIEngineException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * A standard constructor.
	 * 
	 * @param message
	 *            a meaningful string
	 */
	public UIEngineException(String message) {
		super(message);
	}

	/**
	 * A standard constructor.
	 * 
	 * @param cause
	 *            the causing throwable
	 */
	public UIEngineException(Throwable cause) {
		super(cause);
	}
}
