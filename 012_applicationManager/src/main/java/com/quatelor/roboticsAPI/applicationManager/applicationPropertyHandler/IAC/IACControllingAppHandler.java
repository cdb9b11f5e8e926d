/*
 * Handler for the IIACControllingApp property that hands an injected IIACTaskManager to the
 * application when it starts. Construction validates and keeps the instance.
 * applicationStateChange then pushes the manager into the application's own IIACControllingApp
 * object, while the handler's own setter refuses to be used.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.IAC;

import com.google.inject.Inject;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACControllingApp;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.ApplicationPropertyHandler;
import com.quatelor.roboticsAPI.applicationManager.taskManager.IIACTaskManager;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

public class IACControllingAppHandler extends ApplicationPropertyHandler implements IIACControllingApp {

    private IAppInstance _appInstance;
    private final IIACTaskManager _taskManager;

    @Inject
    public IACControllingAppHandler(final IAppInstance application, final IIACTaskManager taskManager) {
        super(IIACControllingApp.class);
        checkValidApplication(application);
        _appInstance = application;
        _taskManager = taskManager;
    }

    @Override
    public void applicationStateChange(final UserTaskState newState) {
        // Only STARTING triggers the handover, and it repeats on each start. Every other state
        // leaves the application untouched.
        switch (newState) {
            case STARTING:
                _appInstance.getAppInstance(IIACControllingApp.class).setTaskManager(_taskManager);
                break;
            default:
                break;

        }
    }

    @Override
    public void setTaskManager(final IIACTaskManager taskManager) {
        // The manager reaches the application only through applicationStateChange, so calling this
        // on the handler throws IllegalStateException.
        throw new IllegalStateException("just for internal use!!!!");

    }

}
