package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;

public interface IJointMotionWithDestination extends IJointMotion
{

    /**
     * Gets the destination location. Note that the result might be
     * <code>null</code> in case the location has not been set, yet.
     * 
     * @return the destination location
     */
    public JointPosition getDestination();
}
