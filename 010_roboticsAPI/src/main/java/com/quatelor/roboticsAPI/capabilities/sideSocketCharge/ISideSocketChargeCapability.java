package com.quatelor.roboticsAPI.capabilities.sideSocketCharge;

import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;

/**
 * Gives information about a side socket charger.
 *
 */
public interface ISideSocketChargeCapability extends ICapability
{
     /*
     * Returns true if a Side Charger is connected.
     *
     * @return true if a Side Charger is connected.
     */
    public boolean isChargerConnected();
}
