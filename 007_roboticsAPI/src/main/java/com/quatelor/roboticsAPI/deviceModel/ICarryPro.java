package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.actionModel.CarryProMoveBolt;

/**
 * This class represents a CarryPro MobileRobot. By now, only a dummy
 * implementation
 * 
 * 
 */
public interface ICarryPro extends IEmma
{
    /**
     * Get CarryPro bolt level
     * 
     * @return {@link CarryProMoveBolt.CarryProBoltState}
     * 
     */
    public CarryProMoveBolt.CarryProBoltState getBoltLevel();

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
