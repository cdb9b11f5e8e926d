/*
 * Contract for property handlers, which receive the new user task state on each change.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandlerBase;

import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

public interface IApplicationPropertyHandler {

    public void applicationStateChange(UserTaskState newState);

}
