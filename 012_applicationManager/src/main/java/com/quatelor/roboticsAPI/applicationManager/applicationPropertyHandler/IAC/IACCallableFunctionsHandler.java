/*
 * Handler for the IIACCallableFunctions property that gives callers the function set of one
 * application instance. It keeps the instance injected at construction. Each call then looks up
 * that instance's own IIACCallableFunctions object through getAppInstance, so results come from
 * the application's implementation and not from this handler. State changes are ignored.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.IAC;

import com.google.inject.Inject;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IACCallableFunctionsInfo;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACCallableFunctions;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACFunctionsBase;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.ApplicationPropertyHandler;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

public class IACCallableFunctionsHandler extends ApplicationPropertyHandler implements IIACCallableFunctions {

    private IAppInstance _appInstance;

    @Inject
    public IACCallableFunctionsHandler(final IAppInstance application) {
        super(IIACCallableFunctions.class);
        checkValidApplication(application);
        _appInstance = application;
    }

    /**
     * Returns the application's functions object typed as the requested interface. The
     * isAssignableFrom test on its runtime class guards the cast. A requested type that the object
     * does not implement gives IllegalArgumentException here instead of a later
     * ClassCastException.
     */
    public <T extends IIACFunctionsBase> T getFunctions(final Class<T> applicationType) {
        IIACCallableFunctions app = _appInstance.getAppInstance(IIACCallableFunctions.class);
        if (!applicationType.isAssignableFrom(app.getClass())) {
            throw new IllegalArgumentException("Template argument does not match registered function info!");
        }
        return (T) app;
    }

    @Override
    public void applicationStateChange(final UserTaskState newState) {
    }

    @Override
    public IACCallableFunctionsInfo getCallableFunctions() {
        // Delegates to the application's own implementation on every call, so nothing is cached in
        // the handler.
        return _appInstance.getAppInstance(IIACCallableFunctions.class).getCallableFunctions();
    }
}
