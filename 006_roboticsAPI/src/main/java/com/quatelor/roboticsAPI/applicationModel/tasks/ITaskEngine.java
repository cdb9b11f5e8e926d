package com.quatelor.roboticsAPI.applicationModel.tasks;

import com.quatelor.roboticsAPI.IEngine;

/**
 * This engine interface is used to provide entry points for task management at
 * system.
 * 
 */
public interface ITaskEngine extends IEngine
{
	/**
	 * Returns the task manager which handles the currently available tasks and
	 * allows to start them, to stop them and to get accessor objects which can
	 * be used to communicate with running task instances.
	 * 
	 * @return the task manager for this engine
	 */
	public IRoboticsAPITaskManager getTaskManager();
}
