package com.quatelor.roboticsAPI.controllerModel.sunrise;

/**
 * A movable Sunrise device is a device which safety configuration can be changed at runtime between AUT, PROGRAMMING
 * and VALIDATION.
 * 
 */
public interface IMovableSunriseDevice extends ISunriseDevice {

    /**
     * Sets enable on the motion chain. If motion is enabled internally, it will not be disabled, no matter what the
     * parameter is.
     * 
     * @param motionEnabled
     *            true if it should be enabled, false if it should be disabled
     */
    void setMotionEnabled(boolean motionEnabled);

    /**
     * Update safety state information of this device.
     * 
     * @param newState
     *            State to be set
     */
    void setSafetyState(SunriseSafetyState newState);

    /**
     * Updates Sunrise internal state machine.
     * 
     * @param isReady
     *            to be set
     */
    void setDrivesReady(boolean isReady);
}
