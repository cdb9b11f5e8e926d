package com.quatelor.roboticsAPI.capabilities.platformMovementDirection;

/**
 * Retrievable information about the platform movement state.
 * <p>
 * The movement state is expressed in x, y and theta (rotation).
 */
public enum PlatformMovementState {
	/**
	 * The AGV is inactive.
	 */
	STOP(0),
	/**
	 * Movement in positive x direction is active.
	 */
	X_POS(1),
	/**
	 * Movement in positive x and negative y direction is active.
	 */
	X_POS_Y_MIN(2),
	/**
	 * Movement in negative y direction is active.
	 */
	Y_MIN(3),
	/**
	 * Movement in negative x and negative y direction is active.
	 */
	X_MIN_Y_MIN(4),
	/**
	 * Movement in negative x direction is active.
	 */
	X_MIN(5),
	/**
	 * Movement in negative x and positive y direction is active.
	 */
	X_MIN_Y_POS(6),
	/**
	 * Movement in positive y direction is active.
	 */
	Y_POS(7),
	/**
	 * Movement in positive x and positive y direction is active.
	 */
	X_POS_Y_POS(8),
	/**
	 * Rotation in positive theta direction is active.
	 */
	THETA_POS(9),
	/**
	 * Rotation in negative theta direction is active.
	 */
	THETA_MIN(10);

	private int _stateNumber;

	private PlatformMovementState(int stateNumber) {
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
	 * @return the {@link PlatformMovementState} entry corresponding to the given stateNumber or null in case of invalid
	 *         given stateNumber.
	 */
	public static PlatformMovementState getMovementState(int stateNumber) {
		for (PlatformMovementState state : PlatformMovementState.values()) {
			if (state.getStateNumber() == stateNumber) {
				return state;
			}
		}
		return null;
	}

}
