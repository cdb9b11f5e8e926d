package com.quatelor.roboticsAPI.uiModel.userKeys;

/**
 * Represents events, which can be fired by an user key. The event types can be
 * received in the {@link IUserKeyListener} interface.
 * 
 */
public enum UserKeyEvent {
	/** User key released/not pressed */
	KeyUp,
	/** User key is pressed */
	KeyDown,
	/** Upper user key of a double user key was released/not pressed */
	FirstKeyUp,
	/** Upper user key of a double user key is pressed */
	FirstKeyDown,
	/** Lower user key of a double user key was released/not pressed */
	SecondKeyUp,
	/** Lower user key of a double user key is pressed */
	SecondKeyDown;
}
