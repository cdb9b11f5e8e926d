package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.Device;

import java.util.List;

public interface IErrorHandler
{
    /**
     * Handles a runtime error and returns the action to do next.
     * 
     * @param device
     *            the erroneous device
     * @param motionContainer
     *            motion container currently executed on the device
     * @param motionQueue
     *            queue of motion containers currently buffered on the device
     * @return the action to execute next
     */
    ErrorHandlingAction handleError(Device device, IMotionContainer motionContainer,
            List<IMotionContainer> motionQueue);
}
