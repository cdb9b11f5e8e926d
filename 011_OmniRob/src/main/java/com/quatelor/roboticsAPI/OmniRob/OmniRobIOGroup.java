package com.quatelor.roboticsAPI.OmniRob;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.ioModel.AbstractIOGroup;
import com.quatelor.roboticsAPI.ioModel.IOTypes;

/**
 * This contains the inputs and outputs of the OmniRob platform.
 * <p>
 * 
 * The digital IOs are defined to be unsigned.
 * 
 */
public class OmniRobIOGroup extends AbstractIOGroup
{

    private static final int _sizeOfDigitalIO = 16;


    public OmniRobIOGroup(Controller controller)
    {
        super(controller, "omniRob");
        addDigitalOutput("out", IOTypes.UNSIGNED_INTEGER, _sizeOfDigitalIO);
        addInput("in", IOTypes.UNSIGNED_INTEGER, _sizeOfDigitalIO);
    }


    /**
     * Returns the currently set (output) value of the digital omniRob IOs
     * 
     * @return The bit mask is returned.
     */
    public long getOmniRobIOOutput()
    {
        return getNumberIOValue("out", true);
    }


    public void setOmniRobIOOutput(Integer value)
    {
        setDigitalOutput("out", value);
    }


    /**
     * Returns the currently set (input) value of the digital omniRob IOs
     * 
     * @return The bit mask is returned.
     */
    public long getOmniRobIOInput()
    {
        return getNumberIOValue("in", false);
    }


}
