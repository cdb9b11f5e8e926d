package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationPose;

/**
 * This message is sent to initiate the localization of the mobile robot system.
 */
public class NavigationLocalizerCommandMessage {

	private Integer _robotID;
	private Integer _mrsID;
	private Integer _commandID;
	private NavigationLocalizerCommandType _commandType;
	private NavigationPose _robotPose;
	private NavigationPose _poseStdDev;
	private Boolean _useStdDev;
	private Double _timestamp;
	private String _host;

	/**
	 * @return Unique identifier for the mobile robot 
	 */
	public Integer getRobotID() {
		return _robotID;
	}

	/**
	 * Set the robot ID
	 * @param robotID
	 */
	public void setRobotID(final Integer robotID) {
		this._robotID = robotID;
	}

	/**
	 * @return Unique identifier for the MRSc
	 */
	public Integer getMRSID() {
		return _mrsID;
	}

	/**
	 * Set the MRSC ID
	 * @param mrsID
	 */
	public void setMRSID(final Integer mrsID) {
		this._mrsID = mrsID;
	}

	/**
	 * @return Unique identifier for the command message
	 */
	public Integer getCommandID() {
		return _commandID;
	}

	/**
	 * Set the command ID
	 * @param commandID
	 */
	public void setCommandID(final Integer commandID) {
		this._commandID = commandID;
	}

	/**
	 * @return Type of the command message
	 */
	public NavigationLocalizerCommandType getCommandType() {
		return _commandType;
	}

	/**
	 * Set the command Type
	 * @param commandType
	 */
	public void setCommandType(final NavigationLocalizerCommandType commandType) {
		this._commandType = commandType;
	}

	/**
	 * @return The estimated robot pose w.r.t. the local or global map (depending on the command type)
	 */
	public NavigationPose getRobotPose() {
		return _robotPose;
	}

	/**
	 * Set the estimated robot pose
	 * @param robotPose
	 */
	public void setRobotPose(final NavigationPose robotPose) {
		this._robotPose = robotPose;
	}

	/**
	 * @return The standard deviation of the estimated pose component-wise (x, y and theta).
	 */
	public NavigationPose getPoseStdDev() {
		return _poseStdDev;
	}

	/**
	 * Set the standard deviation of the estimated robot pose
	 * @param poseStdDev
	 */
	public void setPoseStdDev(final NavigationPose poseStdDev) {
		this._poseStdDev = poseStdDev;
	}

	/**
	 * @return Flag which indicates whether the estimated pose standard deviation shall be used for the localization initialization or not
	 */
	public Boolean getUseStdDev() {
		return _useStdDev;
	}

	/**
	 * Set the Flag for the standard deviation
	 * @param useStdDev
	 */
	public void setUseStdDev(final Boolean useStdDev) {
		this._useStdDev = useStdDev;
	}

	/**
	 * @return The timestamp when the MRSC created the message
	 */
	public Double getTimestamp() {
		return _timestamp;
	}

	/**
	 * Set the timestamp when the message was created
	 * @param timestamp
	 */
	public void setTimestamp(final Double timestamp) {
		this._timestamp = timestamp;
	}

	/**
	 * @return The host from which the MRSC message originated, usually an IP address (string) representation
	 */
	public String getHost() {
		return _host;
	}

	/**
	 * Set the host which sent the message
	 * @param host
	 */
	public void setHost(final String host) {
		this._host = host;
	}
}
