package com.quatelor.roboticsAPI.controllerModel.navigation;

/**
 * IMobileRobotSystemStateListener that implementing classes should use in order
 * to get notified about changes of the MobileRobotSystemState
 * 
 * 
 */
public interface IMobileRobotSystemStateListener {
	
	/**************************************
	 * Registration
	 **************************************/
	
	/**
	 * Notifies on registration state changes, signaling the robot has registered or deregistered 
	 * to the navigation controller
	 * 
	 * @param trigger	the trigger of an event
	 * @param state		the registration state after the change
	 */
	public void registrationStateChanged(Integer trigger, Boolean state);
	
	
	/**************************************
	 * Timeout
	 **************************************/
	
	/**
	 * Notifies on timeout state changes, signaling the connection breaks down
	 * 
	 * @param trigger	the trigger of an event
	 * @param state		the timeout state after the change
	 */
	public void timeOutStateChanged(Integer trigger, Boolean state);
	
	
	/**************************************
	 * Autonomous
	 **************************************/
	
	/**
	 * Notifies on autonomous state changes
	 * 
	 * @param trigger	the trigger of an event
	 * @param state		the autonomous state after the change
	 */
	public void autonomousStateChanged(Integer trigger, Boolean state);

	
	/**************************************
	 * General State
	 **************************************/

	
	/**
	 * Proxy callback for change of the interface state 
	 * 
	 * @param trigger
	 * @param registered
	 * @param timedOut
	 * @param autonomous
	 * @param enabled
	 * @param mode
	 * @param paused
	 * @param stopped
	 * @param errorCount
	 * @param warningCount
	 * @param statusCount
	 * @param priority
	 * @param messageCount
	 * @param lastMessage
	 * @param hasErrors
	 * @param locked 
	 * @param lockPriority
	 */
	public void stateChanged(Integer trigger, Boolean registered,
							Boolean timedOut, Boolean autonomous, Boolean enabled, Integer mode, Boolean paused, Boolean stopped, Integer errorCount, Integer warningCount, Integer statusCount, Integer priority,  
							Integer messageCount, String lastMessage, Boolean hasErrors, Boolean locked, Integer lockPriority);
}
