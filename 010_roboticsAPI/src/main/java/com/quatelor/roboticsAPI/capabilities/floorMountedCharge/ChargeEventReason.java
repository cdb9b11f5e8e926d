package com.quatelor.roboticsAPI.capabilities.floorMountedCharge;

/**
 * Reasons reported with charge events.
 */
public enum ChargeEventReason
{
    /**
     * Charge current fell down to zero.
     */
    DISABLED_NO_CHARGING_CURRENT,
    /**
     * A configured target has been reached.
     */
    DISABLED_TARGET_REACHED;
}
