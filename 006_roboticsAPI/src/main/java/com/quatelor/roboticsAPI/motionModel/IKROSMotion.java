/*
 * Declares a motion that can be checked against a control mode, and that reports its mode, its
 * conditions and whether it carries triggers or a motion overlay.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.Collection;

public interface IKROSMotion extends IMotion
{
    boolean isApplicableFor(IMotionControlMode mode);

    IMotionControlMode getMode();

    Collection<ICondition> getConditions();

    boolean hasConditions();

    boolean hasTrigger();

    boolean hasMotionOverlay();
}
