package com.quatelor.roboticsAPI.uiModel.userKeys;

/**
 * Represents a simple push button, which can be used for an attached user keys
 * bar to interact with the user. A user key usually differs in captions or
 * texts on a user key bar. It is accessed via the IUserKeyBar by slot number.
 */
public interface IUserKey {

	/**
	 * Marks the user key as critical action.
	 * <p>
	 * <b>Note:</b> Some systems may ignore this call.
	 * 
	 * @param text
	 *            to display on HMI device when critical action is touched. Can
	 *            be null.
	 */
	void setCriticalText(String text);

	/**
	 * Gets the text for the critical action if registered.
	 * <p>
	 * <b>Note:</b> Some systems may always return null.
	 * 
	 * @return the text registered for the critical action or null if not set.
	 */
	String getCriticalText();

	/**
	 * States if this user key represents critical action.
	 * <p>
	 * <b>Note:</b> Some systems may always return false.
	 * 
	 * @return true if this user key represents critical action.
	 */
	boolean isCritical();

	/**
	 * States on which slot on the user keys bar the user key is allocated.
	 * 
	 * @return the slot number of the user key in the IUserKeyBar.
	 */
	int getSlot();

	/**
	 * States if this user key represents a double user key.
	 * 
	 * @return true if this user key represents a double user key.
	 */
	boolean isDoubleKey();

	/**
	 * Adds a user key listener to the user key, which reacts on user interaction.
	 * <p>
	 * If the user key listener instance is already registered nothing is done.
	 * 
	 * @param listener
	 *            the listener implementation of the {@link IUserKeyListener}
	 *            interface.
	 */
	void addKeyListener(IUserKeyListener listener);

	/**
	 * Removes a registered user key listener.
	 * <p>
	 * If the user key listener instance is not registered to this user key nothing is done.
	 * 
	 * @param listener
	 *            the listener implementation of the {@link IUserKeyListener}
	 *            interface.
	 */
	void removeKeyListener(IUserKeyListener listener);

	/**
	 * Sets enablement of the user key.
	 * <p>
	 * By default user keys are enabled.
	 * <p>
	 * If the user key was disabled, the user key will stay disabled until its enabled manually.
	 * 
	 * @param enabled
	 *            true to enable the user key.
	 */
	void setEnabled(boolean enabled);
	
	/**
	 * Gets enablement of the user key.
	 * 
	 * @return true if and only if the user key is enabled (default)
	 */
	boolean isEnabled();

	/**
	 * Sets the text of a text element on the user key. The alignment defines
	 * on which element the new text is set.
	 * <p>
	 * If no text element for the alignment exists it will be created with all
	 * default values. If the text adjusted or created the changes will be
	 * applied immediately on the the user key bar.
	 * 
	 * @param alignment
	 *            the target alignment to display the text
	 * @param text
	 *            the text to set to the user key
	 */
	void setText(UserKeyAlignment alignment, String text);

	/**
	 * Sets the LED state (image) at the specified position on the user key.
	 * <p>
	 * If no LED element exists at the target position a new element will be
	 * appended to the user key. If the LED adjusted or created the changes will
	 * be applied immediately on the the user key bar.
	 * 
	 * @param alignment
	 *            determines on which position on the user key the LED must be
	 *            set
	 * @param led
	 *            the LED to set as image
	 * @param size
	 *            the size of the LED to layout. if null the size is set to
	 *            normal.
	 */
	void setLED(UserKeyAlignment alignment, UserKeyLED led, UserKeyLEDSize size);

	/**
	 * Same as setText or setLED but with one or more LED or Text elements to
	 * set. Gives the user the ability to set multiple elements of position or
	 * type. LED or Text elements on same position, the last one wins.
	 * 
	 * @param elements
	 *            the user key LED or Text elements to set
	 * @throws IllegalArgumentException
	 *             if the passed elements argument is null
	 */
	void setElement(UserKeyElement... elements);

	/**
	 * Gets an user key element for the specified position.
	 * <p>
	 * The element is not removed from the user key.
	 * 
	 * @param alignment
	 *            the position, where an element is expected
	 * @return the user key element in the alignment or null if no element is
	 *         registered for the specified position
	 */
	UserKeyElement getElement(UserKeyAlignment alignment);

	/**
	 * Removes an element at the alignment.
	 * <p>
	 * If an element for the alignment exists it will be removed from the user
	 * key and also from the pushed user key UI elements on the user key bar.
	 * 
	 * @param alignment
	 *            the target alignment to remove the element
	 * @return the user key element at the position if exists or null
	 */
	UserKeyElement removeElement(UserKeyAlignment alignment);
}
