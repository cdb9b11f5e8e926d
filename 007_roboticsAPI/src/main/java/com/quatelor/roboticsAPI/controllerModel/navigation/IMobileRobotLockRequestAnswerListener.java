package com.quatelor.roboticsAPI.controllerModel.navigation;

/**
 * IMobileRobotLockRequestAnswerListener that implementing classes may use 
 * to get notified about a response on a previous lock request. Use together 
 * with requestLockMobileRobot().
 */
public interface IMobileRobotLockRequestAnswerListener {
	
	/**
	 * Signals the answer that happens upon lock request.
	 * 
	 * @param id		the triggering mobile robot
	 * @param locked	true if triggering mobile robot hold the lock, false otherwise
	 * @param owner		the owner if triggering mobile robot does not own the lock
	 */
	public void lockRequestAnswer(Integer id, Boolean locked, Integer owner);
}
