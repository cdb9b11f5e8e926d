package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * 
 * <p>
 * This interface marks a {@link IRoboticsAPITask} as a background task. A task,
 * which inherits from this interface does not allow a full operation mode
 * change at the RDC, because the task is executed at any time during operation
 * modes.
 * </p>
 */
public interface IRoboticsAPIBackgroundTask extends IRoboticsAPITask
{

}
