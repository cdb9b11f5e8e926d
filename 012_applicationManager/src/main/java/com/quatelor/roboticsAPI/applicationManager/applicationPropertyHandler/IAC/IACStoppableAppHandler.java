/*
 * Handler for the IIACStoppableApp property that lets an application instance stop itself. It
 * holds the injected instance and IAMTaskManager, validates the instance at construction, ignores
 * state changes and routes stop requests to the manager.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.IAC;

import com.google.inject.Inject;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACStoppableApp;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.ApplicationPropertyHandler;
import com.quatelor.roboticsAPI.applicationManager.taskManager.IAMTaskManager;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

public class IACStoppableAppHandler extends ApplicationPropertyHandler implements IIACStoppableApp {

    private final IAMTaskManager _taskManager;
    private final IAppInstance _applicationInst;

    @Inject
    public IACStoppableAppHandler(final IAppInstance appInstance, final IAMTaskManager taskManager) {
        super(IIACStoppableApp.class);
        _applicationInst = appInstance;
        _taskManager = taskManager;
        checkValidApplication(_applicationInst);
    }

    @Override
    public void applicationStateChange(final UserTaskState newState) {
    }

    /**
     * Asks the manager to stop this handler's own instance. With AMTaskManager this stops the
     * instance's executor but leaves the instance registered.
     */
    public void stopInstance() {
        _taskManager.stopApplication(_applicationInst);
    }

}
