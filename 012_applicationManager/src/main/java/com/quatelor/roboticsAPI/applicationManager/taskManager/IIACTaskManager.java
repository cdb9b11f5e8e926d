package com.quatelor.roboticsAPI.applicationManager.taskManager;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandlerBase.IApplicationPropertyHandler;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppClass;
import com.quatelor.roboticsAPI.applicationManager.taskManager.tasks.IAppInstance;

import java.util.Collection;

/**
 * Task manager of the IAC.
 */
public interface IIACTaskManager {

	/**
     * Deploys the applications of a project.
     *
     * @param projectName
     *            The name of the project
     * @param vendorName
     *            The vendor name
     * @param scanTimeoutInMilliSeconds
     *            The timeout for the scanning
     * @param classTypes
     *            Classes implementing application properties that are supported by the deployed application
     * @return the deployed applications
     */
    public Collection<IAppClass> deployApplications(final String projectName, final String vendorName, final long scanTimeoutInMilliSeconds, final Class<?>... classTypes);

    /**
     * Retrieves all deployed applications.
     *
     * @return Collection of <code>IAppClass</code> which are currently deployed on the server.
     */
    public Collection<IAppClass> getDeployedApplications();

    /**
     * Retrieves deployed application.
     *
     * @param classType which represents the given application
     * @return deployed application or null
     */
    public IAppClass getDeployedApplication(final Class<?> classType);

    /**
     * Retrieves running instances for a given application class.
     *
     * @param appClass class of the application
     * @return Collection of existing instances
     */
    public Collection<IAppInstance> getInstances(final IAppClass appClass);

    /**
     * This trys to get the first equal instance from application class
     *
     * @param applicationClass
     * @return the found instance
     */
    public IAppInstance tryGetInstance(IAppClass applicationClass);

    /**
     * Instantiates an application class but does not start it. After that you can bind some logic
     * to the application by getting the instance.
     *
     * @param appClass
     * @return The prepared application instance to bind something
     */
    public IAppInstance instantiateApplication(final IAppClass appClass);

    /**
     * Starts the formerly instantiated instance.
     *
     * @param instance The prepared application instance to start
     */
    void startApplicationIAC(IAppInstance instance);

    /**
     * Retrieves a property handler for a certain property on an application
     *
     * @param deployedApplication
     * @param property
     * @param handlerClass
     * @return the property handler
     */
    public <T extends IApplicationPropertyHandler> T getPropertyHandler(final Class<?> deployedApplication,
                                                                        final Class<? extends IApplicationProperty> property,
                                                                        final Class<T> handlerClass);

    public <T extends IApplicationPropertyHandler> Collection<T> getPropertyHandlerMultiInstance(final Class<?> deployedApplication,
                                                                        final Class<? extends IApplicationProperty> property,
                                                                        final Class<T> handlerClass);

    /**
     * Manually add properties to a certain property interface which handles those properties.
     *
     * @param property
     * @param handlerClass
     */
    public void setApplicationProperty(final Class<? extends IApplicationProperty> property,
                                       final Class<? extends IApplicationPropertyHandler> handlerClass);

}
