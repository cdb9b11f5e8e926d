package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;

/**
 * Represents a mobile container containing executable navigation items 
 * 
 */
public interface INavigationExecutionContainer {

	/**
	 * Returns the current execution state of the command contained in the
	 * container.
	 * 
	 * @return current execution state of the contained command
	 */
	public ExecutionState getState();

	/**
	 * Returns the runtime data of this execution container
	 * 
	 * @return {@link ICommandRuntimeData}
	 */
	public ICommandRuntimeData getRuntimeData();

	/**
	 * Returns whether the contained commands have been executed.
	 * 
	 * @return true if the commands have been executed, else false.
	 */
	public boolean isFinished();

	/**
	 * Request for the cancellation of the contained commands.
	 */
	public void cancel();
	/**
	 * Waits until the contained command has been executed.
	 */
	public void await();

	/**
	 * Returns the controller command which is belonging to this container.
	 * 
	 * @return IControllerCommand
	 */
	public IControllerCommand getCommand();

	/**
	 * Returns if an error occurred during last execution.
	 * 
	 * @return true if the latest execution has failed
	 */
	public boolean hasError();


}
