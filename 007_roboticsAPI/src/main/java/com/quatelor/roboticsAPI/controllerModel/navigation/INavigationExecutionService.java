package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

import java.util.Collection;

/**
 * Interface definition of internal {@link INavigationExecutionService} that manages the execution of commands.
 * 
 * 
 */
public interface INavigationExecutionService {
	
	/**
	 * Finds all {@link NavigationExecutionContainer}s matching the given flags.
	 * 
	 * @param flags
	 *            the flags to search for
	 * @return a collection of {@link NavigationExecutionContainer}.
	 */
	public Collection<NavigationExecutionContainer>  findContainers(int flags);
	
	/**
	 * Find the one container matching the given flags and id
	 * 
	 * @param flags
	 * @param id
	 * @return the container
	 */
	public NavigationExecutionContainer findContainer(Integer flags, Integer id);
	
	/**
	 * Initiates the cancellation of the execution of the contained command.
	 * 
	 * @param container
	 *            {@link ICommandContainer} whose command should be cancelled.
	 */
	public void cancel(ICommandContainer container);
	
	/**
	 * Cancels the execution of the contained command immediately and in hard-stop manner.
	 *
	 * @param container
	 *            {@link ICommandContainer} whose command should be cancelled.
	 */
	public void forcedCancel(ICommandContainer container);
}
