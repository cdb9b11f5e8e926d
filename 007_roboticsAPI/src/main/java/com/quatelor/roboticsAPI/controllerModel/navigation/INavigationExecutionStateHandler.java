package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.actionModel.MobileActionInstruction;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.navigation.NavigationJob;

/**
 * Handles job state data and cancellation of navigation commands.
 * 
 * 
 */
public interface INavigationExecutionStateHandler {
	
	/**
	 * Deliver state data of a job
	 * 
	 * @param instruction	instruction the state has been received from
	 * @param data			the job state data
	 */
	public void handleJobStateData(MobileActionInstruction instruction, NavigationJob data);
	
	/**
	 * Initiates the cancellation of the execution of the contained command.
	 * 
	 * @param container
	 *            {@link ICommandContainer} whose command should be cancelled.
	 */
	public void cancel(ICommandContainer container);
}
