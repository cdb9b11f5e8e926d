package com.quatelor.roboticsAPI.deviceModel;

/**
 * This class represents a OmniMove mobile robot.
 * 
 * 
 */
public interface IOmniMove extends IHolonomicRobot
{

    /**
     * Get Id of the currently picked trailer, or -1 if no trailer is picked.
     * 
     * @return Id of the currently picked trailer
     * 
     */
    public Integer getCurrentTrailer();

    /**
     * Get Id of the current binding point, or -1 if no binding point is
     * occupied.
     * 
     * @return Id of the current binding point
     * 
     */
    public Integer getCurrentBindingPoint();

}
