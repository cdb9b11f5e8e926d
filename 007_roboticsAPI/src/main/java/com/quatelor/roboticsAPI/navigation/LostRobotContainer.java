/*
 * Holds a device ID, a rescue pose built from an IPC point message, four copied interface versions
 * and a millisecond timestamp. The constructor sets every field, and afterwards only the device ID
 * and timestamp have setters. The getters return the stored pose and version objects themselves,
 * so changes made through them alter this container.
 */
package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;

public class LostRobotContainer {
	private int _deviceID;
	private long _lastTime;
	private NavigationPose _rescuePosition;
	private NavigationInterfaceVersion _interfaceVersion;
	private NavigationInterfaceVersion _configVersion;
	private NavigationInterfaceVersion _environmentVersion;
	private NavigationInterfaceVersion _runtimeVersion;

	public LostRobotContainer(int deviceID, IpcMessages.kuka_point pos, NavigationInterfaceVersion interfaceversion,
			NavigationInterfaceVersion configVersion, NavigationInterfaceVersion environmentVersion,
			NavigationInterfaceVersion runtimeVersion) {
		super();
		// Set to the wall-clock time at construction; setLastTime can replace it later.
		_lastTime = System.currentTimeMillis();
		_rescuePosition = new NavigationPose();
		_deviceID = deviceID;
		_rescuePosition.setX(pos.x);
		_rescuePosition.setY(pos.y);
		_rescuePosition.setTheta(pos.theta);

		// Each version is copied, so later edits to the caller's objects do not reach this
		// container; a null version throws NullPointerException in the copy constructor.
		_interfaceVersion = new NavigationInterfaceVersion(interfaceversion);
		_configVersion = new NavigationInterfaceVersion(configVersion);
		_environmentVersion = new NavigationInterfaceVersion(environmentVersion);
		_runtimeVersion = new NavigationInterfaceVersion(runtimeVersion);

	}

	public int getDeviceID() {
		return _deviceID;
	}

	public void setDeviceID(int deviceID) {
		this._deviceID = deviceID;
	}

	public long getLastTime() {
		return _lastTime;
	}

	public void setLastTime(long lastTime) {
		this._lastTime = lastTime;
	}

	public NavigationPose getRescuePosition() {
		return _rescuePosition;
	}

	public NavigationInterfaceVersion getInterfaceVersion() {
		return _interfaceVersion;
	}

	public NavigationInterfaceVersion getConfigVersion() {
		return _configVersion;
	}

	public NavigationInterfaceVersion getEnvironmentVersion() {
		return _environmentVersion;
	}

	public NavigationInterfaceVersion getRuntimeVersion() {
		return _runtimeVersion;
	}

}
