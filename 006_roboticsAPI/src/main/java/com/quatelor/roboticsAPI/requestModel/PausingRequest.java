/*
 * Holds a pause/resume request's outcome as a Boolean that stays null until setResult stores one.
 */
package com.quatelor.roboticsAPI.requestModel;

/**
 * Request in order to pause/resume motions.
 * 
 */
public class PausingRequest extends AbstractRequest {

	private Boolean _result = null;

	public void setResult(final boolean value) {
		this._result = new Boolean(value);
	}

	@Override
	public Object getResult() {
		return this._result;
	}
}
