package com.quatelor.roboticsAPI.capabilities.batteryStateProvider;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.IMobilePlatformBatteryState;

/**
 * Uses the Platform Port to access the current MobilePlatform battery State.
 */
public interface IBatteryStateProviderCapability extends ICapability
{
    /**
     * Null until the Mobile-Platform got started correctly.
     * <p>
     * The correct instance will be provided as soon as the vehicle has been started up.
     * 
     * @return null or an instance of the current MP Battery State
     */
    IMobilePlatformBatteryState getMobilePlatformBatteryState();

}
