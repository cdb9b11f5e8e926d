package com.quatelor.roboticsAPI.applicationServer.deployment;

import com.quatelor.roboticsAPI.applicationServer.taskManager.TaskManager;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTask;

import java.util.List;

/** Deploys classes that are already on the class path: the task manager creates a user task for each. */
public class DeploymentManager implements IDeploymentManager {

    private final TaskManager _taskManager;

    public DeploymentManager(TaskManager taskManager) {
        _taskManager = taskManager;
    }

    @Override
    public List<IUserTask> deploy(String projectName, String vendor, Class<?>... classes) {
        return _taskManager.createUserTasks(projectName, vendor, System.currentTimeMillis(), classes);
    }
}
