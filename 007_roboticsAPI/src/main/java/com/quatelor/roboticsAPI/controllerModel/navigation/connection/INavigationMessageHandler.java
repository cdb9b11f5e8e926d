package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/**
 * The interface for the MobileRobotSystem which has a defined function for handling
 * and processing the different incoming message types
 */
public interface INavigationMessageHandler {
	/**
	 * Processes and handles the different message types
	 * 
	 * @param message
	 */
	public void handleNavigationMessage(NavigationMessage message);
}
