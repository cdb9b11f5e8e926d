package com.quatelor.roboticsAPI.motionModel.stopConditions;

import com.quatelor.roboticsAPI.commandModel.IStopCondition;

/**
 * Represents a <code>IStopCondition</code> with further movement abilities.
 * 
 */
public interface IMotionStopCondition extends IStopCondition {
}
