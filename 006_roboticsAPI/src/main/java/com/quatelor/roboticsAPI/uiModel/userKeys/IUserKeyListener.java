package com.quatelor.roboticsAPI.uiModel.userKeys;

import com.quatelor.common.events.IEventListener;

/**
 * The listener interface for receiving user key events. A user key listener can
 * be added to an user key over the interface
 * {@link IUserKey#addKeyListener(IUserKeyListener) addKeyListener} and removed
 * with
 * {@link IUserKey#removeKeyListener(IUserKeyListener) removeKeyListener}.
 * <p>
 * When a {@link UserKeyEvent} is triggered on an IUserKey, the
 * <i>onKeyEvent</i> is invoked and the passed {@link UserKeyEvent} describes the
 * user key event that occurred.
 * <p>
 * <b>Implementation template:</b>
 * 
 * <pre>
 * {@code
 * public class MyKeyListener implements IUserKeyListener  {
 * 
 *     public void onKeyEvent(IUserKey userKey, UserKeyEvent keyEvent) { ... }
 *     
 * }}
 * </pre>
 */

public interface IUserKeyListener extends IEventListener {
	/**
	 * Invoked when a {@link UserKeyEvent} occur on an IUserKey.
	 * 
	 * @param userKey
	 *            the IUserKey, where the {@link UserKeyEvent} occurred.
	 *            {@code userKey} delivers more information about the keys state
	 *            by {@link IUserKey#isDoubleKey() isDoubleKey},
	 *            {@link IUserKey#isEnabled() isEnabled},{@link IUserKey#getSlot
	 *            () getSlot}
	 * @param keyEvent
	 *            the {@link UserKeyEvent} which occurred
	 */
    void onKeyEvent(IUserKey userKey, UserKeyEvent keyEvent);
}
