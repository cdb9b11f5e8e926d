package com.quatelor.roboticsAPI.capabilities.honk;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;

/**
 * Capability for honking on {@link com.quatelor.roboticsAPI.mobilePlatformModel.MobilePlatform}s.
 * It allows to warn about platform motion without user input.
 * 
 */
public interface IHonkCapability extends ICapability
{

    /**
     * Activates the horn for predefined duration time.
     */
    void honk();

    /**
     * Activates horn for custom duration time.
     * 
     * @param timeout horn duration timeout in milliseconds.
     */
    void honk(long timeout);

    /**
     * Cancels started horn timer.
     */
    void cancelHonkTimer();

}
