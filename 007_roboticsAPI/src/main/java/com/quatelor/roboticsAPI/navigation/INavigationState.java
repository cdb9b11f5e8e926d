package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;

/**
 * The interface INavigationState provides methods to get an most recent
 * representation of a navigation state.
 */
public interface INavigationState {
	/**
	 * Returns true if the API is allowed to send navigation commands.
	 * 
	 * @return True if navigation is commandable
	 */
	public Boolean isCommandable();

	/**
	 * Returns true if the navigation connection is timed out
	 * 
	 * @return True if timed out
	 */
	public Boolean isTimedOut();

	/**
	 * Returns the System ID of the commanding Client
	 * 
	 * @return The System ID of the commanding client
	 */
	public Integer getCommandingMRSID();

	/**
	 * Returns the priority of the System ID of the commanding Client
	 * 
	 * @return The priority of the System ID of the commanding client
	 */
	public Integer getCommandingMRSPrio();

	/**
	 * returns the connected NavigationInterfaceVersion
	 * 
	 * @return The NavigationInterfaceVersion of the connected Navigation
	 */
	public NavigationInterfaceVersion getInterfaceVersion();

	/**
	 * Returns the state of the joystick driving.
	 * 
	 * @return Joystick status states
	 */
	public NavigationDriveStateMode getJoystickModeStatus();

	/**
	 * Returns the state of the autonomous driving.
	 * 
	 * @return Autonomous driving status states
	 */
	public NavigationDriveStateMode getAutonomousModeStatus();

	/**
	 * Returns the state of the direct command driving.
	 * 
	 * @return Direct command driving status states
	 */
	public NavigationDriveStateMode getDirectRapiStatus();

	/**
	 * Returns the state of the robot collision avoidance.
	 * 
	 * @return the ColliStatus
	 */
	public RobotCollisionAvoidanceStatus getColliStatus();

	/**
	 * Returns true if the top priority device is running
	 * 
	 * @return True if the top priority device is running
	 */
	public Boolean isPriorityDeviceActive();

	/**
	 * Returns the current pose
	 * 
	 * @return The current pose of the mobile robot.
	 */
	public NavigationPose getCurrentPose();

	/**
	 * Returns the covariance matrix of the current device pose.
	 * 
	 * @return the covariance matrix of the current pose
	 */
	public Matrix getCurrentPoseCovMatrix();

	/**
	 * Returns the flag reporting the current lokalisation state of the mobile
	 * robot.
	 * 
	 * @return True if the robot is localized
	 */
	public Boolean getIsLocalized();

	/**
	 * Returns the ID of the current map
	 * 
	 * @return The ID of the current active map
	 */
	public Integer getMapId();

	/**
	 * Returns the ID of the current assigned payload
	 * 
	 * @return The ID of the current payload
	 */
	public Integer getPayloadID();

	/**
	 * Returns the report battery state of charge in percent
	 * 
	 * @return The report battery state
	 */
	public Integer getBatterySoC();

	/**
	 * Returns a string containing an info message on the state.
	 * 
	 * @return String containing an info message on the state.
	 */
	public String getMessageToUser();

	/**
	 * Returns the current operation mode of the mobile robot.
	 * 
	 * @return The current operation mode
	 */
	public OperationMode getOpMode();

	/**
	 * Returns a boolean about if a trajectory is been followed.
	 * 
	 * @return True if a trajectory is been followed.
	 */
	public Boolean isFollowingTrajectory();

}
