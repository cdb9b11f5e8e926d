/*
 * Maps PositionControlMode for Sunrise robots. It declares that type as the one it handles,
 * rebuilds the mode from the original, and sets the joint-space pipe's name to the one the current
 * device supplies for that mode.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;

import java.util.Collection;
import java.util.Collections;

public class PositionControlModeMapper extends RobotMapper
{
	public PositionControlModeMapper()
	{
	}

	@Override
    public Collection<Class<?>> getMappingTypes()
	{
		// Only PositionControlMode is registered. This is why normalizeControlMode can cast the
		// incoming mode to that type.
		return Collections.<Class<?>> singleton(PositionControlMode.class);
	}

	@Override
	protected PositionControlMode normalizeControlMode(SunriseMappingToken info, IMotionControlMode originalMode)
	{
		// Returns a new PositionControlMode built from the original rather than the caller's
		// instance itself.
		return new PositionControlMode((PositionControlMode) originalMode);
	}

    @Override
    protected void mapControlMode(SunriseMappingToken info, IMotionControlMode mode, DeviceMappingResult mapResult)
    {
        JointSpacePipe pipe = mapResult.getPipe();
        // Assumes the token's current device is an ISunriseRobot, because the pipe name comes from
        // that interface.
        ISunriseRobot device = (ISunriseRobot) info.getCurrentDevice();

        String pipeName = device.getPipeName(mode);
        // A null pipe name stops the mapping with IllegalStateException naming the device and the
        // mode. Otherwise that name is set on the pipe.
        if(pipeName == null)
        {
            throw new IllegalStateException("No pipe-name supplied by device '" + info.getCurrentDevice().getName() + "' for control mode '" + mode + "'" );
        }
        pipe.setPipeName(pipeName);
    }
}
