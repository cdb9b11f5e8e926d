package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler;

import com.google.inject.Inject;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IParameterizableApplication;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

public class ParameterizableApplicationHandler extends ApplicationPropertyHandler
        implements IParameterizableApplication {

    private IParameterizableApplication _application;

    @Inject
    public ParameterizableApplicationHandler(IAppInstance appInstance) {
        super(IParameterizableApplication.class);
        IAppInstance applicationInst = appInstance;
        checkValidApplication(applicationInst);

        _application = applicationInst.getAppInstance(IParameterizableApplication.class);
    }

    @Override
    public void applicationStateChange(UserTaskState newState) {
        // nothing to do here
    }

    @Override
    public void setParameter(Object... arguments) {
        _application.setParameter(arguments);
    }

}
