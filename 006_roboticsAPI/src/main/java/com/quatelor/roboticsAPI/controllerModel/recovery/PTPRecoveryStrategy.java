package com.quatelor.roboticsAPI.controllerModel.recovery;

import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.CartDOF;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.physics.PhysicsUtils;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IMotionContainerListener;
import com.quatelor.roboticsAPI.motionModel.PTP;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple {@code IPTPRecoveryStrategy} that defines how a robot must recover
 * by returning a given defined recovery position. A control mode can be
 * optionally passed to this class.
 * 
 * 
 * @see IRecoveryStrategy
 * 
 */

public class PTPRecoveryStrategy implements IPTPRecoveryStrategy, IExecutableRecoveryStrategy
{

	private static final Logger LOG = LoggerFactory.getLogger(PTPRecoveryStrategy.class);
	private final JointPosition _startPosition;
	private final IMotionControlMode _mode;
	private final PTP _ptp;

	/**
	 * Constructs a simple PTP motion from start position to recovery position.
	 * 
	 * @param startPosition start position of the robot
	 * @param recoveryPosition recovery position of the robot
	 * @param mode control mode for the PTP motion
	 */
	public PTPRecoveryStrategy(JointPosition startPosition, JointPosition recoveryPosition,
			IMotionControlMode mode)
	{
		_startPosition = startPosition;
		JointPosition destination = new JointPosition(recoveryPosition);
		_mode = mode;
		_ptp = new PTP(destination);
		_ptp.setJointVelocityRel(0.20);
		if (_mode != null)
		{
			_ptp.setMode(_mode);
		}
	}

	@Override
	public JointPosition getStartPosition()
	{
		return _startPosition;
	}

	@Override
	public PTP getMotion()
	{
		return _ptp;
	}

	@Override
	public IMotionContainer startRecovery(Robot robot, IMotionContainerListener listener)
	{
		// Use a copy of the control mode adapted to the given robot
		IMotionControlMode ctrMode = getMode(robot);
		if (ctrMode != null)
		{
			_ptp.setMode(ctrMode);
		}

		LOG.debug(
				"Robot '{}' starts asynchronous recovery movement with '{}', control mode '{}' and load data '{}'.",
				robot.getUniqueName(), _ptp.toString(), ctrMode,
				PhysicsUtils.calculateLoadData(robot.getFlange()).toString());

		return robot.moveAsync(_ptp, listener);
	}

	private IMotionControlMode getMode(Robot robot)
	{
		if (_mode instanceof CartesianImpedanceControlMode)
		{
			CartesianImpedanceControlMode newControlMode = new CartesianImpedanceControlMode(
					(CartesianImpedanceControlMode) _mode);
			CartesianImpedanceControlMode.CartImpBuilder cib = newControlMode.parametrize(CartDOF.ALL);
			cib.setAdditionalControlForce(0);
			// Move the spring position of the cmc to the actual TCP
			AbstractFrame springPos = newControlMode.getSpringPosition();
			Robot appRobot = RoboticsAPIUtilities.searchRobot(springPos);
			Transformation flange2spring = appRobot.getFlange().staticTransformationTo(springPos);
			Frame f = new Frame(robot.getFlange(), flange2spring);
			newControlMode.setSpringPosition(f);
			return newControlMode;
		}
		else if (_mode instanceof JointImpedanceControlMode)
		{
			return new JointImpedanceControlMode((JointImpedanceControlMode) _mode);
		}
		else
		{
			return _mode;
		}
	}
}
