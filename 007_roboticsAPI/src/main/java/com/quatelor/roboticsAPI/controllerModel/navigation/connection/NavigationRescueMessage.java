/*
 * Collects four interface versions and a position in one message. Each version setter converts an
 * IpcMessages.InterfaceVersionIPC into a NavigationInterfaceVersion. The position is kept as the
 * IPC point object itself. Every getter returns null until its setter has been called.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationInterfaceVersion;

/* class for managing rescue message */
public class NavigationRescueMessage extends NavigationMessage
{
    // mrs.ego version
    private NavigationInterfaceVersion _mrsEgoVersion;

    // database config version
    private NavigationInterfaceVersion _dbConfigVersion;

    // database environment version
    private NavigationInterfaceVersion _dbEnvironmentVersion;

    // database runtime version
    private NavigationInterfaceVersion _dbRuntimeVersion;

    // position
    private IpcMessages.kuka_point _position;

    // set mrsEgoVersion
    public void setMRSEGOVersion(final IpcMessages.InterfaceVersionIPC version)
    {
        // Only the major and minor numbers are taken here, while the three database versions also
        // take the specific number. A null version throws NullPointerException on the field
        // access.
        _mrsEgoVersion = new NavigationInterfaceVersion(version._majorInterfaceVersion,
                version._minorInterfaceVersion);
    }

    // get mrsEgoVersion
    public NavigationInterfaceVersion getMRSEGOVersion()
    {
        return _mrsEgoVersion;
    }

    // set databaseConfigVersion
    public void setDBConfigVersion(final IpcMessages.InterfaceVersionIPC version)
    {
        // Builds a new NavigationInterfaceVersion from the major, minor and specific numbers, so
        // later changes to the IPC version object do not reach the stored value.
        _dbConfigVersion = new NavigationInterfaceVersion(version._majorInterfaceVersion,
                version._minorInterfaceVersion,
                version._specificInterfaceVersion);
    }

    // get databaseConfigVersion
    public NavigationInterfaceVersion getDBConfigVersion()
    {
        return _dbConfigVersion;
    }

    // set databaseEnvironmentVersion
    public void setDBEnvironmentVersion(final IpcMessages.InterfaceVersionIPC version)
    {
        _dbEnvironmentVersion = new NavigationInterfaceVersion(version._majorInterfaceVersion,
                version._minorInterfaceVersion,
                version._specificInterfaceVersion);
    }

    // get databaseEnvironmentVersion
    public NavigationInterfaceVersion getDBEnvironmentVersion()
    {
        return _dbEnvironmentVersion;
    }

    // set databaseRuntimeVersion
    public void setDBRuntimeVersion(final IpcMessages.InterfaceVersionIPC version)
    {
        _dbRuntimeVersion = new NavigationInterfaceVersion(version._majorInterfaceVersion,
                version._minorInterfaceVersion,
                version._specificInterfaceVersion);
    }

    // get databaseRuntimeVersion
    public NavigationInterfaceVersion getDBRuntimeVersion()
    {
        return _dbRuntimeVersion;
    }

    // get position
    public IpcMessages.kuka_point getPosition()
    {
        // Returns the same point object that setPosition received, so changes made to it through
        // either reference show up in the other.
        return _position;
    }

    // set position
    public void setPosition(IpcMessages.kuka_point position)
    {
        // The point is stored without a null check or copy.
        _position = position;
    }

};
