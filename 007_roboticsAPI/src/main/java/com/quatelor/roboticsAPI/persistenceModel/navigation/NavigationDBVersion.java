package com.quatelor.roboticsAPI.persistenceModel.navigation;

import com.quatelor.roboticsAPI.navigation.NavigationInterfaceVersion;

/**
 * Class containing the current schema versions of
 * tables the Navigation data source expects in a Navigation Data Base.
 */
public class NavigationDBVersion
{

	/**
	 * The current expected configuration schema version from navigation data source
	 */
	private final NavigationInterfaceVersion _configSchemaVersion = new NavigationInterfaceVersion(Integer.valueOf(0), Integer.valueOf(3));

	/**
	 * The current expected environment schema version from navigation data source
	 */
	private final NavigationInterfaceVersion _environmentSchemaVersion = new NavigationInterfaceVersion(Integer.valueOf(0), Integer.valueOf(3));

	/**
	 * The current expected runtime schema version from navigation data source
	 */
	private final NavigationInterfaceVersion _runtimeSchemaVersion = new NavigationInterfaceVersion(Integer.valueOf(0), Integer.valueOf(1));

	/**
	 * Gets the config schema version.
	 *
	 * @return the config schema version
	 */
	public NavigationInterfaceVersion getConfigSchemaVersion()
	{
		return _configSchemaVersion;
	}

	/**
	 * Gets the environment schema version.
	 *
	 * @return the environment schema version
	 */
	public NavigationInterfaceVersion getEnvironmentSchemaVersion()
	{
		return _environmentSchemaVersion;
	}

	/**
	 * Gets the runtime schema version.
	 *
	 * @return the runtime schema version
	 */
	public NavigationInterfaceVersion getRuntimeSchemaVersion()
	{
		return _runtimeSchemaVersion;
	}
}
