package com.quatelor.roboticsAPI.capabilities.liftMovementDirection;

/**
 * Retrievable information about the lifting device movement state.
 */
public enum LiftingDeviceMovementState {
	/**
	 * The lifting device is inactive.
	 */
	STOP(0),
	/**
	 * Upward movement of the lifting device is active.
	 */
	UP(1),
	/**
	 * Downward movement of the lifting device is active.
	 */
	DOWN(-1);

	private int _stateNumber;

	private LiftingDeviceMovementState(int stateNumber) {
		_stateNumber = stateNumber;
	}

	/**
	 * @return the number to the corresponding state.
	 */
	public int getStateNumber() {
		return _stateNumber;
	}

	/**
	 * @param stateNumber
	 * @return the {@link LiftingDeviceMovementState} entry corresponding to the given stateNumber or null in case of invalid
	 *         given stateNumber.
	 */
	public static LiftingDeviceMovementState getMovementState(int stateNumber) {
		for (LiftingDeviceMovementState state : LiftingDeviceMovementState.values()) {
			if (state.getStateNumber() == stateNumber) {
				return state;
			}
		}
		return null;
	}

}
