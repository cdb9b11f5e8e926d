/*
 * Handler for the IIACCallableApp property of an application instance. It is built by injection,
 * passes the instance to checkValidApplication when constructed, and ignores every state change,
 * so it keeps no state of its own.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.IAC;

import com.google.inject.Inject;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACCallableApp;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.ApplicationPropertyHandler;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

public class IACCallableAppHandler extends ApplicationPropertyHandler implements IIACCallableApp {

    @Inject
    public IACCallableAppHandler(final IAppInstance application) {
        super(IIACCallableApp.class);
        checkValidApplication(application);
    }

    @Override
    public void applicationStateChange(final UserTaskState newState) {
    }

}
