package com.quatelor.roboticsAPI.applicationServer;

import com.quatelor.roboticsAPI.applicationServer.config.IApplicationServerConfig;
import com.quatelor.roboticsAPI.applicationServer.deployment.IDeploymentManager;
import com.quatelor.roboticsAPI.applicationServer.taskManager.ITaskManager;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/** Server that deploys and runs user tasks (applications and background tasks). */
public interface IApplicationServer {

    IApplicationServerConfig getConfig();

    boolean isStarted();

    /** Deploys and starts the configured application classes. */
    void start() throws IOException;

    /** Stops and unloads all user tasks within the configured shutdown timeout. */
    void stop() throws InterruptedException, IOException, TimeoutException;

    IDeploymentManager getDeploymentManager();

    ITaskManager getTaskManager();
}
