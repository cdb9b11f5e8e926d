package com.quatelor.roboticsAPI.uiModel;

import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPITask;

/**
 * Provides an interface for application UI factories. The factory has to
 * implement the function, which are required to instantiate the applications UI
 * at runtime.
 * <p>
 * <b>Implementation template:</b>
 * 
 * <pre>
 * {@code
 * public class MyApplicationUIFactory implements IApplicationUIFactory {
 * 
 *     public MyApplicationUIFactory() { ... }
 *     
 *     public IApplicationUI createApplicationUI(Class<? extends IRoboticsAPITask> application) {
 *         return new MyApplicationUI(application);
 *     }
 *     
 * }}
 * </pre>
 */
public interface IApplicationUIFactory {
	/**
	 * Creates a new application UI instance.
	 * <p>
	 * <b>Implementation template:</b>
	 * 
	 * <pre>
	 * {
	 * 	&#064;code
	 * 	new MyApplicationUI(application);
	 * }
	 * </pre>
	 * 
	 * @param application
	 *            class of an {@link IRoboticsAPITask} implementation; it can be
	 *            used as marker while creating the instance.
	 * @return an UI instance for the application.
	 */
	IApplicationUI createApplicationUI(Class<? extends IRoboticsAPITask> application);
}
