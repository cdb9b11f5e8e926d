package com.quatelor.roboticsAPI.uiModel.userKeys;

/**
 * A ready-made element to draw an user key LED at the specified position.
 * 
 * @see UserKeyElement
 * 
 */
public class UserKeyLEDElement extends UserKeyElement {
	private final UserKeyLED _led;
	private final UserKeyLEDSize _ledSize;

	public UserKeyLEDElement(UserKeyAlignment position, UserKeyLED led, UserKeyLEDSize size) {
		super(position);
		if(led == null) {
			throw new IllegalArgumentException("led is null");
		}
		// a missing size falls back to the normal size
		if(size == null) {
			size = UserKeyLEDSize.Normal;
		}				
		_led = led;
		_ledSize = size;
	}

	/**
	 * Gets the user key LED image to display.
	 * 
	 * @return the LED image.
	 */
	public UserKeyLED getLed() {
		return _led;
	}

	/**
	 * Gets the user key LED size of the element.
	 * 
	 * @return the LED size of the element.
	 */
	public UserKeyLEDSize getLedSize() {
		return _ledSize;
	}
}
