package com.quatelor.roboticsAPI.capabilities.batteryStateProvider;

/**
 * Provides access to the battery state port of the platform.
 */
public interface IBatteryStatePortUpdater {
    /**
     * Updates the battery state port of the platform if a new battery state is available.
     */
    void tryToUpdateBatteryStatePort();

}
