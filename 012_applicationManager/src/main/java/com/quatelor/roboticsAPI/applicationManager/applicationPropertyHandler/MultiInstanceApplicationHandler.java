/*
 * Handler for IMultiInstanceApplication that keeps a copy of the application's multi-instance
 * identifier. The constructor validates the injected IAppInstance through the base check. State
 * changes then refresh the cached identifier, which getMultiInstanceIdentifier returns.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler;

import com.google.inject.Inject;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IMultiInstanceApplication;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

public class MultiInstanceApplicationHandler extends ApplicationPropertyHandler
        implements IMultiInstanceApplication {

    /**
     * volatile, so a write here is seen by other threads.
     */
    private volatile IAppInstance _appInstance;
    /**
     * Stays 0 until the first STARTING, RUNNING or STOPPING state change.
     */
    private long _multiInstanceIdentifier = 0;

    @Inject
    public MultiInstanceApplicationHandler(IAppInstance appInstance) {
        super(IMultiInstanceApplication.class);
        IAppInstance applicationInst = appInstance;
        checkValidApplication(applicationInst);

        _appInstance = applicationInst;
    }

    @Override
    public long getMultiInstanceIdentifier() {
        return _multiInstanceIdentifier;
    }

    @Override
    public void applicationStateChange(UserTaskState newState) {
        // Only these three states refresh the identifier; any other state keeps the last copied
        // value. For example, STOPPING followed by another state still returns the value read at
        // STOPPING.
        if (newState == UserTaskState.STARTING || newState == UserTaskState.RUNNING
                || newState == UserTaskState.STOPPING) {
            _multiInstanceIdentifier = _appInstance.getAppInstance(IMultiInstanceApplication.class).getMultiInstanceIdentifier();
        }
    }
}
