/*
 * Adds to the plain pause result the device, joint position and motion control mode captured when
 * a pipe SPR was paused. The three values are set once in the constructor and are only read
 * afterwards.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

/**
 * The information that a pipe pause execution returns.
 * 
 * @see ExecutionService
 * @see IPauseExecutionResult
 * 
 */
class PipeSPRPauseResult extends PauseExecutionResult
{
    private final Device _pausedDevice;
    private final JointPosition _pausedPosition;
    private final IMotionControlMode _pausedMode;
    
    /**
     * Uses the no-argument super constructor, so canBeResumed starts as true. None of the
     * arguments is checked, and PositionHoldPauseBehavior passes a null control mode when the
     * SPR's active device is not a JointSpacePipe.
     */
    public PipeSPRPauseResult(Device pausedDevice, JointPosition pausedPosition,
            IMotionControlMode pausedControlMode)
    {
        _pausedDevice = pausedDevice;
        _pausedPosition = pausedPosition;
        _pausedMode = pausedControlMode;
    }
    
    public JointPosition getPausedPosition()
    {
        return _pausedPosition;
    }
    
    /**
     * @return the pausedDevice
     */
    public Device getPausedDevice()
    {
        return _pausedDevice;
    }
    
    public IMotionControlMode getPausedMode()
    {
        return _pausedMode;
    }
}
