package com.quatelor.roboticsAPI.persistenceModel.navigation;

import com.quatelor.roboticsAPI.navigation.NavigationRobotLog;
import com.quatelor.roboticsAPI.persistenceModel.IDataSource;

/**
 * Interface for {@link PostgresqlNavigationDataSource Navigation Data Source}
 */
public interface INavigationExtendedDataSource extends IDataSource
{

	/**
	 * Gets the current robot log data.
	 * 
	 * @param robotInstanceID
	 *            the ID of the robot instance
	 * 
	 * @return the current log data
	 * @throws DataSourceAccessException
	 *             the data source access exception
	 */
	public NavigationRobotLog getRobotLog(int robotInstanceID) throws DataSourceAccessException;

	/**
	 * Updates the robot log data.
	 * 
	 * @param robotLog
	 *            the current log data
	 * @throws DataSourceAccessException
	 *             the data source access exception
	 */
	public void updateRobotLog(NavigationRobotLog robotLog) throws DataSourceAccessException;

	/**
	 * Set the current log data.
	 * 
	 * @param robotLog
	 *            the current log data
	 * @throws DataSourceAccessException
	 *             the data source access exception
	 */
	public void setRobotLog(NavigationRobotLog robotLog) throws DataSourceAccessException;

}
