/*
 * Publishes an observer module with four output ports, named odoMsr, odoSpeedMsr, axisTauMsr and
 * osTimeStamp, under a module name built by appending the drive group name to "MobPlatObs@". The
 * constructor seeds every port with a zero array of fixed size, two ints for the timestamp, four
 * doubles for axisTauMsr and three for each of the others, so a reader gets a correctly sized
 * value before any update arrives.
 */
package com.quatelor.roboticsAPI.OmniRob;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

public class OmniRobObserver extends ObserverModule
{

    private final OutPort _odoMsr;
    /**
     * This port is added in a field initializer, which runs after the superclass constructor and
     * before the constructor body adds the other three ports.
     */
    private final OutPort _speedMsr = addOutPort("odoSpeedMsr");
    private final OutPort _axisTauMsr;

    private final OutPort _osTimeStamp;


    public OmniRobObserver(String driveGroupName, SPR parent)
    {
        // adding the suffix "@"+driveGroupName enables one platform and maybe
        // several motion sensors
        // read with the same Observer.
        super("MobPlatObs@" + driveGroupName, parent);
        _odoMsr = addOutPort("odoMsr");

        _axisTauMsr = addOutPort("axisTauMsr");
        _osTimeStamp = addOutPort("osTimeStamp");
        // Initialize this ports with initial values:

        final int[] timestamp = new int[2];
        _osTimeStamp.setValue(timestamp);

        final double[] axisTauMsr = new double[4];
        _axisTauMsr.setValue(axisTauMsr);
        final double[] odopos = new double[3];
        _odoMsr.setValue(odopos);
        final double[] velocities = new double[3];
        _speedMsr.setValue(velocities);

    }


    public OutPort getAxisTauMsr()
    {
        return _axisTauMsr;
    }


    public OutPort getOdoMsr()
    {
        return _odoMsr;
    }


    public OutPort getSpeedMsr()
    {
        return _speedMsr;
    }


    public OutPort getOsTimeStamp()
    {
        return _osTimeStamp;
    }


}
