package com.quatelor.roboticsAPI.controllerModel.navigation;

/**
 * Signals the mobile robot object is already locked.
 * 
 */
public class MobileRobotAlreadyLockedException extends Exception {
	
	private static final long serialVersionUID = 5932075037112374994L;

	/**
	 * Constructor for MobileRobotAlreadyLockedException
	 * 
	 * @param message
	 */
	public MobileRobotAlreadyLockedException(String message) {
		super(message);
	}
	
}
