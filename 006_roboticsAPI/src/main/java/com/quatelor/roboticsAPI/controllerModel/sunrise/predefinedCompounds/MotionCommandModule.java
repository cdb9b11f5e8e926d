/*
 * Describes the command module that feeds a motion to a robot's motion stack. The constructor sets
 * device and queue names and ports. It then sets StopRequest to 1 when no motion is given, or to 0
 * and validates and attaches spline data for a Spline or SplineJP. Any other motion type is
 * rejected. The StopRequest parameter handle is kept so that the stop request can later be read
 * and set as a boolean.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SplineData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.IJointMotionWithDestination;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.RelativeLIN;
import com.quatelor.roboticsAPI.motionModel.RelativeSplineMotionCP;
import com.quatelor.roboticsAPI.motionModel.Spline;
import com.quatelor.roboticsAPI.motionModel.SplineJP;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;

public class MotionCommandModule extends Module
{
	private Parameter<Integer> _stopRequestParam;
	private final InPort _plannerSprState;
	private final OutPort _stopRequest;
	private final OutPort _commandQueued;
	private static final int SPLINE_JP = 2;

	public MotionCommandModule(Robot robot, SunriseMappingToken info, ParameterSet commandParams, IMotion motion)
	{
		super("KrosCommand");
		addParameter("DeviceName", robot.getName());
		addParameter("QueueName", robot.getController().getContext().getApplicationClass().getSimpleName());
		_plannerSprState = addInPort("PlannerSprState");
		_stopRequest = addOutPort("StopRequest");
		_commandQueued = addOutPort("CommandQueued");
		// A module without a motion is created with the stop request already set. The one-argument
		// constructor takes this path.
		if (motion == null)
		{
			_stopRequestParam = addParameter("StopRequest", 1);
		}
		else
		{
			_stopRequestParam = addParameter("StopRequest", 0);
			// Spline is tested before SplineJP, and any other motion type ends construction with
			// an exception.
			if (motion instanceof Spline)
			{
			configureSpline(((Spline) motion), robot, info, commandParams);
			}
			else if (motion instanceof SplineJP)
			{
				configureSplineJP((SplineJP) motion, robot, info, commandParams);
			}
			else
			{
				throw new IllegalArgumentException("Unable to create a MotionCommandModule for the motion of type "
						+ motion.getClass().getCanonicalName());
			}
		}
	}

	public MotionCommandModule(Robot robot)
	{
		this(robot, null, null, null);
	}

	private void configureSpline(Spline spline, Robot robot, SunriseMappingToken info, ParameterSet commandParams)
	{
		checkReferenceFrameOnlyForLinRel(spline);
		final SplineData data = new SplineData(spline, info, robot, commandParams);

		addParameter("Data", data);
		addParameter("JointVelocity", data.getJointVelocity());
		addParameter("Tool", data.getToolOffset());
		addParameter("Base", data.getSplineBase());
		_stopRequestParam = addParameter("StopRequest", 0);
	}

	/**
	 * Only RelativeLIN may carry an explicit reference frame. Any other relative CP motion with a
	 * non-null frame throws, while motions without a frame pass.
	 */
	private void checkReferenceFrameOnlyForLinRel(Spline spline)
	{
		for (SplineMotion<?> m : spline.getMotions())
		{
			if (m instanceof RelativeSplineMotionCP)
			{
				if (((RelativeSplineMotionCP) m).getReferenceFrame() != null)
				{
					if (!(m instanceof RelativeLIN))
					{
						throw new IllegalStateException("Unable to handle explicit reference frame: Not implemented");
					}
				}
			}
		}
	}

    private void configureSplineJP(SplineJP spline, Robot robot, SunriseMappingToken info,
            ParameterSet commandParams)
    {
        // The joint count is checked before SplineData is built, so a mismatched spline is
        // rejected before any parameter is added.
        checkSplineJPJointCountMatchesRobot(spline, robot);
        final SplineData data = new SplineData(spline, info, robot, commandParams);
        addParameter("Data", data);
        addParameter("JointVelocity", data.getJointVelocity());
        addParameter("Tool", data.getToolOffset());
        addParameter("Base", data.getSplineBase());
        _stopRequestParam = addParameter("StopRequest", 0);
    }

    private void checkSplineJPJointCountMatchesRobot(SplineJP spline, Robot robot)
    {
        for (SplineMotion<?> splineMotion : spline.getMotions())
        {
            if (splineMotion instanceof IJointMotionWithDestination)
            {
                JointPosition destinationPosition = ((IJointMotionWithDestination) splineMotion)
                        .getDestination();
                // Each joint destination must match the robot's joint count. For example, a 6-axis
                // destination on a 7-joint robot throws.
                if (robot.getJointCount() != destinationPosition.getAxisCount())
                {
                    throw new IllegalArgumentException("Illegal number of joint positions. Should be "
                            + robot.getJointCount() + " positions");
                }
            }
        }
    }

	public InPort plannerSprState()
	{
		return _plannerSprState;
	}

	public OutPort stopRequest()
	{
		return _stopRequest;
	}

	public OutPort commandQueued()
	{
		return _commandQueued;
	}

	public boolean getStopRequestValue()
	{
		// True only when the stored integer is exactly 1.
		return _stopRequestParam.getValue() == 1;
	}

	public void setStopRequestValue(boolean stop)
	{
		_stopRequestParam.setValue(stop ? 1 : 0);
	}

	@Override
	public boolean hasSameDataAs(Object obj)
	{
		// Always returns false, so no object ever compares as holding the same data as a command
		// module.
		return false;
	}
}
