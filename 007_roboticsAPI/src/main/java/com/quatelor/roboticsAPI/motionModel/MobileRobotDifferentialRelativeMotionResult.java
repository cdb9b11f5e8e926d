package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.navigation.NavigationExecutionResult;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.RelativeMoveStopConditionType;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public final class MobileRobotDifferentialRelativeMotionResult extends NavigationExecutionResult
{
    protected MobileRobotDifferentialRelativeMotionResult(NavStringToParamSet paramSet)
    {
        super(paramSet);
    }

    /**
     * Get travelled distance as a pose.
     * 
     * @return Computed pose of the travelled distance (relatively).
     */
    public NavigationPose getTravelledDistance()
    {
        return getParamSet().getTravelledDistance();
    }

    /**
     * Returns relative move stop condition. Not available if invalid result is returned.
     * 
     * @return the relative move stop condition
     */
    public RelativeMoveStopConditionType getStopCondition()
    {
        return getParamSet().getRelativeMoveStopCondition();
    }
}
