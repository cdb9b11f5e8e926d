package com.quatelor.roboticsAPI.navigation;

public class NavigationRobotInstance {

	/**
	 * The instance id of the connected robot
	 */
	private int _robotInstanceID = -1;

	/**
	 * The type of the connected robot.
	 */
	private MobileRobotType _robotType;

	/**
	 * The name of the connected robot
	 */
	private String _robotName;

	/**
	 * The hostname of the connected computer
	 */
	private String _hostName = "";

	/**
	 * The time the robot installed on the navigation platform
	 */
	private String _installTime = "";

	/**
	 * The last time the robot interacted with the navigation platform
	 */
	private String _lastTime = "";

	/**
	 * Constructor setting up the NavigationRobotInstance with all data from the database
	 * @param robotInstanceID
	 * 			the robot ID
	 * @param robotType
	 * 			the robot type
	 * @param robotName
	 * 			the robot name
	 * @param hostName
	 * 			the hostname of the robot
	 * @param installTime
	 * 			the time the robot installed on the nav-platform
	 * @param lastTime
	 * 			the last time, the robot was active on the nav-platform
	 */
	public NavigationRobotInstance(int robotInstanceID, MobileRobotType robotType, String robotName, String hostName,
			String installTime, String lastTime) {
		super();
		this._robotInstanceID = robotInstanceID;
		this._robotType = robotType;
		this._robotName = robotName;
		this._hostName = hostName;
		this._installTime = installTime;
		this._lastTime = lastTime;
	}

	/**
	 * Getter for the robot ID
	 * @return the robot ID
	 */
	public int getRobotInstanceID() {
		return _robotInstanceID;
	}

	/**
	 * Setter for the robot ID
	 * @param robotInstanceID
	 * 				the robot ID to set
	 */
	public void setRobotInstanceID(int robotInstanceID) {
		this._robotInstanceID = robotInstanceID;
	}

	/**
	 * Getter for the robot type
	 * @return the robot type
	 */
	public MobileRobotType getRobotType() {
		return _robotType;
	}

	/**
	 * Setter for the robot type
	 * @param robotType
	 * 			the robot type to set
	 */
	public void setRobotType(MobileRobotType robotType) {
		this._robotType = robotType;
	}

	/**
	 * Getter for the robot name
	 * @return the robot name
	 */
	public String getRobotName() {
		return _robotName;
	}

	/**
	 * Setter for the robot name
	 * @param robotName
	 * 				the robot name to set
	 */
	public void setRobotName(String robotName) {
		this._robotName = robotName;
	}

	/**
	 * Getter for the Hostname
	 * @return the hostname
	 */
	public String getHostName() {
		return _hostName;
	}

	/**
	 * Setter for the Hostname
	 * @param hostName
	 * 			the hostname to set
	 */
	public void setHostName(String hostName) {
		this._hostName = hostName;
	}

	/**
	 * Getter for the installation time
	 * @return installation time
	 */
	public String getInstallTime() {
		return _installTime;
	}

	/**
	 * Setter for the installation time
	 * @param installTime
	 * 				the installation time to set
	 */
	public void setInstallTime(String installTime) {
		this._installTime = installTime;
	}

	/**
	 * Getter for the last time
	 * @return the last time
	 */
	public String getLastTime() {
		return _lastTime;
	}

	/**
	 * Setter for the last time
	 * @param lastTime
	 * 			the last time to set
	 */
	public void setLastTime(String lastTime) {
		this._lastTime = lastTime;
	}


}
