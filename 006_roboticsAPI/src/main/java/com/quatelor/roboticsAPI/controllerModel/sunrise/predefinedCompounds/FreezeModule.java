/*
 * Builds a "poseFreeze" module whose ports are added on demand in numbered pairs. Each call adds
 * an in port and a matching out port with the suffix "Init", named by kind and a per-kind counter.
 * Frames, joint vectors, doubles and ints keep separate counters, so the second frame pair is
 * "cartPoseFrm2"/"cartPoseFrm2Init" whatever other kinds came before. getNextParameterPortFrame
 * shares the frame counter but supplies its value as a parameter instead of an in port.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.common.Pair;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class FreezeModule extends Module
{

    /**
     * Shared by getNextFramePair and getNextParameterPortFrame, so frame names stay distinct
     * across both; a pair followed by a parameter frame uses 1, then 2.
     */
    private int _inFrameCounter = 0;

    private int _inDoubleCounter = 0;

    private int _inIntCounter = 0;

    private int _inJointCounter = 0;

    public FreezeModule()
    {
        super("poseFreeze");

    }

    public Pair<InPort, OutPort> getNextFramePair()
    {
        // The counter is raised before use, so numbering starts at 1.
        _inFrameCounter++;
        String temp = String.valueOf(_inFrameCounter);
        InPort in = addInPort("cartPoseFrm" + temp);
        OutPort out = addOutPort("cartPoseFrm" + temp + "Init");
        return new Pair<InPort, OutPort>(in, out);
    }

    public <T> OutPort getNextParameterPortFrame(T value)
    {
        _inFrameCounter++;
        String temp = String.valueOf(_inFrameCounter);
        // Replaces the in port of a frame pair with a parameter of the same name, so the initial
        // frame is a given value rather than an input.
        addParameter("cartPoseFrm" + temp, value);
        return addOutPort("cartPoseFrm" + temp + "Init");
    }

    public Pair<InPort, OutPort> getNextJointsPair()
    {
        _inJointCounter++;
        String temp = String.valueOf(_inJointCounter);
        // Joint pairs use the prefix "vec7_", e.g. "vec7_1" and "vec7_1Init".
        InPort in = addInPort("vec7_" + temp);
        OutPort out = addOutPort("vec7_" + temp + "Init");
        return new Pair<InPort, OutPort>(in, out);
    }

    public Pair<InPort, OutPort> getNextDoublePair()
    {
        _inDoubleCounter++;
        String temp = String.valueOf(_inDoubleCounter);
        InPort in = addInPort("double" + temp);
        OutPort out = addOutPort("double" + temp + "Init");
        return new Pair<InPort, OutPort>(in, out);
    }

    public Pair<InPort, OutPort> getNextIntPair()
    {
        _inIntCounter++;
        String temp = String.valueOf(_inIntCounter);
        InPort in = addInPort("int" + temp);
        OutPort out = addOutPort("int" + temp + "Init");
        return new Pair<InPort, OutPort>(in, out);
    }
}
