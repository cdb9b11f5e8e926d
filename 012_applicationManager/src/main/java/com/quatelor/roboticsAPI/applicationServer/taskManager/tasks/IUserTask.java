package com.quatelor.roboticsAPI.applicationServer.taskManager.tasks;

import com.quatelor.roboticsAPI.applicationModel.tasks.ISingleInstanceTaskAccessor;

/** A deployed application or background task, as other tasks access it. */
public interface IUserTask extends ISingleInstanceTaskAccessor {
}
