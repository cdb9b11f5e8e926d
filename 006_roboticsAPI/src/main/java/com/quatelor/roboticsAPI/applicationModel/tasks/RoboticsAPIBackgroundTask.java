package com.quatelor.roboticsAPI.applicationModel.tasks;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.uiModel.ITaskUI;

/**
 * <p>
 * This task class is the base class of all tasks which are created on system
 * start up. On system booting, the {@link ITaskManager} looks for classes which
 * have the {@link RoboticsAPIAutostartTask} annotation. These classes must
 * inherit from the {@link RoboticsAPIBackgroundTask} to be correctly
 * instantiated. All tasks inheriting from this base class can access persisted
 * application data like scene graph objects or frames.
 * </p>
 * 
 * <p>
 * A background task does not allow a full operation mode change at the RDC due
 * to the fact that the task is executed at any time during the operation modes.
 * </p>
 */
public abstract class RoboticsAPIBackgroundTask extends RoboticsAPITask implements IRoboticsAPIBackgroundTask
{
	/**
	 * Creates a new instance from the class {@link RoboticsAPIBackgroundTask}.
	 */
	protected RoboticsAPIBackgroundTask()
	{
		super();
	}

	/**
	 * Creates a new instance from the class {@link RoboticsAPIBackgroundTask}.
	 * 
	 * @param context
	 *            the context in which this task was instantiated.
	 */
	protected RoboticsAPIBackgroundTask(final RoboticsAPIContext context)
	{
		super(context);
	}

	/**
	 * Returns a task UI object representing the {@link RoboticsAPIBackgroundTask}.
	 * 
	 * @return the {@link ITaskUI} implementing object associated with this {@link RoboticsAPIBackgroundTask}.
	 */
	@Override
	public ITaskUI getApplicationUI()
	{
		return super.getApplicationUI();
	}
}
