/*
 * Holds the latest navigation state message together with one change flag per watched field.
 * updateNavMsgState copies every field from an incoming message and first compares the old value
 * with the new one, raising the matching flag on a difference. Each public is...Changed getter
 * reads and clears its flag, so a change is reported to the first caller only, until a later
 * update raises it again. isCommandable combines the autonomous mode, the priority device flag and
 * a timeout flag that only setTimedOut changes.
 */
package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.NavigationStateMessage;

/**
 * A value LocalNavigationState. Stores states and state changes.
 * 
 *
 */
public class NavigationState extends NavigationStateMessage implements INavigationState {

    /**
     * Change flags start false, are set only by the private setters during updateNavMsgState, and
     * are cleared only by their read-and-clear getters.
     */
    private Boolean _autonomousStateChanged = Boolean.FALSE;

    private Boolean _colliStatusChanged = Boolean.FALSE;

    private Boolean _batterySOCChanged = Boolean.FALSE;

    private Boolean _currentPoseChanged = Boolean.FALSE;

    private Boolean _currentPoseCovMatrixChanged = Boolean.FALSE;

    private Boolean _directRapiStatusChanged = Boolean.FALSE;

    private Boolean _isLocalizedChanged = Boolean.FALSE;
    
    private Boolean _joystickModeStatusChanged = Boolean.FALSE;

    private Boolean _mapIdChanged = Boolean.FALSE;

    private Boolean _messageToUserChanged = Boolean.FALSE;

    private Boolean _payloadIdChanged = Boolean.FALSE;
    
    private Boolean _trailerIdChanged = Boolean.FALSE;
    
    private Boolean _bindingIdChanged = Boolean.FALSE;

    private Boolean _priorityDeviceActiveChanged = Boolean.FALSE;

    private Boolean _followingTrajectoryChanged = Boolean.FALSE;

    /**
     * Not touched by updateNavMsgState; it keeps its value across message updates until
     * setTimedOut is called again.
     */
    private Boolean _deviceTimedOut = false;

    public NavigationState() {
        super();

    }

    /**
     * Each watched field is compared before it is overwritten, because the comparison reads the
     * stored value through the inherited getters; swapping the two steps would leave every flag
     * unset. Flags already raised stay raised, since nothing here clears them.
     */
    public void updateNavMsgState(NavigationStateMessage nms) {
        this.setHost(nms.getHost());
        this.setRobotID(nms.getRobotID());
        this.setTimestampHost(nms.getTimestampHost());
        this.setTimestampReceive(nms.getTimestampReceive());
        // The two version numbers are taken from the message's interface version object rather
        // than copied as one value.
        this.setMajorVersion(nms.getInterfaceVersion().getMajorInterfaceVersion());
        this.setMinorVersion(nms.getInterfaceVersion().getMinorInterfaceVersion());
        if (getAutonomousModeStatus() != nms.getAutonomousModeStatus()) {
            setAutonomousStateChanged();
        }
        this.setAutonomousModeStatus(nms.getAutonomousModeStatus());
        // Compared by integer value, so an update that keeps the same integer part, such as 55.2
        // to 55.8, raises no flag while the new value is still stored.
        if (getBatterySoC().intValue() != nms.getBatterySoC().intValue()) {
            setBatterySoCChanged();
        }
        this.setBatterySoC(nms.getBatterySoC());
        if (getColliStatus() != nms.getColliStatus()) {
            setColliStatusChanged();
        }
        this.setColliStatus(nms.getColliStatus());
        // Exact double comparison of x, y and theta, so even the smallest difference in any one of
        // them raises the flag; approxEquals is not used here.
        if ((getCurrentPose().getX().doubleValue() != nms.getCurrentPose().getX().doubleValue())
                || (getCurrentPose().getY().doubleValue() != nms.getCurrentPose().getY().doubleValue())
                || (getCurrentPose().getTheta().doubleValue() != nms.getCurrentPose().getTheta().doubleValue())) {
            setCurrentPoseChanged();
        }
        this.setCurrentPose(nms.getCurrentPose());
        // Compared with equals on the stored matrix, so the matrix type's own equality decides
        // what counts as a change.
        if (!getCurrentPoseCovMatrix().equals(nms.getCurrentPoseCovMatrix())) {
            setCurrentPoseCovMatrixChanged();
        }
        this.setCurrentPoseCovMatrix(nms.getCurrentPoseCovMatrix());
        if (getDirectRapiStatus() != nms.getDirectRapiStatus()) {
            setDirectRapiStatusChanged();
        }
        this.setDirectRapiStatus(nms.getDirectRapiStatus());
        // No flag is raised while the stored value is null, so the first value received after null
        // never counts as a change.
        if ((getIsLocalized() != null) && (!getIsLocalized().equals(nms.getIsLocalized()))) {
            setIsLocalizedChanged();
        }
        this.setIsLocalized(nms.getIsLocalized());
        if (getJoystickModeStatus() != nms.getJoystickModeStatus()) {
            setJoystickModeStatusChanged();
        }
        this.setJoystickModeStatus(nms.getJoystickModeStatus());
        if (getMapId().intValue() != nms.getMapId().intValue()) {
            setMapIdChanged();
        }
        this.setMapId(nms.getMapId());
        String str1 = getMessageToUser();
        String str2 = nms.getMessageToUser();
        // Both strings must be non-null for a change to count, so a message appearing or being
        // cleared to null raises no flag, though the new value is still stored.
        if ((str1 != null) && (str2 != null) && (!str1.equals(str2))) {
            setMessageToUserChanged();
        }
        this.setMessageToUser(nms.getMessageToUser());
        if (getPayloadID().intValue() != nms.getPayloadID().intValue()) {
            setPayloadIdChanged();
        }
        this.setPayloadID(nms.getPayloadID());
        if (getTrailerID().intValue() != nms.getTrailerID().intValue()) {
            setTrailerIdChanged();
        }
        this.setTrailerID(nms.getTrailerID());
        if (getBindingID().intValue() != nms.getBindingID().intValue()) {
            setBindingIdChanged();
        }
        this.setBindingID(nms.getBindingID());
        // Same null rule as the localization flag: only a change from a known value counts.
        if ((isPriorityDeviceActive() != null) && (!isPriorityDeviceActive().equals(nms.isPriorityDeviceActive()))) {
            setPriorityDeviceActiveChanged();
        }
        this.setPriorityDeviceActive(nms.isPriorityDeviceActive());
        if ((isFollowingTrajectory() != null) && (!isFollowingTrajectory().equals(nms.isFollowingTrajectory()))) {
            setFollowingTrajectoryChanged();
        }
        this.setFollowingTrajectory(nms.isFollowingTrajectory());
    }


    /* (non-Javadoc) 
     * @see com.quatelor.roboticsAPI.navigation.INavigationState#isCommandable()
    **/
    @Override
    public Boolean isCommandable() {
        // Checks run in this order and the first failing one returns false: the autonomous mode
        // must be green, the priority device must be active, and the device must not be marked as
        // timed out.
        if (!getAutonomousModeStatus().isStateGreen())
            return false;
        if (!isPriorityDeviceActive().booleanValue())
            return false;
        if (isTimedOut().booleanValue())
            return false;

        return true;
    }

    /**
     * Read-and-clear: returns the current flag and resets it to false, so a second call right
     * after a change returns false. The other is...Changed getters below work the same way.
     */
    public Boolean isAutonomousStateChanged() {
        Boolean retval = _autonomousStateChanged;
        _autonomousStateChanged = false;
        return retval;
    }

    /**
     * Private, so flags can only be raised from updateNavMsgState; the other private setters
     * follow the same pattern.
     */
    private void setAutonomousStateChanged() {
        _autonomousStateChanged = true;
    }

    /**
     * The only way to change the timeout flag; while it is true, isCommandable returns false
     * whatever the other fields hold.
     */
    public void setTimedOut(Boolean timedOut) {
        _deviceTimedOut = timedOut;
    }

    /* (non-Javadoc) 
     * @see com.quatelor.roboticsAPI.navigation.INavigationState#isTimedOut()
    **/
    @Override
    public Boolean isTimedOut() {
        return _deviceTimedOut;
    }

    public Boolean isColliStatusChanged() {
        Boolean ret = _colliStatusChanged;
        _colliStatusChanged = false;
        return ret;
    }

    private void setColliStatusChanged() {
        _colliStatusChanged = true;
    }

    public Boolean isBatterySOCChanged() {
        Boolean ret = _batterySOCChanged;
        _batterySOCChanged = false;
        return ret;
    }

    private void setBatterySoCChanged() {
        _batterySOCChanged = true;
    }

    public Boolean isCurrentPoseChanged() {
        Boolean ret = _currentPoseChanged;
        _currentPoseChanged = false;
        return ret;
    }

    private void setCurrentPoseChanged() {
        _currentPoseChanged = true;
    }

    public Boolean isCurrentPoseCovMatrixChanged() {
        Boolean ret = _currentPoseCovMatrixChanged;
        _currentPoseCovMatrixChanged = false;
        return ret;
    }

    private void setCurrentPoseCovMatrixChanged() {
        _currentPoseCovMatrixChanged = true;
    }

    public Boolean isDirectRapiStatusChanged() {
        Boolean ret = _directRapiStatusChanged;
        _directRapiStatusChanged = false;
        return ret;
    }

    private void setDirectRapiStatusChanged() {
        _directRapiStatusChanged = true;
    }

    public Boolean isIsLocalizedChanged() {
        Boolean ret = _isLocalizedChanged;
        _isLocalizedChanged = false;
        return ret;
    }

    private void setIsLocalizedChanged() {
        _isLocalizedChanged = true;
    }

    public Boolean isJoystickModeStatusChanged() {
        Boolean ret = _joystickModeStatusChanged;
        _joystickModeStatusChanged = false;
        return ret;
    }

    private void setJoystickModeStatusChanged() {
        _joystickModeStatusChanged = true;
    }

    public Boolean isMapIdChanged() {
        Boolean ret = _mapIdChanged;
        _mapIdChanged = false;
        return ret;
    }

    private void setMapIdChanged() {
        _mapIdChanged = true;
    }

    public Boolean isMessageToUserChanged() {
        Boolean ret = _messageToUserChanged;
        _messageToUserChanged = false;
        return ret;
    }

    private void setMessageToUserChanged() {
        _messageToUserChanged = true;
    }

    public Boolean isPayloadIdChanged() {
        Boolean ret = _payloadIdChanged;
        _payloadIdChanged = false;
        return ret;
    }

    private void setPayloadIdChanged() {
        _payloadIdChanged = true;
    }

    public Boolean isTrailerIdChanged() {
        Boolean ret = _trailerIdChanged;
        _trailerIdChanged = false;
        return ret;
    }

    private void setTrailerIdChanged() {
        _trailerIdChanged = true;
    }

    public Boolean isBindingIdChanged() {
        Boolean ret = _bindingIdChanged;
        _bindingIdChanged = false;
        return ret;
    }

    private void setBindingIdChanged() {
        _bindingIdChanged = true;
    }

    public Boolean isPriorityDeviceActiveChanged() {
        Boolean ret = _priorityDeviceActiveChanged;
        _priorityDeviceActiveChanged = false;
        return ret;
    }

    private void setPriorityDeviceActiveChanged() {
        _priorityDeviceActiveChanged = true;
    }

    public Boolean isFollowingTrajectoryChanged() {
        Boolean ret = _followingTrajectoryChanged;
        _followingTrajectoryChanged = false;
        return ret;
    }

    private void setFollowingTrajectoryChanged() {
        _followingTrajectoryChanged = true;
    }

}
