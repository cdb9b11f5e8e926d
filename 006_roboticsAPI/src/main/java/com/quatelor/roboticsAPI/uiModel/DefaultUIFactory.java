package com.quatelor.roboticsAPI.uiModel;

import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPITask;

/**
 * Implementation of the IApplicationUIFactory interface, which creates
 * applications UI's that use the console as output device for displaying
 * messages and allow to get user input.
 */
public class DefaultUIFactory implements IApplicationUIFactory {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.quatelor.roboticsAPI.uiModel.IApplicationUIFactory#createApplicationUI(
	 * java.lang.Class)
	 */
	public IApplicationUI createApplicationUI(Class<? extends IRoboticsAPITask> application) {
		return new ConsoleApplicationUI(application);
	}

}
