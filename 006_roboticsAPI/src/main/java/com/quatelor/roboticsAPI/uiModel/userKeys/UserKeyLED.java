package com.quatelor.roboticsAPI.uiModel.userKeys;

/**
 * Defines the pre-defined colors or states, which can be displayed on a user
 * key.
 * 
 */
public enum UserKeyLED {
	/**
	 * Disables the LED image on the user key, but leaves the unfilled user key
	 * visible.
	 */
	NoLED,
	/** Uses a predefined red image to display on the user key. */
	Red,
	/** Uses a predefined yellow image to display on the user key. */
	Yellow,
	/** Uses a predefined green image to display on the user key. */
	Green,
	/** Uses a predefined grey image to display on the user key. */
	Grey;
}
