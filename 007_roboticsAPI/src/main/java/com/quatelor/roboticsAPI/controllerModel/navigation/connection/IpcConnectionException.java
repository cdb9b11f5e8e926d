package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationException;

/**
 * This class is the exception which is thrown for the mobile robot system 
 * */
public class IpcConnectionException extends NavigationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * 
	 * @param string
	 *            information about Exception
	 */
	public IpcConnectionException(final String string) {
		super(string);
	}
}
