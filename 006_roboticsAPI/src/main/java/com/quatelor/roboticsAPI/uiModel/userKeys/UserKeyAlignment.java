package com.quatelor.roboticsAPI.uiModel.userKeys;

/**
 * Defines key alignments to easily assign UI elements to a specific part of an
 * user key.
 * <p>
 * <code><table border="1" width="50"><tr><td>TopLeft</td><td>TopMiddle</td><td>TopRight</td></tr><tr><td>MiddleLeft</td><td>Middle</td><td>MiddleRight</td></tr><tr><td>BottomLeft</td><td>BottomMiddle</td><td>BottomRight</td></tr></table></code>
 * 
 * 
 */
public enum UserKeyAlignment {
	/** Left aligned element on the upper part of an user key. */
	TopLeft,
	/** Middle aligned element on the upper part of an user key. */
	TopMiddle,
	/** Right aligned element on the upper part of an user key. */
	TopRight,
	/** Left aligned element on the middle part of an user key. */
	MiddleLeft,
	/** Element in the middle of an user key. */
	Middle,
	/** Right aligned element on the middle part of an user key. */
	MiddleRight,
	/** Left aligned element on the lower part of an user key. */
	BottomLeft,
	/** Middle aligned element on the lower part of an user key. */
	BottomMiddle,
	/** Right aligned element on the lower part of an user key. */
	BottomRight;
}
