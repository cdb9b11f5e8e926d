package com.quatelor.roboticsAPI.navigation;

/**
 * Enumeration for the traffic light driving states.
 */
public enum NavigationDriveStateMode {
	/**
	 * NavigationDriveStateMode "GREEN"
	 */
	WORKING(0, "GREEN"),
	/**
	 * NavigationDriveStateMode "YELLOW"
	 */
	WARNING(1, "YELLOW"),
	/**
	 * NavigationDriveStateMode "RED", we currently have some sort of error
	 */
	MODULE_ERROR(2, "RED"),
	/**
	 * NavigationDriveStateMode "RED", we currently have something that will not
	 * work
	 */
	SYSTEM_ERROR(3, "RED");

	private NavigationDriveStateMode(final Integer id, final String trafficLight) {
		this._id = id;
		this._trafficLight = trafficLight;
	}

	private final Integer _id;
	private final String _trafficLight;

	/**
	 * Get the unique id of this NavigationDriveStateMode.
	 * 
	 * @return the id
	 */
	public Integer getId() {
		return _id;
	}

	/**
	 * Get the trafficLight color of this NavigationDriveStateMode.
	 * 
	 * @return the trafficLightColor
	 */
	public String getTrafficLight() {
		return _trafficLight;
	}

	/**
	 * Get the flag if this NavigationDriveStateMode is equal to WORKING.
	 * 
	 * @return a flag if the NavigationDriveStateMode is equal to WORKING
	 */
	public Boolean isStateGreen() {

		if (_id.equals(NavigationDriveStateMode.WORKING.getId())) {
			return Boolean.TRUE;
		}

		return Boolean.FALSE;

	};

	private static NavigationDriveStateMode[] _types = NavigationDriveStateMode.values();

	/**
	 * Get the NavigationDriveStateMode for the given id.
	 * 
	 * @param id
	 *            the id for a NavigationDriveStateMode
	 * @return the current NavigationDriveStateMode
	 */
	public static NavigationDriveStateMode fromId(final Integer id) {

		for (NavigationDriveStateMode type : _types) {
			if (type._id.equals(id)) {
				return type;
			}
		}
		throw new IllegalArgumentException("No NavigationDriveStateMode for given id found: " + id);
	}

}
