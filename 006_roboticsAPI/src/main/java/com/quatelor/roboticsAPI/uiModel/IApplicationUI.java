package com.quatelor.roboticsAPI.uiModel;

/**
 * Provides an interface to get information from the robot application and to
 * display visual information.
 * <p>
 * <b>Implementation template:</b>
 * 
 * <pre>
 * {@code
 * public class MyApplicationUI implements IApplicationUI {
 * 
 *     public MyApplicationUI(Class<? extends IRoboticsAPITask> app) { ... }
 *     
 *     public int displayModalDialog(ApplicationDialogType type, String dialogText, String... buttons) { ... }
 *     
 *     public IUserKeyBar createUserKeyBar(String name) { ... }
 *     
 *     public IUserKeyBar getUserKeyBar(String name) { ... }
 *     
 * }}
 * </pre>
 */

public interface IApplicationUI extends ITaskUI {
	/**
	 * Displays a modal dialog.
	 * <p>
	 * A modal dialog shows a text according to the dialog type and one or more
	 * buttons. The user selects a button to close the dialog and return to the
	 * application, which called the dialog. After the user selected a button, the
	 * application is unblocked and the method returns the index of the selected
	 * button.
	 * 
	 * @param type
	 *            the dialog type
	 * @param dialogText
	 *            the dialog text
	 * @param buttons
	 *            list of button captions
	 * @return the index of the selected button.
	 * @throws UIEngineException
	 *             if the dialog cannot be displayed.
	 */
	int displayModalDialog(ApplicationDialogType type, String dialogText, String... buttons);
}
