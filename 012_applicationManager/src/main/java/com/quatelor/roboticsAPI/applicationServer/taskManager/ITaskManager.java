package com.quatelor.roboticsAPI.applicationServer.taskManager;

import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPITaskManager;

/** The server's task manager; tasks reach it through their task engine as {@link IRoboticsAPITaskManager}. */
public interface ITaskManager extends IRoboticsAPITaskManager {
}
