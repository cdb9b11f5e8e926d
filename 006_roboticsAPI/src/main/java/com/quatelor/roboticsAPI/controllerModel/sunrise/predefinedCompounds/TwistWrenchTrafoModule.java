package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Represents a module which allows the transformation of two wrenches with the given transformation frame.
 * 
 */
public class TwistWrenchTrafoModule extends Module
{
    private final InPort _offsetFrameInPort = addInPort("cartPoseFrmOffset");
    private final InPort _wrench1InPort = addInPort("wrench1");
    private final OutPort _wrench1OutPort = addOutPort("wrenchOut1");
    private final InPort _wrench2InPort = addInPort("wrench2");
    private final OutPort _wrench2OutPort = addOutPort("wrenchOut2");
    
    /**
     * Constructs an instance of {@link TwistWrenchTrafoModule}
     */
    public TwistWrenchTrafoModule()
    {
        super("twistWrenchTrafo");
    }
    
    /**
     * Returns the input port for the frame in which the wrench should be transformed.
     */
    public InPort getOffsetFrameInPort()
    {
        return _offsetFrameInPort;
    }
    
    /**
     * Returns the input port for the first wrench which should be transformed.
     */
    public InPort getWrench1InPort()
    {
        return _wrench1InPort;
    }
    
    /**
     * Returns the output port of the transformed first wrench.
     */
    public OutPort getWrench1OutPort()
    {
        return _wrench1OutPort;
    }
    
    /**
     * Returns the input port for the second wrench which should be transformed.
     */
    public InPort getWrench2InPort()
    {
        return _wrench2InPort;
    }
    
    /**
     * Returns the output port of the transformed second wrench.
     */
    public OutPort getWrench2OutPort()
    {
        return _wrench2OutPort;
    }
    
}
