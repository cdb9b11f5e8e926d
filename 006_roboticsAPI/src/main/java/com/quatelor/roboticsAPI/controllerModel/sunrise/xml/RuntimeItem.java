package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;

/**
 * base runtime item object
 * 
 */
abstract class RuntimeItem
{
    private SunriseExecutionService _service;
    
    /**
     * set's the execution service to execute this item
     * 
     * @param service
     *            is the service to use.
     */
    void setExecutionService(SunriseExecutionService service)
    {
        if(service == null)
        {
            throw new IllegalArgumentException("service is null");
        }
        _service = service;
    }
    
    /**
     * Gets the execution service associated to this item.
     * 
     * @return the service to execute this item.
     */
    protected SunriseExecutionService getExecutionService()
    {
        return _service;
    }
    
    /**
     * Executes this item on its execution service.
     */
    public abstract void execute();
}
