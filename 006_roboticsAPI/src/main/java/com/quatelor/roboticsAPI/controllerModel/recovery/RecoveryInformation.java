package com.quatelor.roboticsAPI.controllerModel.recovery;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.List;

/**
 * Information describing the recovery movement for a specific robot.
 * 
 */
public class RecoveryInformation
{
	private final JointPosition _recoveryPosition;
	private final IMotionControlMode _recoveryMode;
	private List<ReattachableObject> _sceneGraphObjectsBelowFlange;

	/**
	 * Information describing the recovery movement for a specific robot.
	 * 
	 * @param recoveryPosition the robot position to which the robot must move
	 * @param recoveryMode the robot control mode for which the robot must use
	 *            during recovery
	 * @param sceneGraphObjectsBelowFlange scene graph objects that should be
	 *            detached before recovery movement and reattached to their root
	 *            frame after recovery
	 */
	public RecoveryInformation(JointPosition recoveryPosition, IMotionControlMode recoveryMode,
			List<ReattachableObject> sceneGraphObjectsBelowFlange)
	{
		_recoveryPosition = recoveryPosition;
		_recoveryMode = recoveryMode;
		_sceneGraphObjectsBelowFlange = sceneGraphObjectsBelowFlange;
	}

	/**
	 * The position to which the robot must move.
	 */
	public JointPosition getRecoveryPosition()
	{
		return _recoveryPosition;
	}

	/**
	 * Scene graph objects that should be detached before recovery movement and
	 * reattached to their root frame after recovery.
	 */
	public List<ReattachableObject> getSceneGraphObjectBelowFlange()
	{
		return _sceneGraphObjectsBelowFlange;
	}

	/**
	 * The robot control mode for which the robot must use during recovery. Can
	 * be {@code null}.
	 */
	public IMotionControlMode getRecoveryMode()
	{
		return _recoveryMode;
	}

	@Override
	public String toString()
	{
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("recovery position = ");
		stringBuilder.append(_recoveryPosition != null ? _recoveryPosition.toString() : "null");
		stringBuilder.append(", recovery mode = ");
		stringBuilder.append(_recoveryMode != null ? _recoveryMode.toString() : "null");
		return stringBuilder.toString();
	}
}
