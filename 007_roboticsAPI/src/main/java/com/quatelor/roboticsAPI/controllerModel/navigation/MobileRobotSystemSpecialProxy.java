package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.databaseMaintenance.DatabaseSynchronizer;
import com.quatelor.roboticsAPI.deviceModel.IMobileRobot;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.navigation.NavigationLaserScannerSnapshot;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;
import com.quatelor.roboticsAPI.persistenceModel.navigation.IMaintenanceDataSource;
import com.quatelor.roboticsAPI.requestModel.GetLaserScannerSnapshotRequest;

import java.util.concurrent.TimeoutException;

/**
 * A {@link MobileRobotSystemProxy} that provides direct interaction
 * with a real mobile robot system. But in difference to
 * {@link MobileRobotSystemProxy} the {@link MobileRobotSystemSpecialProxy}
 * uses a special priority level for locking mechanism.
 * 
 * This special priority level enables to lock other users of the
 * {@link MobileRobotSystem}.
 * 
 * A special feature of this proxy are laser scanner snapshots and methods for
 * the localization unit of the mobile robot system.
 * 
 * Note:<br>
 * Proxy with special priority level accepts priorities from 0(highest) till
 * 100(lowest). Priorities of normal proxies are in range 10(highest) till
 * 100(lowest). This proxy uses a priority of 9.
 */
public class MobileRobotSystemSpecialProxy extends MobileRobotSystemProxy {
	private DatabaseSynchronizer _synchronizer;

	/**
	 * @param context
	 *            API context
	 * @param name
	 *            The name of the MobileRobotSystem
	 */
	public MobileRobotSystemSpecialProxy(RoboticsAPIContext context, String name) {
		super(context, name);
		setPriorityWithoutCheck(9);
		_synchronizer = new DatabaseSynchronizer(this);
	}

	@Override
	public void setPriority(Integer priority) {
		if (priority > 100) {
			throw new IllegalArgumentException("Priority to low. Least prio level is 100!");
		}
		if (priority < 0) {
			throw new IllegalArgumentException("Priority to high. Highest permitted prio level is 0!");
		}
		super.setPriorityWithoutCheck(priority);
	}

	@Override
	public void lockMobileRobot(IMobileRobot robot, Integer priority,
			IMobileRobotLockRequestAnswerListener requestAnswerListener)
			throws MobileRobotAlreadyLockedException, TimeoutException, InterruptedException {
		if (robot == null) {
			throw new IllegalArgumentException("robot is null");
		}
		if (priority > 100) {
			throw new IllegalArgumentException("Priority to low. Least prio level is 100!");
		}
		if (priority < 0) {
			throw new IllegalArgumentException("Priority to high. Highest permitted prio level is 0!");
		}
		getMobileRobotSystem().lockMobileRobot((MobileRobot) robot, this, priority, requestAnswerListener);
	}

	@Override
	public void requestLockMobileRobot(IMobileRobot robot, Integer priority,
			IMobileRobotLockRequestAnswerListener requestAnswerListener) throws MobileRobotAlreadyLockedException {
		if (robot == null) {
			throw new IllegalArgumentException("robot is null");
		}
		if (priority > 100) {
			throw new IllegalArgumentException("Priority to low. Least prio level is 100!");
		}
		if (priority < 0) {
			throw new IllegalArgumentException("Priority to high. Highest permitted prio level is 0!");
		}
		getMobileRobotSystem().lockMobileRobotNotify((MobileRobot) robot, this, priority, requestAnswerListener);
	}

	/**
	 * @return the {@link DatabaseSynchronizer}
	 */
	public DatabaseSynchronizer getSynchronizer() {
		return _synchronizer;
	}

	/**
	 * @return The maintenance data source of the mobile robot system.
	 * @throws DataSourceAccessException
	 *             if the data source cannot be accessed.
	 */
	@Override
	public IMaintenanceDataSource getNavigationData() throws DataSourceAccessException {
		return getMobileRobotSystem().getMaintenanceData();
	}

	/**
	 * Returns the navigation data which belongs to a robot.
	 * 
	 * @param instanceId
	 *            ID of robot
	 * @return The data source with the robot's navigation data.
	 * @throws DataSourceAccessException
	 *             if the data source cannot be accessed.
	 */
	public IMaintenanceDataSource getMobileRobotData(Integer instanceId) throws DataSourceAccessException {
		return getMobileRobotSystem().getMobileRobotData(instanceId);
	}

	/**
	 * Returns a snapshot of the laser scanner of the given robot.
	 * 
	 * @param instanceId
	 *            the ID of the robot.
	 * @return The snapshot of the laser scanner.
	 */
	public NavigationLaserScannerSnapshot getLaserScannerSnapshot(Integer instanceId) {
		GetLaserScannerSnapshotRequest req = new GetLaserScannerSnapshotRequest(instanceId);
		getRequestService().performRequest(req);
		return req.getResult();
	}

	/**
	 * Sets the position of the robot determined by external positioning.
	 * 
	 * @param robotInstanceID
	 *            ID of robot.
	 * @param robotPose
	 *            Pose of the robot.
	 */
	public void setLocalizerPose(Integer robotInstanceID, NavigationPose robotPose) {
		getMobileRobotSystem().setLocalizerPose(robotInstanceID, robotPose);
	}

	/**
	 * Sets the position of the robot determined by external positioning with
	 * given standard deviation.
	 * 
	 * @param robotInstanceID
	 *            ID of robot.
	 * @param robotPose
	 *            Pose of the robot.
	 * @param sigmaPosition
	 *            The standard deviation of position.
	 * @param sigmaOrientation
	 *            The standard deviation of orientation.
	 */
	public void setLocalizerPoseWithStdDev(Integer robotInstanceID, NavigationPose robotPose, Double sigmaPosition,
			Double sigmaOrientation) {
		getMobileRobotSystem().setLocalizerPoseWithStdDev(robotInstanceID, robotPose, sigmaPosition, sigmaOrientation);
	}

	/**
	 * Initialize the global Localization.
	 * 
	 * @param robotInstanceID
	 *            The robot ID of the robot which performs a global
	 *            localization.
	 * 
	 */
	public void initGlobalLocalization(Integer robotInstanceID) {
		getMobileRobotSystem().initGlobalLocalization(robotInstanceID);
	}
}
