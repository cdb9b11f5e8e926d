package com.quatelor.roboticsAPI.persistenceModel.navigation;

import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.navigation.NavigationConfigEntry;
import com.quatelor.roboticsAPI.navigation.NavigationInterfaceVersion;
import com.quatelor.roboticsAPI.navigation.NavigationLaserDevice;
import com.quatelor.roboticsAPI.navigation.NavigationLaserScannerSnapshot;
import com.quatelor.roboticsAPI.navigation.NavigationLocation;
import com.quatelor.roboticsAPI.navigation.NavigationMap;
import com.quatelor.roboticsAPI.navigation.NavigationMapZone;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.NavigationRobotType;
import com.quatelor.roboticsAPI.navigation.NavigationTrailerType;
import com.quatelor.roboticsAPI.navigation.NavigationVirtualTrajectory;
import com.quatelor.roboticsAPI.persistenceModel.IDataSource;

import java.util.Collection;
import java.util.List;

/**
 * Interface for {@link PostgresqlNavigationDataSource}
 *
 */
public interface INavigationDataSource extends IDataSource
{
	/**
	 * Check version of the data base
	 *
	 * @return Returns whether the expected schema version corresponds to the actual schema version
	 *
	 * @throws DataSourceAccessException
	 *             Exception when invalid data-source is used or mismatching schema version
	 * 
	 */
	public Boolean checkDataBaseVersion() throws DataSourceAccessException;

	/**
	 * Get trailer data to a given trailer type id from data source
	 *
	 * @param trailerTypeID
	 *            Trailer type ID
	 * @return trailerData Trailer Data which belongs to a variable
	 *
	 * @throws DataSourceAccessException
	 *             Exception when invalid data-source is used
	 */
	public NavigationTrailerType getTrailerDataByTrailerTypeId(Integer trailerTypeID) throws DataSourceAccessException;

	/**
	 * Get all {@link NavigationVirtualTrajectory}s by a given {@link MobileRobot}
	 *
	 * @param robot
	 *            the {@link MobileRobot} the {@link NavigationVirtualTrajectory}s belong to
	 *
	 * @return all NavigationVirtualTrajectories for a given MobileRobot
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public List<NavigationVirtualTrajectory> getVirtualTrajectories(MobileRobot robot) throws DataSourceAccessException;

	/**
	 * Get all {@link NavigationVirtualTrajectory}s by a given mobile robot instance ID
	 *
	 * @param robotinstanceID
	 *            the mobile robot instance ID the {@link NavigationVirtualTrajectory}s belong to
	 *
	 * @return all NavigationVirtualTrajectories for a given mobile robot instance ID
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public List<NavigationVirtualTrajectory> getVirtualTrajectories(Integer robotinstanceID) throws DataSourceAccessException;

	/**
	 * Get {@link NavigationVirtualTrajectory} by a given {@link MobileRobot} and {@link NavigationVirtualTrajectory} name
	 * 
	 * @param robotinstanceID
	 *            the {@link MobileRobot} instance, the {@link NavigationVirtualTrajectory} belongs to
	 * @param vtName
	 *            the NavigationVirtualTrajectory's name
	 *
	 * @return NavigationVirtualTrajectory for a given MobileRobot and virtual trajectory name if existing, otherwise null
	 * 
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationVirtualTrajectory getVirtualTrajectory(Integer robotinstanceID, String vtName) throws DataSourceAccessException;

	/**
	 * Get {@link NavigationVirtualTrajectory} by a given virtual trajectory ID
	 * 
	 * @param virtTrajID
	 *            the NavigationVirtualTrajectory's ID
	 *
	 * @return NavigationVirtualTrajectory for a given virtual trajectory ID if existing, otherwise null
	 * 
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationVirtualTrajectory getVirtualTrajectory(Integer virtTrajID) throws DataSourceAccessException;

	/**
	 * Get {@link NavigationVirtualTrajectory} by a given {@link MobileRobot} and {@link NavigationVirtualTrajectory} name
	 * 
	 * @param robot
	 *            the {@link MobileRobot} the {@link NavigationVirtualTrajectory} belongs to
	 * @param vtName
	 *            the NavigationVirtualTrajectory's name
	 *
	 * @return NavigationVirtualTrajectory for a given MobileRobot and virtual trajectory name if existing, otherwise null
	 * 
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationVirtualTrajectory getVirtualTrajectory(MobileRobot robot, String vtName) throws DataSourceAccessException;

	/**
	 * {@link NavigationRobotType} by from the data source storage.
	 *
	 * @param robotTypeId
	 *            {@link NavigationRobotType} ID
	 *
	 * @return robot type
	 * 
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed or robot type is not found
	 */
	public NavigationRobotType getRobotType(Integer robotTypeId) throws DataSourceAccessException;

	/**
	 * get RobotInstanceType ID of a given Robot Instance ID from database
	 * 
	 * @param robotInstanceID
	 *            robot instance ID
	 * 
	 * @return robot instance type ID
	 * 
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed or robot type is not found
	 */
	public Integer getRobotInstanceTypeId(Integer robotInstanceID) throws DataSourceAccessException;

	/**
	 * get robotinstance hostname of a given robotinstance ID from underlying data source
	 * 
	 * @param robotInstanceID
	 *            robot instance ID
	 * 
	 * @return hostname of robot instance
	 * 
	 */
	public String getRobotInstanceHostname(Integer robotInstanceID) throws DataSourceAccessException;
	
	/**
	 * get robotinstance name of a given robotinstance ID from underlying data source
	 * 
	 * @param robotInstanceID
	 *            robot instance ID
	 * 
	 * @return name of robot instance
	 * 
	 */
	public String getRobotInstanceName(Integer robotInstanceID) throws DataSourceAccessException;

	/**
	 * Gets all {@link NavigationLocation}s, which belongs to a {@link MobileRobot}, from the data source repository.
	 *
	 * @param robot
	 *            the given {@link MobileRobot}
	 * @return list of all {@link NavigationLocation}s, which belongs to the given {@link MobileRobot}
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public List<NavigationLocation> getLocationsByRobot(MobileRobot robot) throws DataSourceAccessException;

	/**
	 * Gets all locations on a map
	 * 
	 * @param mapID
	 *            map ID
	 * 
	 * @return {@link NavigationLocation}s list
	 * 
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public List<NavigationLocation> getLocationsByMapId(Integer mapID) throws DataSourceAccessException;

	/**
	 * Get a {@link NavigationLocation} from map ID and name, regardless of the topMapFlag field value
	 *
	 * @param mapID
	 *            map ID
	 * @param locName
	 *            location name
	 *
	 * @return location with given name on given map
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationLocation getLocation(Integer mapID, String locName) throws DataSourceAccessException;

	/**
	 * Get a {@link NavigationLocation} from location ID
	 *
	 * @param locID
	 *            the ID of the location
	 *
	 * @return the location, if found in the environment, otherwise null
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationLocation getLocation(Integer locID) throws DataSourceAccessException;

	/**
	 * Get {@link NavigationLocation} from location name
	 *
	 * @param locName
	 *            location name specified in touchUp Location and Environment Model
	 * @return location
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationLocation getLocation(String locName) throws DataSourceAccessException;

	/**
	 * Gets a {@link NavigationLocation} from data source repository by a given {@link MobileRobot}, if it exists.
	 *
	 * @param robot
	 *            {@link NavigationLocation}s, which belongs to the {@link MobileRobot}
	 * @param name
	 *            location name specified in touchUp Location and Environment Model
	 * @return returns {@link NavigationLocation} from data source repository by a given {@MobileRobot}, otherwise null
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationLocation getLocation(MobileRobot robot, String name) throws DataSourceAccessException;

	/**
	 * @param mapID
	 *            map ID
	 * @return map information
	 * @throws DataSourceAccessException
	 *             exception on data access failure
	 */
	public NavigationMap getMap(Integer mapID) throws DataSourceAccessException;

	/**
	 * @return all maps from the environment
	 * @throws DataSourceAccessException
	 *             exception on data access failure
	 */
	public Collection<NavigationMap> getMaps() throws DataSourceAccessException;

	/**
	 * Store a {@link NavigationLocation} in the data source repository with a map ID, a pose and a location name
	 *
	 * @param mapID
	 *            map ID
	 * @param pose
	 *            location pose
	 * @param locationName
	 *            location name
	 *
	 * @return location
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationLocation setLocation(Integer mapID, NavigationPose pose, String locationName)
			throws DataSourceAccessException;

	/**
	 * @param newLocation
	 *            location to be added to data source repository (must not contain laser scan)
	 * @return new location with assigned ID
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationLocation updateLocation(NavigationLocation newLocation) throws DataSourceAccessException;

	/**
	 * Updates a {@link NavigationLocation} in the Environment Model repository.
	 *
	 * @param locationID
	 *            ID of location to be updated
	 * @param newPose
	 *            new position for location
	 * @param newLaserScan
	 *            new laser scan for location
	 * @param newMapID
	 *            the new map ID of the old {@link NavigationLocation} located
	 * @param keepOrientation
	 *            the new orientation, true if the orientation should be kept, otherwise false
	 * 
	 * @return updated location with ID and updated laser-snapshot info
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationLocation updateTouchedUpLocation(Integer locationID, NavigationPose newPose,
			NavigationLaserScannerSnapshot newLaserScan, Integer newMapID, Boolean keepOrientation)
			throws DataSourceAccessException;

	/**
	 * Deletes a {@link NavigationLocation} from the data source repository by a given {@link NavigationLocation}.
	 *
	 * @param locationID
	 *            the {@link NavigationLocation}
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public void deleteLocation(Integer locationID) throws DataSourceAccessException;

	/**
	 * Get config schema version from the data source storage.
	 *
	 * @return Config schema version
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationInterfaceVersion getConfigVersion() throws DataSourceAccessException;

	/**
	 * Get environment schema version from the data source storage.
	 *
	 * @return environment schema version
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationInterfaceVersion getEnvironmentVersion() throws DataSourceAccessException;

	/**
	 * Get runtime schema version from the data source storage.
	 *
	 * @return runtime schema version
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationInterfaceVersion getRuntimeVersion() throws DataSourceAccessException;

	/**
	 * Get config properties from data source and specify which entry is an adjustable parameter
	 *
	 * @param variableName
	 *            name of configuration property
	 * @param propertyName
	 *            name of the property to set
	 * @param robotInstanceID
	 *            Argument if the value for target robot instance is desired or a global configuration value
	 *
	 * @return configuration property
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationConfigEntry getConfigParamByRobotInstanceID(String variableName, String propertyName, Integer robotInstanceID)
			throws DataSourceAccessException;

	/**
	 * Get config properties from data source and specify which entry is an adjustable parameter
	 *
	 * @param variableName
	 *            name of variable
	 * @param propertyName
	 *            name of variable property
	 * @param robotTypeID
	 *            variable type
	 * @return returns config property by robot instance ID
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationConfigEntry getConfigParamByRobotTypeID(String variableName, String propertyName, Integer robotTypeID)
			throws DataSourceAccessException;

	/**
	 * Get config properties from data source and specify which entry is an adjustable parameter
	 *
	 * @param configParameterID
	 *            configParameterID
	 * @param robotInstanceID
	 *            robotInstanceID
	 * @return config entry
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationConfigEntry getAdjustParamByEntryID(Integer configParameterID, Integer robotInstanceID)
			throws DataSourceAccessException;

	/**
	 * Get the serial device addresses of a laser device
	 *
	 * @param laserDeviceId
	 *            laser device id
	 * @return laser device
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	public NavigationLaserDevice getLaserDevice(Integer laserDeviceId) throws DataSourceAccessException;

	/**
	 * Gets all {@link NavigationLaserDevice}s, from data source repository.
	 *
	 * @param robotInstanceId
	 *            the robot instance ID
	 * @return list of all {@link NavigationLaserDevice}s from data source repository.
	 *
	 * @throws DataSourceAccessException
	 *             if Data Source cannot be accessed
	 */
	List<NavigationLaserDevice> getLaserDevicesByRobotId(Integer robotInstanceId) throws DataSourceAccessException;

	/**
	 * Gets all {@link NavigationMapZone}s, which belongs to a given map, from the environment model data source repository.
	 *
	 * @param mapId
	 *            the map ID
	 *
	 * @return list of {@link NavigationMapZone}s
	 *
	 * @throws DataSourceAccessException
	 *             if environment model data source cannot be accessed
	 */
	List<NavigationMapZone> getMapZonesByMapId(Integer mapId) throws DataSourceAccessException;

	/**
	 * Inserts the given {@link NavigationMapZone} into the environment model data source repository.
	 *
	 * @param mapZone
	 *            the new map zone
	 * 
	 * @return the ID of the new map zone
	 * 
	 * @throws DataSourceAccessException
	 *             if environment model data source cannot be accessed
	 */
	int insertMapZone(NavigationMapZone mapZone) throws DataSourceAccessException;

	/**
	 * Updates the given {@link NavigationMapZone} in the environment model data source repository.
	 *
	 * @param mapZone
	 *            the changed map zone
	 * 
	 * @throws DataSourceAccessException
	 *             if environment model data source cannot be accessed
	 */
	void updateMapZone(NavigationMapZone mapZone) throws DataSourceAccessException;

	/**
	 * Deletes a {@link NavigationMapZone} from the environment model data source repository.
	 *
	 * @param mapZoneId
	 *            the map zone ID
	 * 
	 * @throws DataSourceAccessException
	 *             if environment model data source cannot be accessed
	 */
	void deleteMapZone(Integer mapZoneId) throws DataSourceAccessException;

}
