package com.quatelor.roboticsAPI.capabilities.ledStrip;

import com.quatelor.common.events.IEventListener;

/**
 * Notified with the new movement state as an int.
 */
public interface IMovementStateListener extends IEventListener {
	
	/**
	 * @param state the new movement state
	 */
	public void onMovementStateChanged(int state);
}
