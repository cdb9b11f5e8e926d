package com.quatelor.roboticsAPI.controllerModel.navigation;

/**
 * This exception is thrown if the mobile robot object must have been locked
 * before and is not.
 * 
 */
public class MobileRobotNotLockedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MobileRobotNotLockedException(String message) {
        super(message);
    }
}
