package com.quatelor.roboticsAPI.applicationManager.taskManager.tasks;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.IUserTask;
import com.quatelor.roboticsAPI.applicationServer.taskManager.tasks.UserTask;

/**
 * Class representing a RoboticsAPI Application.
 */
public interface IAppClass {

	/**
	 * @return the Class object of the application entry point deployed within the RoboticsAPI Application.
	 */
	public Class<?> getClassType();

	/**
	 * Method to determine if the specified class object matches the deployed application type.
	 *
	 * @param clazz
	 *		The class to be checked for static assignability
	 *
	 * @return
	 * 		{@code true} if the deployed application type is assignable to the specified class.
	 */
	public boolean isClassType(Class<?> clazz);

	/**
	 * Method to check if a certain {@link IApplicationProperty} is supported by the deployed RoboticsAPI Application.
	 *
	 * @param property
	 * 		The property type that is to be checked
	 *
	 * @return
	 * 		{@code true} if the deployed application type implements the property.
	 */
	public <T extends IApplicationProperty> boolean hasProperty(Class<T> property);
	
	public UserTask createUserTask();

	/**
	 * @return
	 * 		The project name of the project from which the deployed application originates.
	 */
    public String getProjectName();
    
    /**
     *
     * @return the UserTask representing the Application
     */
    public IUserTask getUserTask();

}
