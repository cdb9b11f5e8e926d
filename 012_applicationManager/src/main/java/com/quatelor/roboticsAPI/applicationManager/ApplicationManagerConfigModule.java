/*
 * Guice module that makes IIACTaskManager and IAMTaskManager resolve to the single task manager
 * passed in.
 */
package com.quatelor.roboticsAPI.applicationManager;

import com.google.inject.AbstractModule;
import com.quatelor.roboticsAPI.applicationManager.taskManager.IAMTaskManager;
import com.quatelor.roboticsAPI.applicationManager.taskManager.IIACTaskManager;

public class ApplicationManagerConfigModule extends AbstractModule {
    private final IAMTaskManager _taskManager;

    ApplicationManagerConfigModule(IAMTaskManager taskManager) {
        _taskManager = taskManager;
    }

    @Override
    protected void configure() {
        // toInstance binds the existing object, so every injection of either type receives this
        // same task manager.
        bind(IIACTaskManager.class).toInstance(_taskManager);
        bind(IAMTaskManager.class).toInstance(_taskManager);
    }
}
