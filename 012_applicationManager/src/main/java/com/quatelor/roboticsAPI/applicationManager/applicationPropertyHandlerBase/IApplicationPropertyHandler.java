package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandlerBase;

import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.UserTaskState;

public interface IApplicationPropertyHandler {

    public void applicationStateChange(UserTaskState newState);

}
