package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.params.NavStringToParamSet;

public class CarryProTurnUnderTrailerResult
{

    private final NavStringToParamSet _paramSet;

    /**
     * Constructor for parsing the result from the jobstatedata of the skill instruction
     */
    public CarryProTurnUnderTrailerResult(NavStringToParamSet paramSet)
    {
        if (paramSet == null)
        {
            throw new IllegalArgumentException("[CarryProTurnUnderTrailerResult]: paramSet is null!");
        }
        _paramSet = paramSet;
    }

    /**
     * Returns the state of the skill, e.g. "FINISHED" if execution of the skill was successful.
     *
     * @return the state of the skill
     */
    public CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState getState()
    {
        return _paramSet.getCarryProTurnUnderTrailerState();
    }
}
