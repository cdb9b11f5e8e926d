/*
 * Holds the application server that the concrete managers share, and wires dependency injection
 * around that server's task manager while it is being built. The constructor stores the server and
 * then builds a Guice injector whose module binds the task manager instance. It hands that
 * injector back to the task manager and registers a handler class for each of the six application
 * property interfaces. Afterwards, subclasses reach the task manager through the server, either as
 * the plain ITaskManager or cast to IAMTaskManager.
 */
package com.quatelor.roboticsAPI.applicationManager;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACCallableApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACCallableFunctions;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACControllingApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC.IIACStoppableApp;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IMultiInstanceApplication;
import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IParameterizableApplication;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.IAC.IACCallableAppHandler;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.IAC.IACCallableFunctionsHandler;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.IAC.IACControllingAppHandler;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.IAC.IACStoppableAppHandler;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.MultiInstanceApplicationHandler;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandler.ParameterizableApplicationHandler;
import com.quatelor.roboticsAPI.applicationManager.taskManager.IAMTaskManager;
import com.quatelor.roboticsAPI.applicationServer.IApplicationServer;
import com.quatelor.roboticsAPI.applicationServer.taskManager.ITaskManager;

/**
 * Class is for common tasks in the ApplicationManager
 *
 */
public abstract class ApplicationManagerBase {
    /**
     * Set once in the constructor; every task-manager accessor reads through this server.
     */
    private IApplicationServer _applicationServer;
    /**
     * Created in createInjector with a module that binds the server's task manager, and then also
     * given to that same task manager.
     */
    private Injector _injector;

    protected ApplicationManagerBase(IApplicationServer applicationServer) {
        _applicationServer = applicationServer;

        // Must come after the assignment above, because createInjector reaches the task manager
        // through getApplicationServer().
        createInjector();
    }

    /**
     * binds TaskManager to IAMTaskManager and IIACTaskManager and registers
     * the handlers of the application properties
     */
    private void createInjector() {
        // Throws ClassCastException here if the server's task manager does not implement
        // IAMTaskManager, so construction fails for such servers.
        IAMTaskManager taskManager = getIAMTaskManager();
        _injector = Guice.createInjector(new ApplicationManagerConfigModule(taskManager));

        // The injector has to exist before this call, so the task manager receives the same
        // injector whose module refers back to it.
        taskManager.setInjector(_injector);

        // Each call pairs a property interface with its handler class. For example,
        // MultiInstanceApplicationHandler is built from an IAppInstance through its @Inject
        // constructor.
        taskManager.setApplicationProperty(IMultiInstanceApplication.class, MultiInstanceApplicationHandler.class);
        taskManager.setApplicationProperty(IIACControllingApp.class, IACControllingAppHandler.class);
        taskManager.setApplicationProperty(IIACCallableApp.class, IACCallableAppHandler.class);
        taskManager.setApplicationProperty(IIACCallableFunctions.class, IACCallableFunctionsHandler.class);
        taskManager.setApplicationProperty(IParameterizableApplication.class, ParameterizableApplicationHandler.class);
        taskManager.setApplicationProperty(IIACStoppableApp.class, IACStoppableAppHandler.class);
    }

    /**
     * @return IAMTaskManager associated to this ApplicationManager
     */
    public final IAMTaskManager getIAMTaskManager() {
        // Same object as getTaskManager(), cast to the richer interface; the cast succeeds only
        // for task managers implementing IAMTaskManager.
        return (IAMTaskManager) getApplicationServer().getTaskManager();
    }

    /**
     * @return ITaskManager associated to this ApplicationManager
     */
    public final ITaskManager getTaskManager() {
        return getApplicationServer().getTaskManager();
    }

    /**
     * @return the IApplicationServer associated to this ApplicationManager
     */
    protected IApplicationServer getApplicationServer() {
        return _applicationServer;
    }

    /**
     * Injector handles dependencies on the InstanceLevel
     * 
     * @return the associated Injector.
     */
    protected Injector getInjector() {
        return _injector;
    }
}
