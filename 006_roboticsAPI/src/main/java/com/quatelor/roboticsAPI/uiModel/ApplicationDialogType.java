package com.quatelor.roboticsAPI.uiModel;

/**
 * Enumeration for dialog types. This specifies the level of alertness of an
 * output.
 */
public enum ApplicationDialogType {

	/** This will specify a dialog as an information. */
	INFORMATION,
	/** This will specify a dialog as a question. */
	QUESTION,
	/** This will specify a dialog as a warning. */
	WARNING,
	/** This will specify a dialog as an error. */
	ERROR;
}
