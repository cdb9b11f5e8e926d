package com.quatelor.roboticsAPI.uiModel;

import com.quatelor.roboticsAPI.uiModel.userKeys.IUserKeyBar;

/**
 * Provides an interface to get information from the robot application and to
 * display visual information by means of user keys.
 * <p>
 * <b>Implementation template:</b>
 * 
 * <pre>
 * {@code
 * public class MyTaskUI implements ITaskUI {
 * 
 *     public MyTaskUI(Class<? extends IRoboticsAPITask> app) { ... }
 *     
 *     public IUserKeyBar createUserKeyBar(String name) { ... }
 *     
 *     public IUserKeyBar getUserKeyBar(String name) { ... }
 *     
 * }}
 * </pre>
 */
public interface ITaskUI {
	/**
	 * Creates and registers an user key bar with the specified name to the UI.
	 * <p>
	 * An existing user key bar with the same name will be replaced in the UI.
	 * <p>
	 * A user key bar is an alignment of user keys on the UI. It defines the size of the 
	 * user alignment inside the UI and manages the layout, key structure and removal of the user keys.
	 * 
	 * <i>Note:</i> This method is in particular required in context
	 * with {@link #getUserKeyBar(String) getUserKeyBar(String)} to create and later on get registered user keys
	 * in the same task without the need to store instances of the IUserKeyBar interface.
	 * 
	 * @param name
	 *            the name to register the key bar, should be unique for current
	 *            class instance
	 * @return the instance of the user key bar for creating and managing the
	 *         according user keys.
	 */
	IUserKeyBar createUserKeyBar(String name);
	
	/**
	 * Gets an already registered user key bar with the specified name from the UI.
	 * <p>
	 * A user key bar is an alignment of user keys on the UI. It defines the size of the 
	 * user alignment inside the UI and manages the layout, key structure and removal of the user keys.
	 *  
	 * @param name
	 *            the name to get the according key bar
	 * @return the instance of the user key bar or null if no key bar with the
	 *         specified name has been registered
	 */
	IUserKeyBar getUserKeyBar(String name);
}
