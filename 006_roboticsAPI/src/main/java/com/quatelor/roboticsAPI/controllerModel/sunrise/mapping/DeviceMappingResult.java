package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;

/**
 * Result of a robot device mapping: the pipe set as active device, the in port taking the commanded
 * values and the robot observer of the SPR.
 */
public class DeviceMappingResult
{
    private final JointSpacePipe _pipe;
    private final InPort _commandInPort;
    private final RobotObserver _observer;

    public DeviceMappingResult(JointSpacePipe pipe, InPort commandInPort, RobotObserver observer)
    {
        _pipe = pipe;
        _commandInPort = commandInPort;
        _observer = observer;
    }

    public JointSpacePipe getPipe()
    {
        return _pipe;
    }

    public InPort getCommandInPort()
    {
        return _commandInPort;
    }

    public RobotObserver getObserver()
    {
        return _observer;
    }
}
