package com.quatelor.roboticsAPI.uiModel;

import com.quatelor.roboticsAPI.IEngine;
import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPITask;

/**
 * Provides a factory for getting UI representations of RoboticsAPI robot
 * application instances.
 * <p>
 * How a modal UI dialog communicates with the user (Console, ...) is part of the
 * IApplicationUI implementation, which represents the UI instance of a RoboticsAPI
 * robot application.
 * <p>
 * A modal dialog is a dialog that restricts operator interaction with the application, which
 * called the dialog. The user interaction is only allowed with the displayed dialog box.
 */
public interface IUIEngine extends IEngine {
	/**
	 * Returns the information display for the specified application.
	 * 
	 * @param application
	 *            the application class
	 * @return the interface which can access the application
	 */
	IApplicationUI getApplicationUI(Class<? extends IRoboticsAPITask> application);

	/**
	 * Allows to specify a factory, which creates individual application UI dialogs.
	 * <p>
	 * If no special UI factory is set, the default UI factory is used.
	 * <p>
	 * Make sure that the user dialog implementation does not block or return
	 * unpredicted values.
	 * 
	 * @param factory
	 *            class, which creates the individual application UI's.
	 */
	void setApplicationUIFactory(IApplicationUIFactory factory);
}
