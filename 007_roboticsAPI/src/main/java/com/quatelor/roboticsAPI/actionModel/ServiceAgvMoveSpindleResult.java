/*
 * Wraps the parameter set parsed from a finished spindle move and reads the spindle speed, height
 * and stop condition from it. A null set is refused when the object is built, so the getters can
 * rely on it.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.NavigationStopCondition;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public class ServiceAgvMoveSpindleResult
{
    private final NavStringToParamSet _paramSet;

    /**
     * The action's result parsing builds this only after checking the action type and result
     * version.
     */
    public ServiceAgvMoveSpindleResult(NavStringToParamSet paramSet)
    {
        if (paramSet == null)
        {
            throw new IllegalArgumentException(
                    "[ServiceAgvMoveSpindleResult]: paramSet is null!");
        }
        else
        {
            this._paramSet = paramSet;
        }
    }

    public Double getSpindleSpeed(){
        return _paramSet.getSpindleSpeed();
    }

    public Double getSpindleHeight(){
        return _paramSet.getSpindleHeight();
    }

    public NavigationStopCondition getStopCondition()
    {
        return _paramSet.getNavigationStopCondition();
    }
}
