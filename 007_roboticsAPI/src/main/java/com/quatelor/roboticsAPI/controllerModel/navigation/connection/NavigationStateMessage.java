/*
 * Carries one snapshot of a mobile platform's navigation state: who commands it, interface
 * version, drive-mode statuses, collision-avoidance status, pose and covariance, localization,
 * map/payload/trailer/binding ids, battery charge, user text, operation mode and trajectory
 * following. Most setters are protected, so only this package or subclasses fill a message, while
 * the getters are public. Every field starts at a fixed default, so a reader gets a defined value
 * for anything the filler skipped. Three flags also take an Integer, where 0 means false and any
 * other value means true.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.navigation.NavigationDriveStateMode;
import com.quatelor.roboticsAPI.navigation.NavigationInterfaceVersion;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.RobotCollisionAvoidanceStatus;

public class NavigationStateMessage extends NavigationMessage
{

	/**
	 * The commanding id and priority have no default and stay null until their setters run.
	 */
	private Integer _commandingMRSID;
	private Integer _commandingMRSPrio;
	/**
	 * Major and minor version are stored separately and only combined when getInterfaceVersion is
	 * called.
	 */
	private Integer _majorVersion;
	private Integer _minorVersion;
	/**
	 * Drive-state statuses start at SYSTEM_ERROR, so a message whose statuses were never set
	 * reports an error state rather than a usable mode.
	 */
	private NavigationDriveStateMode _joystickModeStatus = NavigationDriveStateMode.SYSTEM_ERROR;
	private NavigationDriveStateMode _autonomousModeStatus = NavigationDriveStateMode.SYSTEM_ERROR;
	private NavigationDriveStateMode _directRapiStatus = NavigationDriveStateMode.SYSTEM_ERROR;
	/**
	 * Left null until setColliStatus is called; the same holds for _opMode.
	 */
	private RobotCollisionAvoidanceStatus _colliStatus;
	private Boolean _priorityDeviceActive = Boolean.FALSE;
	/**
	 * An unset pose reads as the origin (0, 0, 0) with an all-zero covariance matrix.
	 */
	private NavigationPose _currentPose = new NavigationPose(0.0, 0.0, 0.0);
	private Matrix _currentPoseCovMatrix = Matrix.ZERO;
	private Boolean _isLocalized = Boolean.FALSE;
	/**
	 * -1 marks the map, payload, trailer and binding ids and the battery charge as not yet
	 * reported.
	 */
	private Integer _mapId = -1;
	private Integer _payloadID = -1;
	private Integer _trailerID = -1;
	private Integer _bindingID = -1;
	private Integer _batterySOC = -1;
	private String _specialState = "";
	private String _messageToUser = "";
	private OperationMode _opMode;
	private Boolean _followingTrajectory = Boolean.FALSE;

	public Integer getCommandingMRSID()
	{
		return _commandingMRSID;
	}

	public void setCommandingMRSID(final Integer mrsID)
	{
		_commandingMRSID = mrsID;
	}

	public Integer getCommandingMRSPrio()
	{
		return _commandingMRSPrio;
	}

	protected void setCommandingMRMSPrio(final Integer mrmsPrio)
	{
		this._commandingMRSPrio = mrmsPrio;
	}

	protected void setMajorVersion(Integer majorVersion)
	{
		this._majorVersion = majorVersion;
	}

	protected void setMinorVersion(Integer minorVersion)
	{
		this._minorVersion = minorVersion;
	}

	public NavigationInterfaceVersion getInterfaceVersion()
	{
		// Builds a new version object on every call; if neither version setter has run, both parts
		// passed in are null.
		return new NavigationInterfaceVersion(this._majorVersion, this._minorVersion);
	}

	public NavigationDriveStateMode getJoystickModeStatus()
	{
		return _joystickModeStatus;
	}

	protected void setJoystickModeStatus(NavigationDriveStateMode joystickModeStatus)
	{
		this._joystickModeStatus = joystickModeStatus;
	}

	public NavigationDriveStateMode getAutonomousModeStatus()
	{
		return _autonomousModeStatus;
	}

	protected void setAutonomousModeStatus(NavigationDriveStateMode autonomousModeStatus)
	{
		this._autonomousModeStatus = autonomousModeStatus;
	}

	public NavigationDriveStateMode getDirectRapiStatus()
	{
		return _directRapiStatus;
	}

	protected void setDirectRapiStatus(NavigationDriveStateMode directRapiStatus)
	{
		this._directRapiStatus = directRapiStatus;
	}

	public RobotCollisionAvoidanceStatus getColliStatus()
	{
		return _colliStatus;
	}

	protected void setColliStatus(RobotCollisionAvoidanceStatus colliStatus)
	{
		this._colliStatus = colliStatus;
	}

	public Boolean isPriorityDeviceActive()
	{
		return _priorityDeviceActive;
	}

	/**
	 * Maps a numeric flag to a Boolean: 0 gives FALSE and any other value, e.g. 1 or -1, gives
	 * TRUE; a null argument throws NullPointerException at intValue().
	 */
	protected void setPriorityDeviceActive(Integer priorityDeviceActive)
	{
		if (priorityDeviceActive.intValue() == 0) {
			this._priorityDeviceActive = Boolean.FALSE;
		} else {
			this._priorityDeviceActive = Boolean.TRUE;
		}
	}

	protected void setPriorityDeviceActive(Boolean priorityDeviceActive)
	{
		this._priorityDeviceActive = priorityDeviceActive;
	}

	public NavigationPose getCurrentPose()
	{
		// Returns the stored pose object itself, so the caller and this message share one
		// instance.
		return _currentPose;
	}

	protected void setCurrentPose(NavigationPose currentPose)
	{
		this._currentPose = currentPose;
	}

	public Matrix getCurrentPoseCovMatrix()
	{
		return _currentPoseCovMatrix;
	}

	protected void setCurrentPoseCovMatrix(Matrix covMatrix)
	{
		this._currentPoseCovMatrix = covMatrix;
	}

	public Boolean getIsLocalized()
	{
		return _isLocalized;
	}

	/**
	 * Same numeric rule as the Integer overload of setPriorityDeviceActive: only 0 gives FALSE,
	 * and null throws.
	 */
	protected void setIsLocalized(Integer isLocalized)
	{
		if (isLocalized.intValue() == 0) {
			this._isLocalized = Boolean.FALSE;
		} else {
			this._isLocalized = Boolean.TRUE;
		}
	}

	protected void setIsLocalized(Boolean isLocalized)
	{
		this._isLocalized = isLocalized;
	}

	public Integer getMapId()
	{
		return _mapId;
	}

	protected void setMapId(Integer mapId)
	{
		this._mapId = mapId;
	}

	public Integer getPayloadID()
	{
		return _payloadID;
	}

	protected void setPayloadID(Integer payloadID)
	{
		this._payloadID = payloadID;
	}

	public Integer getTrailerID()
	{
		return _trailerID;
	}

	public void setTrailerID(final Integer trailerID)
	{
		this._trailerID = trailerID;
	}

	public Integer getBindingID()
	{
		return _bindingID;
	}

	public void setBindingID(final Integer bindingID)
	{
		this._bindingID = bindingID;
	}

	public Integer getBatterySoC()
	{
		return _batterySOC;
	}

	protected void setBatterySoC(Integer batterySOC)
	{
		this._batterySOC = batterySOC;
	}

	public String getMessageToUser()
	{
		return _messageToUser;
	}

	protected void setMessageToUser(String messageToUser)
	{
		this._messageToUser = messageToUser;
	}

	public OperationMode getOpMode()
	{
		return _opMode;
	}

	public void setOpMode(OperationMode opMode)
	{
		_opMode = opMode;
	}

	public Boolean isFollowingTrajectory()
	{
		return _followingTrajectory;
	}

	/**
	 * Public, so code outside this package can set the trajectory flag; it uses the same
	 * 0-is-false rule.
	 */
	public void setFollowingTrajectory(Integer followingTrajectory)
	{
		if (followingTrajectory.intValue() == 0) {
			this._followingTrajectory = Boolean.FALSE;
		} else {
			this._followingTrajectory = Boolean.TRUE;
		}
	}

	public void setFollowingTrajectory(Boolean followingTrajectory)
	{
		this._followingTrajectory = followingTrajectory;
	}

	public String getSpecialState()
	{
		return _specialState;
	}

	protected void setSpecialState(String specialState)
	{
		this._specialState = specialState;
	}
}
