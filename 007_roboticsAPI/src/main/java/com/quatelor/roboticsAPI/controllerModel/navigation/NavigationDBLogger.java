package com.quatelor.roboticsAPI.controllerModel.navigation;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.navigation.NavigationRobotLog;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;
import com.quatelor.roboticsAPI.persistenceModel.navigation.INavigationExtendedDataSource;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The data logger logs the map and position of all the robots in a predefined time interval to the
 * extended navigation data source.
 *
 */
public class NavigationDBLogger {

	private static final Logger LOG = CommonUtil.getLogger(NavigationDBLogger.class);
	private final INavigationExtendedDataSource _dataSource;
	private final MobileRobotSystem _mrs;

	private final Thread _loggerThread;
	private volatile boolean _threadDoCycle = true;
	private long _logCycleTimeMs = 5000; // ms

	/**
	 * Data logger thread. Logs the info form robot instance to DB.
	 */
	private class DBLoggerThread implements Runnable {
		@Override
		public void run() {
			while (_threadDoCycle) {
				if (_mrs.isInitialized()) {
					Collection<MobileRobot> robs = _mrs.getMobileRobots();
					for (MobileRobot rob : robs) {
						int id = rob.getRobotId();
						try {
							NavigationRobotLog logEntry = _dataSource.getRobotLog(id);
							if (logEntry == null) {
								// log entry does not exist. Create new Entry
								logEntry = new NavigationRobotLog(id, rob.getState().getMapId(),
										rob.getState().getCurrentPose(), "");
								_dataSource.setRobotLog(logEntry);
							} else {
								// update log entry
								logEntry.setLastPosition(rob.getState().getCurrentPose());
								logEntry.setMapID(rob.getState().getMapId());
								_dataSource.updateRobotLog(logEntry);
							}
						} catch (DataSourceAccessException e) {
							LOG.log(Level.SEVERE, "Error logging rob data to the extended db: ", e);
						}
					}
				}
				try {
					for (int i = 0; i < _logCycleTimeMs; i++) {
						ThreadUtil.milliSleep(1);
						if (!_threadDoCycle) {
							break;
						}
					}
				} catch (ThreadInterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * Constructor of Logger class
	 * 
	 * @param mrs
	 *            the mobile robot system to log
	 * @param dataSrcExtended
	 *            the extended data source for the logger instance.
	 */
	public NavigationDBLogger(MobileRobotSystem mrs,
			INavigationExtendedDataSource dataSrcExtended) {
		_dataSource = dataSrcExtended;
		_mrs = mrs;
		_loggerThread = new Thread(new DBLoggerThread());
	}

	/**
	 * Start the database logger thread.
	 * 
	 */
	public void start() {
		_loggerThread.start();
	}

	/**
	 * Dispose the database logger.
	 * 
	 */
	public void dispose() {
		_threadDoCycle = false;
		ThreadUtil.milliSleep(2);
		_loggerThread.interrupt();
	}
}
