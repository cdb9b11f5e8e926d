/*
 * Gives application UIs a shared shutdown path and shared dialog argument checks: dispose() hands
 * a fixed reason to the subclass's cancelCurrentDialog, and checkDialogParams throws
 * IllegalArgumentException on bad dialog arguments before any dialog is shown.
 */
package com.quatelor.roboticsAPI.uiModel;

/**
 * Abstract implementation of the IApplicationUI interface. Subclasses have to
 * implement cancelCurrentDialog(), which is called by dispose().
 */
public abstract class AbstractApplicationUI implements IApplicationUI {

	abstract public void cancelCurrentDialog(String reason);

	public void dispose() {
		cancelCurrentDialog("Application UI is being disposed");
	}
	
	protected void checkDialogParams(ApplicationDialogType type, String captionText, String dialogText,
			String... buttons) {
		if (buttons == null)
			throw new IllegalArgumentException("buttons is null");
		// Between 1 and 12 button captions are accepted, and each one must be non-empty.
		if (buttons.length == 0)
			throw new IllegalArgumentException("There are no dialog buttons defined");
		else if (buttons.length > 12)
			throw new IllegalArgumentException("Allowed number of buttons exceeded");
		for (String button : buttons) {
			if (button.isEmpty())
				throw new IllegalArgumentException("button text is empty");
		}

		// captionText may be empty and only null is rejected, whereas dialogText must be both
		// non-null and non-empty.
		if(captionText == null)
			throw new IllegalArgumentException("captionText is null");
		if (dialogText == null)
			throw new IllegalArgumentException("dialogText is null");
		if (dialogText.isEmpty())
			throw new IllegalArgumentException("dialogText is empty");
		if (type == null)
			throw new IllegalArgumentException("type is null");

	}
}
