package com.quatelor.roboticsAPI.uiModel.userKeys;

/**
 * Represents a user keys bar, with all private user keys added to.
 * <p>
 * It provides some entities for displaying private user interaction buttons, 
 * which react on user interaction.
 */
public interface IUserKeyBar {
	/**
	 * Gets the name of the user keys bar represented by this instance.
	 * 
	 * @return the keys bar name
	 */
	String getName();

	/**
	 * Adds a new user key to the user keys bar at the specified slot with
	 * default settings.
	 * <p>
	 * The pushed user key will be appended to all other added user keys
	 * immediately, but only published to the HMI device
	 * after the user keys bar is made public.
	 * 
	 * @param slot
	 *            defines the slot of an user key in the user keys bar
	 * @param listener
	 *            the listener to receive the {@link UserKeyEvent} events
	 * @param doubleKey
	 *            false if the user key must be created as single user key.
	 *            Otherwise a double user key will be added.
	 * @return the instance of the pushed user key or null, if another user key
	 *         already exists/is pushed to an user keys bar holding the same
	 *         slot. In this case nothing will be added.
	 * @see #addUserKey(int, IUserKeyListener, boolean, UserKeyElement...)
	 */
	IUserKey addUserKey(int slot, IUserKeyListener listener, boolean doubleKey);

	/**
	 * Adds a new user key to the user keys bar at the specified slot with a
	 * specified list of initial elements.
	 * <p>
	 * The pushed user key will be appended to all other added user keys
	 * immediately, but only published to the HMI device as a user keys bar
	 * after the user keys bar is made public.
	 * 
	 * @param slot
	 *            defines the slot of an user key in the user keys bar
	 * @param listener
	 *            the listener to receive the {@link UserKeyEvent} events
	 * @param doubleKey
	 *            false if the user key must be created as single user key.
	 *            Otherwise a double user key will be added.
	 * @param elements
	 *            the list of initial drawing elements for an user key. Elements
	 *            on same position will override in order of given list.
	 * @return the instance of the pushed user key or null, if another user key
	 *         already exists/is pushed to an user keys bar holding the same
	 *         slot. In this case nothing will be added.
	 */
	IUserKey addUserKey(int slot, IUserKeyListener listener, boolean doubleKey, UserKeyElement... elements);

	/**
	 * Adds a double user key to the user keys bar at the specified slot with default settings.
	 * <p>
	 * The pushed user key will be appended to all other added user keys
	 * immediately, but only published to the HMI device as a user keys bar
	 * after the user keys bar is made public.
	 * 
	 * @param slot
	 *            defines the slot of an user key in the user keys bar
	 * @param listener
	 *            the listener to receive the {@link UserKeyEvent} events
	 * @param doubleKey
	 *            false if the user key must be created as single user key.
	 *            Otherwise a double user key will be added.
	 * @return the instance of the pushed user key or null, if another user key
	 *         already exists/is pushed to an user keys bar holding the same
	 *         slot. In this case nothing will be added.
	 * @see #addUserKey(int, IUserKeyListener, boolean, UserKeyElement...)
	 */
	IUserKey addDoubleUserKey(int slot, IUserKeyListener listener, boolean doubleKey);

	/**
	 * Adds a double user key to the user keys bar at the specified slot with a
	 * specified list of initial elements.
	 * <p>
	 * The pushed user key will be appended to all other added user keys
	 * immediately, but only published to the HMI device as a user keys bar
	 * after the user keys bar is made public.
	 * <p>
	 * To access/configure the upper or lower user key of a double user key, you
	 * must pass all elements for the target position.
	 * 
	 * @param slot
	 *            defines the slot of an user key in the user keys bar
	 * @param listener
	 *            the listener to receive the {@link UserKeyEvent} events
	 * @param doubleKey
	 *            false if the user key must be created as single user key.
	 *            Otherwise a double user key will be added.
	 * @param elements
	 *            the list of initial drawing elements for an user key. Elements
	 *            on same position will override in order of given list.
	 * @return the instance of the pushed user key or null, if another user key
	 *         already exists/is pushed to an user keys bar holding the same
	 *         slot. In this case nothing will be added.
	 */
	IUserKey addDoubleUserKey(int slot, IUserKeyListener listener, boolean doubleKey,
			UserKeyElement... elements);

	/**
	 * Gets an user key by the unique slot identifier.
	 * <p>
	 * This does not create a user key, if no matching slot is found.
	 * 
	 * @param slot
	 *            defines the slot of an user key in the user keys bar
	 * @return the user key created for the slot or null, if no key exists for
	 *         the specified slot number
	 */
	IUserKey getUserKey(int slot);

	/**
	 * Makes an user keys bar to be visible with all internally registered user
	 * keys.
	 */
	void publish();

	/**
	 * Gets a state information, if this user keys bar was published.
	 * 
	 * @return true, if this user keys bar was made public
	 * @see #publish()
	 */
	boolean isPublished();
}
