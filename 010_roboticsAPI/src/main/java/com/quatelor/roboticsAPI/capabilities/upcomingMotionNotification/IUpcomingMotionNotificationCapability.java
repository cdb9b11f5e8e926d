package com.quatelor.roboticsAPI.capabilities.upcomingMotionNotification;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;

/**
 * Enabling and disabling upcoming motion indication.
 */
public interface IUpcomingMotionNotificationCapability extends ICapability
{

    /**
     * Return true if the indications are allowed
     * 
     * @return true if the movement notification is enabled; false otherwise
     */
    public boolean isUpcomingMovementIndicationEnabled();

    /**
     * Enables or disables the upcoming movement indication service for motions.
     * 
     * @param enable
     */
    public void setUpcomingMovementIndicationEnabled(boolean enable);

}
