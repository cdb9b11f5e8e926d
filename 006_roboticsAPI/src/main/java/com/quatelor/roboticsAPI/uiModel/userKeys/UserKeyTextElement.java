package com.quatelor.roboticsAPI.uiModel.userKeys;

import com.quatelor.common.CommonUtil;

/**
 * A ready-made element to draw an user key text at the specified position.
 * 
 * @see UserKeyElement
 * 
 */
public class UserKeyTextElement extends UserKeyElement {
	private final String _text;

	public UserKeyTextElement(UserKeyAlignment position, String text) {
		super(position);
		if(CommonUtil.isNullOrEmpty(text)) {
			throw new IllegalArgumentException("text is null");
		}		
		this._text = text;
	}

	/**
	 * Gets the user key text to display.
	 * 
	 * @return the text.
	 */
	public String getText() {
		return _text;
	}
}
