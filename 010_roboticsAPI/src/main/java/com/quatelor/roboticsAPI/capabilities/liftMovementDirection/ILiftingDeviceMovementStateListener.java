package com.quatelor.roboticsAPI.capabilities.liftMovementDirection;

/**
 * Lifting device movement state access.
 */
public interface ILiftingDeviceMovementStateListener {
	/**
	 * Processes the changed lifting device movement state.
	 *
	 * @param liftingDeviceMovementState
	 */
	void onLiftingDeviceMovementStateChanged(LiftingDeviceMovementState liftingDeviceMovementState);
}
