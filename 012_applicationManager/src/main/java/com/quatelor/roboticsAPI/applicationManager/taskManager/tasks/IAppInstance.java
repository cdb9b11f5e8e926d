package com.quatelor.roboticsAPI.applicationManager.taskManager.tasks;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;
import com.quatelor.roboticsAPI.applicationManager.applicationPropertyHandlerBase.IApplicationPropertyHandler;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTask;
import com.quatelor.roboticsAPI.applicationModel.tasks.UserTaskState;

import java.util.concurrent.TimeUnit;

public interface IAppInstance {

	/**
	 * This method provides the instance of an application property to other task.
	 * 
	 * @param property
	 * @return the running application as the given property type
	 */
	public <T extends IApplicationProperty> T getAppInstance(Class<T> property);

	/**
	 * Returns the clear identifier of an app instance.
	 * 
	 * @return a clear identifier<br>
	 * 		null, if the instance has no clear identifier
	 */
	public String getId();

	/**
	 * @param property
	 * @param handlerType
	 * @return the handler registered for the property
	 */
	public <T extends IApplicationPropertyHandler> T getPropertyHandler(Class<? extends IApplicationProperty> property, Class<T> handlerType);

	/**
	 * Notifies about a change of the life cycle state.
	 * 
	 * @param newState
	 */
	public void lifeCycleStateChange(UserTaskState newState);

	/**
     * @return the class object of the application entry point deployed within the RoboticsAPI Application.
     */
    public Class<?> getAppMainClass();

    /**
     * @return IAppClass
     */
    public IAppClass getAppClass();
    
    /**
     * @return UserTask
     */
    public IUserTask getUserTask();
    
    public boolean waitForFinish(final long timeout, final TimeUnit unit);

}
