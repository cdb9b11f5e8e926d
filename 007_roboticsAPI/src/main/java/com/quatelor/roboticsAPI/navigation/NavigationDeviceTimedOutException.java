/*
 * Unchecked exception, so callers need not declare or catch it; the message is optional.
 */
package com.quatelor.roboticsAPI.navigation;

public class NavigationDeviceTimedOutException extends RuntimeException {

	private static final long serialVersionUID = -8468350891067232940L;

	public NavigationDeviceTimedOutException() {
	}

	public NavigationDeviceTimedOutException(final String string) {
		super(string);
	}
}
