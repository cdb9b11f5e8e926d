/*
 * Loads the configured class names, deploys them as user tasks under one project and vendor, and
 * starts each one. stop unloads all tasks and polls until none runs or the configured shutdown
 * timeout passes. The deployment manager and the server share one TaskManager, so the tasks it
 * creates are the ones the server starts and stops.
 */
package com.quatelor.roboticsAPI.applicationServer;

import com.quatelor.common.ResolveUtil;
import com.quatelor.roboticsAPI.applicationServer.config.IApplicationServerConfig;
import com.quatelor.roboticsAPI.applicationServer.deployment.DeploymentManager;
import com.quatelor.roboticsAPI.applicationServer.deployment.IDeploymentManager;
import com.quatelor.roboticsAPI.applicationServer.taskManager.ITaskManager;
import com.quatelor.roboticsAPI.applicationServer.taskManager.TaskManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

/** Application server running in this JVM: deploys the configured classes on start and runs them as user tasks. */
public class ApplicationServer implements IApplicationServer {

    /** Project and vendor under which the configured application classes are deployed. */
    public static final String PROJECT_NAME = "applications";
    public static final String VENDOR = "user";

    private final IApplicationServerConfig _config;
    private final TaskManager _taskManager;
    private final IDeploymentManager _deploymentManager;
    /**
     * Volatile so isStarted on another thread sees the value that start or stop last wrote.
     */
    private volatile boolean _started;

    public ApplicationServer(IApplicationServerConfig config, TaskManager taskManager) {
        _config = config;
        _taskManager = taskManager;
        _deploymentManager = new DeploymentManager(taskManager);
    }

    @Override
    public IApplicationServerConfig getConfig() {
        return _config;
    }

    @Override
    public boolean isStarted() {
        return _started;
    }

    @Override
    public void start() throws IOException {
        List<String> names = _config.getApplicationClassNames();
        Class<?>[] classes = new Class<?>[names.size()];
        for (int i = 0; i < classes.length; i++) {
            // All classes are resolved before anything is deployed, so an unknown name fails
            // before any task exists.
            classes[i] = ResolveUtil.loadClass(ApplicationServer.class, names.get(i));
        }
        _deploymentManager.deploy(PROJECT_NAME, VENDOR, classes);
        for (Class<?> mainClass : classes) {
            _taskManager.startTask(PROJECT_NAME, mainClass.getCanonicalName(), false);
        }
        // Set only after every task has started; an exception earlier leaves it false.
        _started = true;
    }

    @Override
    public void stop() throws InterruptedException, IOException, TimeoutException {
        _taskManager.unloadAllTasks();
        // nanoTime is monotonic, so changes to the wall clock cannot stretch or cut the wait. With
        // the default config the deadline is 10 s away.
        final long until = System.nanoTime()
                + _config.getUserTaskTimeoutUnit().toNanos(_config.getUserTaskShutdownTimeout());
        while (_taskManager.isAnyTaskRunning()) {
            if (System.nanoTime() >= until) {
                // On timeout _started stays true.
                throw new TimeoutException("User tasks still running after the shutdown timeout");
            }
            Thread.sleep(10);
        }
        _started = false;
    }

    @Override
    public IDeploymentManager getDeploymentManager() {
        return _deploymentManager;
    }

    @Override
    public ITaskManager getTaskManager() {
        return _taskManager;
    }
}
