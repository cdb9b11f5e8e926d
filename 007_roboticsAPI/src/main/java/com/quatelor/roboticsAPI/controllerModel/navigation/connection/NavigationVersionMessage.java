/*
 * Holds four interface versions reported by the navigation side: one for the MRS EGO interface and
 * one each for the config, environment and runtime databases. Each version can be set from an IPC
 * version record or, for the three database versions, from an existing NavigationInterfaceVersion.
 * Every setter stores a newly built object, and each getter returns null until its setter has run.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationInterfaceVersion;

public class NavigationVersionMessage extends NavigationMessage
{
	private NavigationInterfaceVersion _mrsEgoVersion;
	private NavigationInterfaceVersion _dbConfigVersion;
	private NavigationInterfaceVersion _dbEnvironmentVersion;
	private NavigationInterfaceVersion _dbRuntimeVersion;

	public void setMRSEGOVersion(final IpcMessages.InterfaceVersionIPC version)
	{
		// Only the major and minor parts are taken here; the IPC record's specific part is
		// dropped, while the database versions keep all three.
		this._mrsEgoVersion = new NavigationInterfaceVersion(Integer.valueOf(version._majorInterfaceVersion), Integer.valueOf(version._minorInterfaceVersion));
	}

	public NavigationInterfaceVersion getMRSEGOVersion()
	{
		return this._mrsEgoVersion;
	}

	public void setDBConfigVersion(final IpcMessages.InterfaceVersionIPC version)
	{
		this._dbConfigVersion = new NavigationInterfaceVersion(Integer.valueOf(version._majorInterfaceVersion), Integer.valueOf(version._minorInterfaceVersion), Integer.valueOf(version._specificInterfaceVersion));
	}

	public void setDBConfigVersion(NavigationInterfaceVersion configVersion)
	{
		// Builds a new instance from the argument instead of storing the caller's object.
		this._dbConfigVersion = new NavigationInterfaceVersion(configVersion);
	}

	public NavigationInterfaceVersion getDBConfigVersion()
	{
		// Returns the stored instance itself, not a new one.
		return this._dbConfigVersion;
	}

	public void setDBEnvironmentVersion(final IpcMessages.InterfaceVersionIPC version)
	{
		this._dbEnvironmentVersion = new NavigationInterfaceVersion(Integer.valueOf(version._majorInterfaceVersion), Integer.valueOf(version._minorInterfaceVersion), Integer.valueOf(version._specificInterfaceVersion));
	}

	public void setDBEnvironmentVersion(NavigationInterfaceVersion environmentVersion)
	{
		this._dbEnvironmentVersion = new NavigationInterfaceVersion(environmentVersion);
	}

	public NavigationInterfaceVersion getDBEnvironmentVersion()
	{
		return this._dbEnvironmentVersion;
	}
	public void setDBRuntimeVersion(final IpcMessages.InterfaceVersionIPC version)
	{
		this._dbRuntimeVersion = new NavigationInterfaceVersion(Integer.valueOf(version._majorInterfaceVersion), Integer.valueOf(version._minorInterfaceVersion), Integer.valueOf(version._specificInterfaceVersion));
	}

	public void setDBRuntimeVersion(NavigationInterfaceVersion runtimeVersion)
	{
		this._dbRuntimeVersion = new NavigationInterfaceVersion(runtimeVersion);
	}

	public NavigationInterfaceVersion getDBRuntimeVersion()
	{
		return this._dbRuntimeVersion;
	}
}
