package com.quatelor.roboticsAPI.applicationServer.deployment;

import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTask;

import java.util.List;

/** Deploys application classes into the server's task manager. */
public interface IDeploymentManager {

    /**
     * Deploys the given classes as user tasks of a project.
     *
     * @return the deployed user tasks
     */
    List<IUserTask> deploy(String projectName, String vendor, Class<?>... classes);
}
