package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.params.IParameterSet;

/**
 * Interface for objects that provide a parameter set.
 * 
 */
public interface IParameterizable
{

    /**
     * @return all parameters supported by this motion
     */
    public IParameterSet getParams();
}
