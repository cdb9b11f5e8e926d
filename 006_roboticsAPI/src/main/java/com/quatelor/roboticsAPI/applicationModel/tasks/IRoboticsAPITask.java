package com.quatelor.roboticsAPI.applicationModel.tasks;

import com.quatelor.roboticsAPI.RoboticsAPIContext;

/**
 * {@link IRoboticsAPITask} represents a task which is instantiated by a task
 * manager engine. Multiple instances of tasks are supported. The task class can
 * define one of the following annotations to start instantiation of the task.
 * 
 * A task which should be listed in the options of the start application dialog
 * must use the {@link RoboticsAPIApplication} annotation, starting a task
 * manually is supported by the {@link ITaskManager} interface. The task which
 * should be instantly instantiated on booting the controller uses the
 * {@link RoboticsAPIAutostartTask} annotation.
 */
public interface IRoboticsAPITask
{
	/**
	 * Runs before the run() method and before getApplicationData().initialize().
	 * This method is called additionally with every restart through
	 * getApplicationUI().restartApplication().
	 */
	public void initialize();

	/**
	 * Entry point of the task implementation.
	 */
	public void run();

	/**
	 * Runs after the run() method returns or terminates with an exception.
	 * However, it does not run when getApplicationData().initialize() has
	 * thrown an exception.
	 */
	public void dispose();

	/**
	 * @return the {@link RoboticsAPIContext}
	 *         associated to the {@link IRoboticsAPITask}
	 */
	public RoboticsAPIContext getContext();
	
	/**
	 * @return the {@link ITaskLogger} associated to the {@link IRoboticsAPITask}
	 */
	public ITaskLogger getLogger();
}
