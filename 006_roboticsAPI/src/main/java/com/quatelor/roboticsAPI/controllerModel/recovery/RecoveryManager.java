/*
 * Records recovery information for each robot found among the constructor's devices, as set later
 * through setRecoveryInfo, and decides whether that robot must move back. A robot needs recovery
 * only when all of these hold: execution is paused and stopped, its information holds a recovery
 * position, and its commanded joint position differs from that position beyond the tolerance.
 * getRecoveryStrategy turns this into a new PTPRecoveryStrategy, and getExecRecoveryStrategy pairs
 * that strategy with the objects to detach and reattach.
 */
package com.quatelor.roboticsAPI.controllerModel.recovery;

import com.quatelor.common.Pair;
import com.quatelor.roboticsAPI.controllerModel.IExecutionServicePaused;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of IRecovery. Must be registered with valid recovery
 * information. Does only return valid RecoveryStrategies while the application
 * is stopped.
 * 
 */
public class RecoveryManager implements IRecovery
{
	private static final Logger LOG = LoggerFactory.getLogger(RecoveryManager.class);

	private static final double ON_PATH_AXIS_TOLERANCE = 50.0E-6;

	private final IExecutionServicePaused _sesPausedInterface;

	/**
	 * Keys are fixed at construction; a null value means no recovery information has been set for
	 * that robot yet.
	 */
	private final Map<Robot, RecoveryInformation> _recoveryInfos;

	/**
	 * Creates an instance that makes robots and their recovery known.
	 * 
	 * @param devices robots used in the application
	 * @param sesPausedInterface interface for checking whether the application
	 *            is paused
	 */
	public RecoveryManager(Collection<? extends Device> devices,
			IExecutionServicePaused sesPausedInterface)
	{
		_recoveryInfos = new HashMap<Robot, RecoveryInformation>();

		if (devices == null)
		{
			throw new IllegalArgumentException("devices is null.");
		}
		if (sesPausedInterface == null)
		{
			throw new IllegalArgumentException("Parameter 'sesPausedInterface' must no be null.");
		}

		// Only Robot instances are registered; other devices are skipped, and a robot listed twice
		// becomes a single key.
		for (Device device : devices)
		{
			if (device instanceof Robot)
			{
				Robot robot = (Robot) device;
				_recoveryInfos.put(robot, null);
			}
		}

		_sesPausedInterface = sesPausedInterface;
	}

	@Override
	public boolean isRecoveryRequired()
	{
		// Returns before any robot is checked; with no registered robots the loop does not run and
		// the result is false.
		if (!_sesPausedInterface.isPausedAndStopped())
		{
			return false;
		}

		for (Robot tool : _recoveryInfos.keySet())
		{
			if (isRecoveryRequired(tool))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isRecoveryRequired(Robot robot)
	{
		checkRobot(robot);

		// The commanded joint position, not a measured one, is compared with the recovery
		// position.
		final JointPosition currentPosition = robot.getCommandedJointPosition();

		return isRecoveryRequired(robot, currentPosition);
	}

	@Override
	public IRecoveryStrategy getRecoveryStrategy(Robot robot)
	{
		checkRobot(robot);

		if (!_sesPausedInterface.isPausedAndStopped())
		{
			return null;
		}

		final JointPosition currentPosition = robot.getCommandedJointPosition();

		// Past this check the information and its recovery position are known to be non-null, so
		// the lookups below cannot fail on null.
		if (!isRecoveryRequired(robot, currentPosition))
		{
			return null;
		}

		final RecoveryInformation recoveryInfo = _recoveryInfos.get(robot);
		return new PTPRecoveryStrategy(currentPosition, recoveryInfo.getRecoveryPosition(),
				recoveryInfo.getRecoveryMode());
	}

	public Pair<IExecutableRecoveryStrategy, List<ReattachableObject>> getExecRecoveryStrategy(Robot robot)
	{
		checkRobot(robot);
		final IRecoveryStrategy recoveryStrategy = this.getRecoveryStrategy(robot);

		// A null strategy, returned when execution is not stopped or no recovery is required, also
		// fails this test, so that case logs the warning and returns null as well.
		if (!(recoveryStrategy instanceof IExecutableRecoveryStrategy)) {
			LOG.warn(
					"Unexpected: Recovery strategy is not an executable recovery strategy.");
			return null;
		}
		
		IExecutableRecoveryStrategy exeRecStrat = (IExecutableRecoveryStrategy) recoveryStrategy;
		List<ReattachableObject> retachObjList = _recoveryInfos
				.get(robot).getSceneGraphObjectBelowFlange();
		return new Pair<IExecutableRecoveryStrategy, List<ReattachableObject>>(exeRecStrat,
				retachObjList);
	}

	/**
	 * Sets recovery information for a specific robot.
	 * 
	 * @param robot the robot for which to set the recovery information
	 * @param recoveryinfo the recovery information to set
	 */
	public void setRecoveryInfo(Robot robot, RecoveryInformation recoveryinfo)
	{
		checkRobot(robot);

		if (recoveryinfo == null)
		{
			throw new IllegalArgumentException("The parameter 'recoveryinfo' must not be null.");
		}

		// Replaces any earlier information for this robot; checkRobot has already rejected
		// unregistered robots, so no new key is added.
		_recoveryInfos.put(robot, recoveryinfo);

		LOG.debug("Set {} ({}) for robot '{}'.", RecoveryInformation.class.getSimpleName(),
				recoveryinfo.toString(), robot.getUniqueName());
	}

	/**
	 * Gets all robots which are registered by the recovery manager.
	 * 
	 * @return collection of registered robots.
	 */
	public Collection<Robot> getRobots()
	{
		// Read-only view of the map's keys: it reflects later changes to the map but cannot be
		// used to remove robots.
		return Collections.unmodifiableCollection(_recoveryInfos.keySet());
	}

	private void checkRobot(Robot robot)
	{
		if (robot == null)
		{
			throw new IllegalArgumentException("The parameter 'robot' must not be null.");
		}
		// Registration is checked by map key, so this relies on the robot's equals and hashCode.
		if (!_recoveryInfos.containsKey(robot))
		{
			throw new IllegalArgumentException(String.format(
					"Robot %s wasn't registered for recovery", robot.getName()));
		}
	}

	private boolean isRecoveryRequired(Robot robot, JointPosition currentPosition)
	{
		// Needed because the public single-robot overload calls this method without checking the
		// pause state itself.
		if (!_sesPausedInterface.isPausedAndStopped())
		{
			LOG.trace("No recovery required because robot '{}' is not paused or/and not stopped yet.",
					robot.toString());
			return false;
		}

		final RecoveryInformation recoveryInfo = _recoveryInfos.get(robot);
		if (recoveryInfo == null || recoveryInfo.getRecoveryPosition() == null)
		{
			LOG.trace("No recovery information or recovery position available for robot '{}' => no recovery required.",
					robot.toString());
			return false;
		}
		// Positions that isNearlyEqual accepts within ON_PATH_AXIS_TOLERANCE mean the robot is
		// already at its recovery position, so no recovery is needed.
		return !currentPosition.isNearlyEqual(recoveryInfo.getRecoveryPosition(),
				ON_PATH_AXIS_TOLERANCE);
	}
}
