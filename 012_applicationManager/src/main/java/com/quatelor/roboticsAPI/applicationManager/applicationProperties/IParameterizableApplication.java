package com.quatelor.roboticsAPI.applicationManager.applicationProperties;

public interface IParameterizableApplication extends IApplicationProperty {

    /**
     * set Parameter on the Application
     * 
     * @param arguments
     */
    public void setParameter(Object... arguments);
}
