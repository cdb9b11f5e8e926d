package com.quatelor.roboticsAPI.deviceModel;

/**
 * This class represents a ServiceAgv. By now, only a dummy implementation
 * 
 * 
 */
public interface IServiceAgv extends IOmniMove
{

    /**
     * Get Id of the currently picked trailer, or -1 if no trailer is picked.
     * 
     * @return Id of the currently picked trailer
     * 
     */
    @Override
    public Integer getCurrentTrailer();

    /**
     * Get current spindle height / Z-Axis position
     * 
     * @return Position of Z axis
     */
    public Double getSpindleHeight();

    /**
     * Get current spindle turn speed
     * 
     * @return Turn speed of spindle
     */
    public Double getSpindleSpeed();

    /**
     * Get Id of the current binding point, or -1 if no binding point is
     * occupied.
     * 
     * @return Id of the current binding point
     * 
     */
    @Override
    public Integer getCurrentBindingPoint();
}
