package com.quatelor.roboticsAPI.persistenceModel;

/**
 * Interface that must be implemented to get change events from
 * {@link IApplicationDataSource}
 * 
 */
public interface IApplicationDataChanged
{

    /**
     * Method gets called if the application data are changed.
     */
    public void applicationDataChanged();
}
