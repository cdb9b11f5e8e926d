/*
 * Provides the task engine, which reports ITaskEngine as its engine type and holds the task
 * manager that callers reach through getTaskManager. The manager is not set by the constructor, so
 * getTaskManager returns null until setTaskManager has been called.
 */
package com.quatelor.roboticsAPI.applicationModel.tasks;

import com.quatelor.roboticsAPI.AbstractEngine;
import com.quatelor.roboticsAPI.IEngine;
import com.quatelor.roboticsAPI.RoboticsAPIContext;

public class RoboticsAPITaskEngine extends AbstractEngine implements ITaskEngine
{
    /**
     * Once set it cannot be set back to null, because setTaskManager rejects null.
     */
    private IRoboticsAPITaskManager _taskManager;

    public RoboticsAPITaskEngine(RoboticsAPIContext context)
    {
        super(context);
    }

    @Override
    public Class<? extends IEngine> getEngineType()
    {
        return ITaskEngine.class;
    }

    @Override
    public IRoboticsAPITaskManager getTaskManager()
    {
        return _taskManager;
    }

    public void setTaskManager(IRoboticsAPITaskManager taskManager)
    {
        if (taskManager == null)
        {
            throw new IllegalArgumentException("taskManager is null");
        }
        this._taskManager = taskManager;
    }

}
