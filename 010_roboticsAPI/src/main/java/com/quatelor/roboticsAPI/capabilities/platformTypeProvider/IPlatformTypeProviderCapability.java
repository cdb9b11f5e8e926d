package com.quatelor.roboticsAPI.capabilities.platformTypeProvider;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.PlatformType;

/**
 * Uses the Platform Port to access the current MobilePlatform type.
 */
public interface IPlatformTypeProviderCapability extends ICapability {

    /**
     * The type of the MP can be requested and compared anytime.
     * 
     * @return {@link PlatformType} indicating the HW of the current MP.
     */
    PlatformType getMobilePlatformType();

}
