package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.TwistWrenchTrafoModule;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

/**
 * Force and variance ports of a force mapping: the observer's measured wrench at the flange or, once a
 * twist wrench transformation is added, the wrench transformed into a measure frame with the axes of an
 * orientation frame.
 */
public class ForceMappingInformation
{
    private final int _counter;
    private final SPR _spr;
    private final LBR _lbr;
    private final RobotObserver _observer;
    private TwistWrenchTrafoModule _twistWrenchModule;
    private String _forceConditionString;

    public ForceMappingInformation(int counter, SPR spr, LBR lbr, RobotObserver observer)
    {
        _counter = counter;
        _spr = spr;
        _lbr = lbr;
        _observer = observer;
    }

    /**
     * Adds a twist wrench transformation module to the SPR which transforms the measured wrench from the
     * flange into the measure frame, expressed in the orientation of the orientation frame.
     */
    public void addTwistWrenchTrafo(AbstractFrame measureFrame, AbstractFrame orientationFrame)
    {
        TwistWrenchTrafoModule twistWrenchTrafo = new TwistWrenchTrafoModule();
        String id = Integer.toString(_counter);
        twistWrenchTrafo.setInstanceName("TwistWrenchTrafo" + id);
        _spr.addModule(twistWrenchTrafo);

        Transformation flangeMeasure = _lbr.getFlange().staticTransformationTo(measureFrame);
        Transformation measureOrientation = Transformation.of(Vector.ZERO,
                measureFrame.transformationTo(orientationFrame).getRotation());

        String flangeSc = "FlangeSC" + id;
        String toolHelperSc = "ToolHelperSC" + id;
        String toolSc = "ToolSC" + id;
        _spr.getFrameDefinitions().addFrameSetting(flangeSc, flangeMeasure, toolHelperSc);
        _spr.getFrameDefinitions().addFrameSetting(toolHelperSc, measureOrientation, toolSc);
        _spr.addAssignment(twistWrenchTrafo.getOffsetFrameInPort(),
                _spr.getFrameDefinitions().getGraphOutport(flangeSc + "->" + toolSc));
        _spr.addAssignment(twistWrenchTrafo.getWrench1InPort(), _observer.getMeasuredForceOutport());
        _spr.addAssignment(twistWrenchTrafo.getWrench2InPort(), _observer.getForceVarianceOutport());
        _twistWrenchModule = twistWrenchTrafo;
    }

    public SPRComponent getTwistWrenchModuleInstance()
    {
        return _twistWrenchModule;
    }

    public OutPort getForcePort()
    {
        return _twistWrenchModule == null ? _observer.getMeasuredForceOutport() : _twistWrenchModule.getWrench1OutPort();
    }

    public OutPort getVariancePort()
    {
        return _twistWrenchModule == null ? _observer.getForceVarianceOutport() : _twistWrenchModule.getWrench2OutPort();
    }

    public void setForceConditionString(String forceConditionString)
    {
        _forceConditionString = forceConditionString;
    }

    public String getForceConditionString()
    {
        return _forceConditionString;
    }
}
