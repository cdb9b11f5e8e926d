/*
 * Handler for IParameterizableApplication that forwards parameters to the application itself,
 * after the base class has validated the application in the constructor.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler;

import com.google.inject.Inject;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IParameterizableApplication;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

public class ParameterizableApplicationHandler extends ApplicationPropertyHandler
        implements IParameterizableApplication {

    private IAppInstance _appInstance;

    @Inject
    public ParameterizableApplicationHandler(IAppInstance appInstance) {
        super(IParameterizableApplication.class);
        IAppInstance applicationInst = appInstance;
        checkValidApplication(applicationInst);

        _appInstance = applicationInst;
    }

    /**
     * No state needs tracking, so state changes are ignored.
     */
    @Override
    public void applicationStateChange(UserTaskState newState) {
        // nothing to do here
    }

    @Override
    public void setParameter(Object... arguments) {
        // Passes the same varargs array on to the application's own setParameter.
        _appInstance.getAppInstance(IParameterizableApplication.class).setParameter(arguments);
    }

}
