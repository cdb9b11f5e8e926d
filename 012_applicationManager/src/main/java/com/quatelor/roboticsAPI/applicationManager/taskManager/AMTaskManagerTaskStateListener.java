/*
 * Forwards user task state changes to one application instance. Each reported task is compared by
 * equality with the instance's own user task, and only matching changes reach
 * lifeCycleStateChange, carrying the new state while the old one is dropped.
 */
package com.quatelor.roboticsAPI.applicationManager.taskManager;

import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.AppInstance;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTask;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTaskStateListener;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

class AMTaskManagerTaskStateListener implements IUserTaskStateListener {

    private AppInstance _instance;

    public AMTaskManagerTaskStateListener(final AppInstance instance) {
        _instance = instance;
    }

    @Override
    public void onStateChanged(final IUserTask task, final UserTaskState oldState, final UserTaskState newState) {
        if (_instance.getUserTask().equals(task)) {
            _instance.lifeCycleStateChange(newState);
        }
    }

}
