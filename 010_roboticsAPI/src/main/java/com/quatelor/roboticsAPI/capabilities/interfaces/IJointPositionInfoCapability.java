package com.quatelor.roboticsAPI.capabilities.interfaces;

public interface IJointPositionInfoCapability extends ICapability
{

    /**
     * Gets the measured axis position
     * 
     * @return axis position
     */
    public double[] getMeasuredJointPosition();
}
