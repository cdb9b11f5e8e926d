package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

public enum NavigationLocalizerCommandType {
	
	/** localizer command type unknown */
	UNDEF(0),
	/** localizes on local map */
	INIT_LOCALIZATION_LOCAL(1),
	/** localizes on global map and selects the most probable pose */
	INIT_LOCALIZATION_GLOBAL(2);

	/**
	 * The corresponding integer values to the command
	 */
	private int _id;

	/**
	 * Indexer to get the corresponding command for a given index
	 */
	private static NavigationLocalizerCommandType[] _types = values();

	/**
	 * Constructor:
	 * 
	 * @param id
	 */
	private NavigationLocalizerCommandType(int id) {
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
	public static NavigationLocalizerCommandType fromId(int id) {
		for (NavigationLocalizerCommandType type : _types) {
			if (type._id == id) {
				return type;
			}
		}
		return UNDEF;
	}
}
