package com.quatelor.roboticsAPI.persistenceModel.navigation;

import com.quatelor.roboticsAPI.navigation.MobileRobotType;
import com.quatelor.roboticsAPI.navigation.NavigationLaserScannerSnapshot;
import com.quatelor.roboticsAPI.navigation.NavigationLocation;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.NavigationRobotInstance;
import com.quatelor.roboticsAPI.navigation.NavigationRobotType;
import com.quatelor.roboticsAPI.navigation.NavigationVirtualTrajectory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Interface for External Maintenance Data Source
 */
public interface IMaintenanceDataSource extends INavigationDataSource
{

	/**
	 * Get all {@link NavigationRobotType}s
	 *
	 * @return NavigationRobotType array
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 *
	 */
	public NavigationRobotType[] getRobotTypes() throws DataSourceAccessException;

	/**
	 * Get all {@link NavigationLocation}s
	 *
	 * @return NavigationLocation list
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 *
	 */
	public List<NavigationLocation> getAllLocations() throws DataSourceAccessException;

	/**
	 * Touch up a {@link NavigationLocation}
	 *
	 * @param oldLocationName
	 *            Name of existing {@link NavigationLocation} to touch up
	 * @param pose
	 *            new pose
	 * @param laserScan
	 *            new laser scan
	 * 
	 * @return updated location
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationLocation setTouchedUpLocation(String oldLocationName, NavigationPose pose,
			NavigationLaserScannerSnapshot laserScan, Integer oldLocationId, Integer mapId) throws DataSourceAccessException;

	/**
	 * Get a robotInstance by name
	 *
	 * @param robotinstance
	 *            robotInstance
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 *
	 */
	public NavigationRobotInstance getRobotInstance(String robotinstance) throws DataSourceAccessException;

	/**
	 * Update a robotInstance
	 *
	 * @param robotinstanceID
	 *            robotInstance ID
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 *
	 */
	public void updateRobotInstance(Integer robotinstanceID, MobileRobotType robotType, String robotInstanceName,
			String hostname, String vpnIP) throws DataSourceAccessException;

	/**
	 * Insert a robotInstance
	 *
	 * @param robotType
	 *            robot type
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 *
	 */
	public Integer setRobotInstance(MobileRobotType robotType, String robotInstanceName, String hostname, String vpnIP)
			throws DataSourceAccessException;

	/**
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 *
	 */
	public void setRuntimeDefinition(Integer robotInstanceId, Integer configParamId, Integer entryId, String definition)
			throws DataSourceAccessException;

	/**
	 * @return List of all VirtualTrajectories
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 *
	 */
	public List<NavigationVirtualTrajectory> getAllVirtualTrajectories() throws DataSourceAccessException;

	/**
	 * Begin transaction of the database source.
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 *
	 */
	public void beginTransaction() throws DataSourceAccessException;

	/**
	 * Commit and end transaction of the navigation data source
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 *
	 */
	public void commit() throws DataSourceAccessException;
	
	/**
	 * Set IP to the data source
	 *
	 */
	void setIp(String ip);

	void deleteFromTable(String tableName, String key) throws DataSourceAccessException;
	
	ByteArrayOutputStream copyOut(String key, String tableName) throws DataSourceAccessException;
	
	void copyIn(String key, ByteArrayInputStream in) throws DataSourceAccessException;

	boolean checkAliveQuery();

	void connect();
}
