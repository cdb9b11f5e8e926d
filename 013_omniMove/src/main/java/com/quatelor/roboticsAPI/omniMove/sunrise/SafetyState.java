package com.quatelor.roboticsAPI.omniMove.sunrise;

/**
 * Defines different errors that can occur with the mobile platforms safety
 * states. Some errors just prevent moving, some make RC mode impossible, too
 * <p>
 * To differentiate between multiple errors the bits of an int are used.
 * <p>
 * The breakdown is basically:
 * <ul>
 * <li>0 = all OK, everything ready for movement and RC mode</li>
 * <li>1 = object in laser1 safety zone</li>
 * <li>2 = object in laser2 safety zone</li>
 * <li>4 = wireless emergency stop button pressed</li>
 * <li>8 = emergency stop button pressed</li>
 * <li>16 = brakes open</li>
 * </ul>
 * A higher number is the sum of multiple problems
 */
public enum SafetyState {
	/**
	 * This safty-bitvector means: all OK; ready to move
	 */
	READY_TO_MOVE,
	/**
	 * This safty-bitvector means: an object is in the first laser safty zone
	 */
	OBJECT_IN_LASER1_SAFETY_ZONE,
	/**
	 * This safty-bitvector means: an object is in the second laser safty zone
	 */
	OBJECT_IN_LASER2_SAFETY_ZONE,

	/**
	 * This safty-bitvector means: the emergency button in the palmbag
	 * <b>is</b> pressed. No RC possible, no movement possible. cannot move any joint
	 */
	WIRELESS_EM_BUTTON_PRESSED,
	/**
	 * This safty-bitvector means: the emergency button on the mobile platform body
	 * <b>is</b> pressed. No RC possible, no movement possible
	 */
	EMERGENCY_BUTTON_PRESSED,
	/**
	 * This safty-bitvector means: the brakes are open. no movement possible
	 */
	BRAKES_OPEN,
	/**
	 * This safty-bitvector means: it is not valid
	 */
	INVALID

}
