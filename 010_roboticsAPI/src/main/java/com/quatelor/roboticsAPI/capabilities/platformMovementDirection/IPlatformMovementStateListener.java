package com.quatelor.roboticsAPI.capabilities.platformMovementDirection;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;

/**
 * Platform movement state access.
 */
public interface IPlatformMovementStateListener extends ICapability {
	/**
	 * Processes the changed platform movement state.
	 *
	 * @param platformMovementState
	 */
	void onPlatformMovementStateChanged(PlatformMovementState platformMovementState);
}
