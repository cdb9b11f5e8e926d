package com.quatelor.roboticsAPI.uiModel.userKeys;

/**
 * Basic class for drawing elements on an user key.
 * <p>
 * The type of an element is the type of the supported element for the user key.
 * In general the elements are related to simple images and texts.
 * <p>
 * If an element must be only adjusted, create a new, proper type and pass the
 * new element to the according setter method like
 * {@link IUserKey#setElement(UserKeyElement...)}.
 */
public abstract class UserKeyElement {

	private final UserKeyAlignment _position;

	/**
	 * Creates a new user key element for the specified alignment.
	 * 
	 * @param position
	 *            the target alignment of the element
	 */
	protected UserKeyElement(UserKeyAlignment position) {
		if(position == null) {
			throw new IllegalArgumentException("position is null");
		}
		this._position = position;
	}

	/**
	 * Gets the position of the element on an user key.
	 * 
	 * @return the position of the element
	 */
	public UserKeyAlignment getPosition() {
		return _position;
	}
}
