package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.common.ThreadInterruptedException;

/**
 * {@link RuntimeItem} to wait for a given period of time.
 * 
 * 
 */
class WaitItem extends RuntimeItem
{
    private final int _sleepMillis;
    
    /**
     * Constructs a new {@link WaitItem} instance which will sleep for the given duration in execute method.
     * 
     * @param sleepMillis
     *            time to wait for.
     */
    public WaitItem(int sleepMillis)
    {
        _sleepMillis = sleepMillis;
    }
    
    @Override
    public void execute()
    {
        try
        {
            Thread.sleep(_sleepMillis);
        }
        catch(InterruptedException e)
        {
            ThreadInterruptedException.interruptAndThrow(e);
        }
    }
}
