package com.quatelor.roboticsAPI.applicationManager.applicationProperties;

public interface IMultiInstanceApplication extends IApplicationProperty {

    /**
     * return a unique identifier
     * 
     * @return long
     * */
    public long getMultiInstanceIdentifier();
}
