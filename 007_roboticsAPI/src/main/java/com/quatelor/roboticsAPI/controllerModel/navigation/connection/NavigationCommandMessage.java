package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/**
 * The base class to define an MRMS command message. This message normally will
 * be defined via the corresponding child class MobileRobotSystem and sent to the mobile robot
 * system. Please see also the child class to get more detailed information. 
 */
public class NavigationCommandMessage extends NavigationMessage {

	private Integer _commandId;
	private Integer _mrsID;
	private NavigationCommandType _commandType;

	/**
	 * @return An ID (index number) which definitely identifies the command.
	 */
	public Integer getCommandId() {
		return this._commandId;
	}
	
	/**
	 * Set a new command Id to identify the command.
	 * 
	 * @param commandId
	 */
	public void setCommandId(final Integer commandId) {
		this._commandId = commandId;
	}

	/**
	 * @return An {@link NavigationCommandType} enum which defines the type of this command message. 
	 */
	public NavigationCommandType getCommandType() {
		return this._commandType;
	}

	/**
	 * Set the type of this command message.
	 * 
	 * @param commandType
	 */
	public void setCommandType(final NavigationCommandType commandType) {
		this._commandType = commandType;
	}

	/**
	 * @return The id of the controller.
	 */
	public Integer getMRSID() {
		return this._mrsID;
	}

	/**
	 * Set the id of the controller.
	 * 
	 * @param mrmsID
	 */
	public void setMRMSID(Integer mrmsID) {
		this._mrsID = mrmsID;
	}

}
