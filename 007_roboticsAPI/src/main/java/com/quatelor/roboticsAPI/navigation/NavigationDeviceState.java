package com.quatelor.roboticsAPI.navigation;

/**
 * Enum for the device states
 */
public enum NavigationDeviceState {
	/**
	 * NavigationDeviceState CARRYPROSTATE
	 */
	CARRYPROSTATE(1, "CARRYPROSTATE"),
	/**
	 * NavigationDeviceState OMNIROBSTATE
	 */
	OMNIROBSTATE(2, "OMNIROBSTATE"),
	/**
	 * NavigationDeviceState OMNIMOVESTATE
	 */
	OMNIMOVESTATE(3, "OMNIMOVESTATE"),
	/**
	 * NavigationDeviceState YOUBOTSTATE
	 */
	YOUBOTSTATE(4, "YOUBOTSTATE"),
	/**
	 * NavigationDeviceState DEVICENOTFOUND
	 */
	DEVICENOTFOUND(5, "DEVICENOTFOUND");

	private Integer _id;
	private String _name;

	NavigationDeviceState(final Integer id, final String name) {
		this._id = id;
		this._name = name;
	}

	/**
	 * Get the id of this NavigationDeviceState.
	 *
	 * @return the id
	 */
	public Integer getId() {
		return _id;
	}

	@Override
	public String toString() {
		return _name;
	}

	private static NavigationDeviceState[] _types = NavigationDeviceState.values();

	/**
	 * Get the NavigationDeviceState for the given id.
	 * 
	 * @param id
	 *            the id for searching
	 * @return Returns the NavigationDeviceState of the given id
	 */
	public static NavigationDeviceState fromId(final Integer id) {
		for (NavigationDeviceState type : _types) {
			if (type._id.equals(id)) {
				return type;
			}
		}
		return DEVICENOTFOUND;
	}

	/**
	 * Get the NavigationDeviceState for the given name.
	 * 
	 * @param name
	 *            the name for searching
	 * @return Returns the NavigationDeviceState of the given name
	 */
	public static NavigationDeviceState fromString(final String name) {
		for (NavigationDeviceState type : _types) {
			if ((name.indexOf(type.toString()) != -1)) {
				return type;
			}
		}
		return DEVICENOTFOUND;
	}

}
