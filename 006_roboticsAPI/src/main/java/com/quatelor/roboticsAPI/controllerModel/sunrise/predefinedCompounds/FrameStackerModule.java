/*
 * Declares a "FrameStacker" module with two Cartesian pose frame in ports and two pose frame out
 * ports. Each port is created once in the constructor, kept in a final field and returned by its
 * getter so callers can wire the module into a data flow.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class FrameStackerModule extends Module
{
    private final InPort _cartPoseFrmIn1;
    private final InPort _cartPoseFrmIn2;
    private final OutPort _cartPoseFrmOut1;
    private final OutPort _cartPoseFrmOut2;

    public FrameStackerModule()
    {
        super("FrameStacker");
        _cartPoseFrmIn1 = addInPort("cartPoseFrmIn1");
        _cartPoseFrmIn2 = addInPort("cartPoseFrmIn2");
        _cartPoseFrmOut1 = addOutPort("cartPoseFrmOut1");
        _cartPoseFrmOut2 = addOutPort("cartPoseFrmOut2");
    }

    public InPort getCartPoseFrmIn1()
    {
        return _cartPoseFrmIn1;
    }

    public InPort getCartPoseFrmIn2()
    {
        return _cartPoseFrmIn2;
    }

    public OutPort getCartPoseFrmOut1()
    {
        return _cartPoseFrmOut1;
    }

    public OutPort getCartPoseFrmOut2()
    {
        return _cartPoseFrmOut2;
    }

}
