package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/**
 * A MRMS lock request message defines which MRSC requests to remote control the
 * mobile robot interface. In case multiple MRSCs try to control the mobile
 * robot there will be an arbitration for the interface resources. The MRMS will
 * decide depending on the priority and whether there is competition.
 */
public class NavigationMobileRobotLockRequestMessage extends NavigationMessage {

	private Integer _mrmsID;
	private Integer _mrmsPriority;
	private IpcMessages.MRMSLockRequestType _requestType;

	/**
	 * @return Gets the MRMS id which want to request/release a lock
	 */
	public Integer getMRMSID() {
		return _mrmsID;
	}

	/**
	 * Set the MRMS id which want to request/release a lock
	 * 
	 * @param id The MRMS id to identify the MRMS
	 */
	public void setMRMSID(final Integer id) {
		this._mrmsID = id;
	}

	/**
	 * @return Gets the priority of the MRMS lock request.
	 */
	public Integer getMRMSPriority() {
		return _mrmsPriority;
	}

	/**
	 * Set the priority of the MRMS lock request.
	 * 
	 * @param priority
	 */
	public void setMRMSPriority(final Integer priority) {
		this._mrmsPriority = priority;
	}

	/**
	 * @return Gets the type of the lock request, notification or (resource) request
	 */
	public IpcMessages.MRMSLockRequestType getRequestType() {
		return _requestType;
	}

	/**
	 * Set the type of the lock request, notification or (resource) request
	 * 
	 * @param requestType Type of the request
	 */
	public void setRequestType(final IpcMessages.MRMSLockRequestType requestType) {
		this._requestType = requestType;
	}
}
