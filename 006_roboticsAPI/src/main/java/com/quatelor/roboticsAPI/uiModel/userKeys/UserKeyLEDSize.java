package com.quatelor.roboticsAPI.uiModel.userKeys;

/**
 * Defines the pre-defined sizes of LED elements, which can be displayed on a
 * user key.
 * 
 */
public enum UserKeyLEDSize {
	/** Defines a LED element of normal size. */
	Normal,
	/** Defines a small LED element. */
	Small;
}
