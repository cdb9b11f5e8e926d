/*
 * Declares two deprecated constants, STOP_WHEN_SMALLER and STOP_WHEN_BIGGER, with no behaviour.
 */
package com.quatelor.roboticsAPI.motionModel.stopConditions;

@Deprecated
public enum FrameDistanceStopConditionBehaviour {
    STOP_WHEN_SMALLER, STOP_WHEN_BIGGER
}
