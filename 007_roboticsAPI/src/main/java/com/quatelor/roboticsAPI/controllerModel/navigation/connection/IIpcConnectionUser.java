package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationTrajectoyPlan;
import com.quatelor.roboticsAPI.requestModel.INavigationRequestData;

/**
 * The interface for the IpcConnection which holds different 
 * functions to enqueue and receive different type of messages
 * coming from and going to the mobile robot system. The admin 
 * is responsible to establish, manage and close the connection 
 * while the user is responsible for managing the message content 
 */
public interface IIpcConnectionUser {
	/**
	 * Sets the message handler for rescue message
	 * 
	 * @param handler
	 */	
	public void setRescueHandler(INavigationMessageHandler handler);

	/**
	 * Sets the message handler for the robot state message
	 * 
	 * @param handler
	 */
	public void setRobotStatusHandler(INavigationMessageHandler handler);

	/**
	 * Sets the message handler for the job state message
	 * 
	 * @param handler
	 */
	public void setJobStatusHandler(INavigationMessageHandler handler);

	/**
	 * Returns the status of the connection
	 * 
	 * @return Boolean
	 */
	public Boolean isConnected();

	/**
	 * Fills the cmd message for the first time and enqueues them.</br>
	 * Uses:</br>
	 * - enqueueCommandMessage()</br>
	 * - enqueueLockRequestMessage()</br>
	 * - enqueueVersionMessage()</br>
	 * - enqueueReconnectMessage()</br>
	 * - enqueueRequestData()</br>
	 * until the information has been transmitted.
	 * 
	 * @param message
	 */
	public void enqueueMotionMessage(final NavigationMotionMessage message);

	/**
	 * Fills the cmd message for the action skills and enqueues them.</br>
	 * Uses:</br>
	 * - enqueueCommandMessage()</br>
	 * - enqueueLockRequestMessage()</br>
	 * - enqueueVersionMessage()</br>
	 * - enqueueReconnectMessage()</br>
	 * - enqueueRequestData()
	 * until the information has been transmitted.
	 * 
	 * @param message
	 */
	public void enqueueActionMessage(final NavigationActionMessage message);

	/**
	 * Fills the cmd message for the lock request and enqueues them.</br>
	 * Uses:</br>
	 * - enqueueCommandMessage()</br>
	 * - enqueueLockRequestMessage()</br>
	 * - enqueueVersionMessage()</br>
	 * - enqueueReconnectMessage()</br>
	 * - enqueueRequestData() until the information has been transmitted.
	 * 
	 * @param message
	 */
	public void enqueueLockRequestMessage(
			final NavigationMobileRobotLockRequestMessage message);

	/**
	 * Fills the cmd message for the version request and enqueues them.</br>
	 * Uses:</br>
	 * - enqueueCommandMessage()</br>
	 * - enqueueLockRequestMessage()</br>
	 * - enqueueVersionMessage()</br>
	 * - enqueueReconnectMessage()</br>
	 * - enqueueRequestData() until the information has been transmitted.
	 * 
	 * @param message
	 */
	public void enqueueVersionMessage(final NavigationVersionMessage message);

	/**
	 * Fills the cmd message for the reconnect request and enqueues them.</br>
	 * Uses:</br>
	 * - enqueueCommandMessage()</br>
	 * - enqueueLockRequestMessage()</br>
	 * - enqueueVersionMessage()</br>
	 * - enqueueReconnectMessage()</br>
	 * - enqueueRequestData() until the information has been transmitted.
	 * 
	 * @param message
	 */
	public void enqueueReconnectMessage(
			final NavigationReconnectMessage message);

	/**
	 * Fills the cmd message for the laser scan request and enqueues them.</br>
	 * Uses:</br>
	 * - enqueueCommandMessage()</br>
	 * - enqueueLockRequestMessage()</br>
	 * - enqueueVersionMessage()</br>
	 * - enqueueReconnectMessage()</br>
	 * - enqueueRequestData()
	 * until the information has been transmitted.
	 * 
	 * @param message
	 */
	public void enqueueRequestMessage(final NavigationRequestMessage message);

	/**
	 * Fills the message for the localizer command destined for the NavigationLocalizerHandler
	 * 
	 * @param message
	 */
	public void enqueueLocalizerCommandMessage(NavigationLocalizerCommandMessage message);


	/**
	 * Adds a request message listener.
	 * 
	 * @param listener
	 */
	public void addRequestMessageListener(
			INavigationRequestMessageListener listener);

	/**
	 * Tries to get the data captured for the request data id
	 * 
	 * @param requestDataClass
	 * @param requestDataId
	 * @return
	 */
	public <T extends INavigationRequestData> T tryGetRequestData(
			Class<T> requestDataClass, Integer requestDataId);
	
	/**
	 * Returns a trajectory plan corresponding to the requestId
	 * 
	 * @param requestId
	 * @return
	 */
	public NavigationTrajectoyPlan tryGetTrajectoryPlan(Integer requestId);

	/**
	 * Cleans all request data messages from the heap which is older than the @param maxHeapTime_ms
	 * 
	 * @param maxHeapTime_ms
	 */
	public void cleanRequestHeap(long maxHeapTime_ms);
}
