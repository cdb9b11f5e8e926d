package com.quatelor.roboticsAPI.controllerModel.navigation;

/**
 * IMobileRobotLockManagerListener that implementing classes should use 
 * in order to get notified about a change of lock state on mobile robots
 */
public interface IMobileRobotLockManagerListener {
	
	/**
	 * Notifies about a change of lock state on the mobile robot of 
	 * the specified id. Not necessarily a change, this might also be 
	 * an answer from a previous lock request.
	 * 
	 * @param id		the trigger of an event
	 * @param locked	the lock state after the change
	 * @param ownerPriority		priority of the owner of the lock after the change
	 */
	public void lockStateChanged(Integer id, Boolean locked, Integer ownerPriority);
}
