package com.quatelor.roboticsAPI.applicationServer.taskManager.tasks;

import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

/** Notified about state changes of user tasks. */
public interface IUserTaskStateListener {

    void onStateChanged(IUserTask task, UserTaskState oldState, UserTaskState newState);
}
