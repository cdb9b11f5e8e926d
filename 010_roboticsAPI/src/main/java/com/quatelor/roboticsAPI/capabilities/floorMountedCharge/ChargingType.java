package com.quatelor.roboticsAPI.capabilities.floorMountedCharge;

/**
 * charging method (for specified time or until target battery charge level)
 */
public enum ChargingType {
    FOR_GIVEN_TIME, FOR_GIVEN_TARGET_SOC
}
