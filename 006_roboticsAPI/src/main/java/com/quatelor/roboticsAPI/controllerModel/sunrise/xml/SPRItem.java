package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

/**
 * RuntimeItem to execute an XML SPR.
 * 
 * 
 */
class SPRItem extends RuntimeItem
{
    private final XmlSPR  _spr;
    private final boolean _blocking;
    
    /**
     * Constructs a new {@link SPRItem}
     * 
     * @param spr
     *            the spr instance to execute
     * @param blocking
     *            if true, the current control thread is blocked until the SPR is finished.
     */
    public SPRItem(XmlSPR spr, boolean blocking)
    {
        _spr = spr;
        _blocking = blocking;
    }
    
    @Override
    public void execute()
    {
        ICommandContainer c = getExecutionService().executeSPR(_spr);
        if(_blocking)
        {
            c.await();
        }
    }
    
    /**
     * Gets the SPR to execute this item with.
     * 
     * @return the spr to execute
     */
    public XmlSPR getSPR()
    {
        return _spr;
    }
    
}
