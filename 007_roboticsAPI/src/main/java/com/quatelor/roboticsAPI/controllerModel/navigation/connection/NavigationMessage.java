package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/**
 * The base class to define the message received from or sent to the mobile
 * robot system. This message normally will be created via the corresponding
 * child classes to the MobileRobotSystem and sent from the mobile robot system. 
 * Please see also the child classes for further information and
 * information about the usage.
 */
public class NavigationMessage {
	private Integer _robotID;
	private Double _timestampHost;
	private Double _timestampReceive;
	private String _host;

	/**
	 * @return The robot ID of the mobile robot
	 */
	public Integer getRobotID() {
		return _robotID;
	}

	/**
	 * Set the robot ID of the mobile robot
	 * 
	 * @param robotID
	 */
	public void setRobotID(Integer robotID) {
		this._robotID = robotID;
	}
	
	/**
	 * @return The time point in seconds since epoch at which the MRSC delivered this message to navigation
	 */
	public Double getTimestampHost() {
		return _timestampHost;
	}

	/**
	 * Set the timestamp in seconds since epoch at which the MRSC delivered this message to navigation
	 * 
	 * @param timestampHost
	 */
	public void setTimestampHost(Double timestampHost) {
		this._timestampHost = timestampHost;
	}
	
	/**
	 * @return The timestamp in seconds since epoch at which the MRMS received this message
	 */
	public Double getTimestampReceive() {
		return _timestampReceive;
	}

	/**
	 * Set the timestamp in seconds since epoch at which the MRMS received this message
	 * 
	 * @param timestampReceive
	 */
	public void setTimestampReceive(Double timestampReceive) {
		this._timestampReceive = timestampReceive;
	}

	/**
	 * @return The host from which the MRSC sent the message, usually an IP address
	 */
	public String getHost() {
		return _host;
	}

	/**
	 * Set the host which propagate the message, if located on another system
	 * 
	 * @param host
	 *            The host name or IP address
	 */
	public void setHost(String host) {
		_host = host;
	}
}
