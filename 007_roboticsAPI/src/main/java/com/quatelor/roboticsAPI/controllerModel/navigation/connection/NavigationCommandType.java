package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/**
 * All possible command types an ar robot client can send to the mobile robot
 * system
 */
public enum NavigationCommandType {

	// keep the values identical to IPC core types
	// depending on the command type different commands are sent to the order
	// manager
	/**
	 * Move the mobile robot to goal defined by a BON
	 */
	MOVE_TO_GOAL(0),
	/**
	 * Move the mobile robot to goal defined by a location name
	 */
	MOVE_TO_LOCATION(1),
	/**
	 * Move the mobile robot to goal defined by a relative position
	 */
	MOVE_RELATIVE(2),
	/**
	 * Move the mobile robot to follow a defined trajectory
	 */
	FOLLOW_TRAJECTORY(3),
	/**
	 * Move the mobile robot to follow a defined line
	 */
	FOLLOW_LINE(4),
	/**
	 * Execute a defined action on the mobile robot
	 */
	ACTION(10),
	/**
	 * Cancel an exclusive executed action on the mobile robot
	 */
	CANCELACTION(11),
	/**
	 * Brakes down any final movement on the mobile robot
	 */
	STOP(20),
	/**
	 * Unknown/undefined command
	 */
	UNDEF(30);

	/**
	 * the corresponding integer values to the command
	 */
	private int _id;

	/**
	 * Indexer to get the corresponding command for a given index
	 */
	private static NavigationCommandType[] _types = values();

	/**
	 * Constructor:
	 * 
	 * @param id
	 */
	private NavigationCommandType(int id) {
		this._id = id;
	}

	/**
	 * @return The ID (index number) to define/identify the command uniquely
	 */
	public int getId() {
		return _id;
	}

	/**
	 * Get the corresponding command for a given index
	 * 
	 * @param id
	 * @return The actual command which will be sent to the mobile robot system
	 */
	public static NavigationCommandType fromId(int id) {
		for (NavigationCommandType type : _types) {
			if (type._id == id) {
				return type;
			}
		}
		return UNDEF;
	}
}
