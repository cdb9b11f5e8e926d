package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

/**
 * Stores the position and the {@link IMotionControlMode} present when the execution was paused.
 */
public class PauseInformation
{
    /**
     * Stores the position paused with the last motion SPR.
     */
    private final JointPosition _pausedPosition;

    /**
     * {@link IMotionControlMode} before the execution/SPR is paused.
     */
    private final IMotionControlMode _pausedMode;

    /**
     * Stores the {@link JointPosition} and {@link IMotionControlMode} which
     * were present when paused.
     * 
     * @param pausedPosition
     *            the position paused with the last motion SPR.
     * @param pausedMode
     *            {@link IMotionControlMode} when execution/SPR is paused.
     */
    public PauseInformation( final JointPosition pausedPosition,
            final IMotionControlMode pausedMode )
    {
        this._pausedPosition = pausedPosition;
        this._pausedMode = pausedMode;
    }

    /**
     * Gets the {@link JointPosition} paused with last SPR/execution
     * 
     * @return the position paused with the last motion SPR.
     */
    public JointPosition getPausedPosition()
    {
        return this._pausedPosition;
    }

    /**
     * Gets the {@link IMotionControlMode} present when paused.
     * 
     * @return the {@link IMotionControlMode} when paused.
     */
    public IMotionControlMode getPausedMode()
    {
        return this._pausedMode;
    }

}
