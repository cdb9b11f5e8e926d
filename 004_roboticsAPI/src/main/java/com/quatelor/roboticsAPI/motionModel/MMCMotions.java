package com.quatelor.roboticsAPI.motionModel;

/**
 * Provides static access to motions.
 */
public final class MMCMotions {

    private MMCMotions() {
    }

    /**
     * Command the robot to move in hand guiding mode. This method returns a HandGuidingMotion instance.
     * 
     * @return the HandGuidingMotion instance
     */
    public static HandGuidingMotion handGuiding() {
        return new HandGuidingMotion();
    }


}
