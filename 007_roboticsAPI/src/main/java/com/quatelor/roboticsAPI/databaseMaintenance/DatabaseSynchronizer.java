package com.quatelor.roboticsAPI.databaseMaintenance;

import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotSystemSpecialProxy;
import com.quatelor.roboticsAPI.persistenceModel.IPersistenceEngine;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;
import com.quatelor.roboticsAPI.persistenceModel.navigation.IMaintenanceDataSource;
import com.quatelor.roboticsAPI.persistenceModel.navigation.INavigationDataSource;
import com.quatelor.roboticsAPI.persistenceModel.navigation.NavigationPostgresqlDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class synchronizes the Navigation Database with the IBN device or the
 * Navigation Central Database.
 */
public class DatabaseSynchronizer {
	private static final Logger LOG = LoggerFactory
			.getLogger(DatabaseSynchronizer.class);

	// table names must be sorted so that table contents do not violate foreign key constraints
	private final static String[] TABLE_NAMES_CONFIG = { "config.robottype",
			"config.robotinstance", "config.adjust",
			"config.commandinterface", "config.config",
			"config.controllerregistration", "config.laser",
			"config.modulemanagement", "config.payload",
			"config.configversion" };
	private final static String[] TABLE_NAMES_ENVIRONMENT = { "environment.map",
			"environment.mapzone", "environment.mapzoneconfiguration", "environment.location",
			"environment.referencescandata", "environment.matcherparams",
			"environment.referencescanparams", "environment.platformpath", "environment.platformpathpoint",
			"environment.environmentversion" };

	private MobileRobotSystemSpecialProxy _mobileRobotSystem;
	private IMaintenanceDataSource _globalDatabase;
	private boolean _copyFailed;

	/**
	 * Instantiates a new database synchronizer.
	 * 
	 * @param mobileRobotSystem
	 *            the mobile robot system
	 */
	public DatabaseSynchronizer(MobileRobotSystemSpecialProxy mobileRobotSystem) {
		this._mobileRobotSystem = mobileRobotSystem;
		this._globalDatabase = new NavigationPostgresqlDataSource((NavigationPostgresqlDataSource) ((IPersistenceEngine) this._mobileRobotSystem
				.getContext().getEngine(IPersistenceEngine.class))
				.getDataSource(INavigationDataSource.class, "NavDataSrc"));
	}

	/**
	 * Copy environment and configuration data from the Navigation Central
	 * Database to the IBN device.
	 * 
	 * @param ibnIp
	 *            the ibn address
	 * 
	 */
	public void syncGlobalToIbn(String ibnIp) {
		IMaintenanceDataSource ibnDatabase = new NavigationPostgresqlDataSource((NavigationPostgresqlDataSource) ((IPersistenceEngine) this._mobileRobotSystem
				.getContext().getEngine(IPersistenceEngine.class))
				.getDataSource(INavigationDataSource.class, "NavDataSrc"));
		ibnDatabase.setIp(ibnIp);
		try {
			connectToDataSource(this._globalDatabase);
			connectToDataSource(ibnDatabase);
			ibnDatabase.beginTransaction();
			this._copyFailed = false;
			copyMapObjects(this._globalDatabase, ibnDatabase);
			deleteTables(TABLE_NAMES_ENVIRONMENT, ibnDatabase,true);
			deleteTables(TABLE_NAMES_CONFIG, ibnDatabase,true);
			copyTables(TABLE_NAMES_CONFIG, this._globalDatabase, ibnDatabase);
			copyTables(TABLE_NAMES_ENVIRONMENT, this._globalDatabase,
					ibnDatabase);
			if (this._copyFailed)
				throw new DataSourceAccessException("Could not copy tables.");
			ibnDatabase.commit();
		} catch (DataSourceAccessException e) {
			LOG.warn("Datasource error:", e);
		} finally {
			this._globalDatabase.close();
			ibnDatabase.close();
		}
	}

	/**
	 * Copy environment and configuration data from the IBN device to the
	 * Navigation Central Database.
	 * 
	 * @param ibnIp
	 *            the ibn address
	 * 
	 */
	public void syncIbnToGlobal(String ibnIp) {
		IMaintenanceDataSource ibnDatabase = new NavigationPostgresqlDataSource((NavigationPostgresqlDataSource) ((IPersistenceEngine) this._mobileRobotSystem
				.getContext().getEngine(IPersistenceEngine.class))
				.getDataSource(INavigationDataSource.class, "NavDataSrc"));
		ibnDatabase.setIp(ibnIp);
		try {
			connectToDataSource(this._globalDatabase);
			connectToDataSource(ibnDatabase);
			this._globalDatabase.beginTransaction();
			this._copyFailed = false;
			copyMapObjects(ibnDatabase, this._globalDatabase);
			deleteTables(TABLE_NAMES_ENVIRONMENT, this._globalDatabase, true);
			deleteTables(TABLE_NAMES_CONFIG, this._globalDatabase, true);
			copyTables(TABLE_NAMES_CONFIG, ibnDatabase, this._globalDatabase);
			copyTables(TABLE_NAMES_ENVIRONMENT, ibnDatabase,
					this._globalDatabase);
			if (this._copyFailed)
				throw new DataSourceAccessException("Could not copy tables.");
			this._globalDatabase.commit();
		} catch (DataSourceAccessException e) {
			LOG.warn("Datasource error:", e);
		} finally {
			this._globalDatabase.close();
			ibnDatabase.close();
		}
	}

	/**
	 * Download configuration and environment data from the Navigation Central
	 * Database to the mobile platform.
	 * 
	 * @param robotInstanceId
	 *            the synchronized robot instance id
	 * @param restartModules
	 *            whether a restart is requested if the configuration differs
	 * 
	 */
	public void syncGlobalToRobot(Integer robotInstanceId,
			Boolean restartModules) {
		syncDbToRobot(this._globalDatabase, robotInstanceId,
				restartModules);
	}

	/**
	 * Download configuration and environment data from the IBN device to the
	 * mobile platform.
	 * 
	 * @param ibnIp
	 *            the ibn address
	 * @param robotInstanceId
	 *            the synchronized robot instance id
	 * @param restartModules
	 *            whether a restart is requested if the configuration differs
	 * 
	 */
	public void syncIbnToRobot(String ibnIp, Integer robotInstanceId,
			Boolean restartModules) {
		IMaintenanceDataSource ibnDatabase = new NavigationPostgresqlDataSource((NavigationPostgresqlDataSource) ((IPersistenceEngine) this._mobileRobotSystem
				.getContext().getEngine(IPersistenceEngine.class))
				.getDataSource(INavigationDataSource.class, "NavDataSrc"));
		ibnDatabase.setIp(ibnIp);
		syncDbToRobot(ibnDatabase, robotInstanceId, restartModules);
	}

	/**
	 * Download configuration and environment data from the database to the
	 * mobile platform.
	 * 
	 * @param db
	 *            the database
	 * @param synchronizedRobotInstanceId
	 *            the synchronized robot instance id
	 * @param restartRobotInstance
	 *            whether a restart is requested if the configuration differs
	 * 
	 */
	private void syncDbToRobot(IMaintenanceDataSource db,
			Integer synchronizedRobotInstanceId, Boolean restartRobotInstance) {
		boolean restart = false;
		IMaintenanceDataSource robotDatabase = new NavigationPostgresqlDataSource((NavigationPostgresqlDataSource) ((IPersistenceEngine) this._mobileRobotSystem
				.getContext().getEngine(IPersistenceEngine.class))
				.getDataSource(INavigationDataSource.class, "NavDataSrc"));
		try {
			connectToDataSource(db);
			String robotInstanceHostname = db
					.getRobotInstanceHostname(synchronizedRobotInstanceId);
			Integer robotInstanceTypeId = db
					.getRobotInstanceTypeId(synchronizedRobotInstanceId);
			robotDatabase.setIp(robotInstanceHostname);
			connectToDataSource(robotDatabase);
			restart = configTablesOnRobotDiffer(db, robotDatabase,
					synchronizedRobotInstanceId, robotInstanceTypeId);
			robotDatabase.beginTransaction();
			this._copyFailed = false;
			copyMapObjects(db, robotDatabase);
			deleteTables(TABLE_NAMES_ENVIRONMENT, robotDatabase, true);
			deleteTables(TABLE_NAMES_CONFIG, robotDatabase, true);
			copyTableToRobot(db, robotDatabase, "config.robottype",
					"WHERE robottypeid = " + robotInstanceTypeId);
			copyTableToRobot(db, robotDatabase, "config.robotinstance",
					"WHERE robotinstanceid = "
							+ synchronizedRobotInstanceId);
			copyTableToRobot(db, robotDatabase, "config.adjust",
					"WHERE robotinstanceid = "
							+ synchronizedRobotInstanceId);
			copyTableToRobot(db, robotDatabase, "config.commandinterface",
					"WHERE robottypeid = " + robotInstanceTypeId);
			copyTableToRobot(db, robotDatabase, "config.config",
					"WHERE robottypeid = " + robotInstanceTypeId);
			copyTableToRobot(db, robotDatabase,
					"config.controllerregistration",
					"WHERE robottypeid = " + robotInstanceTypeId);
			copyTableToRobot(db, robotDatabase, "config.laser",
					"WHERE robottypeid = " + robotInstanceTypeId);
			copyTableToRobot(db, robotDatabase, "config.modulemanagement",
					"WHERE robottypeid = " + robotInstanceTypeId);
			copyTableToRobot(db, robotDatabase, "config.payload",
					"WHERE robottypeid = " + robotInstanceTypeId);
			copyTableToRobot(db, robotDatabase, "config.configversion", "");
			copyTableToRobot(db, robotDatabase, "environment.map", "");
			copyTableToRobot(db, robotDatabase, "environment.mapzone", "");
			copyTableToRobot(db, robotDatabase, "environment.mapzoneconfiguration", "");
			copyTableToRobot(db, robotDatabase, "environment.location", "");
			copyTableToRobot(db, robotDatabase, "environment.referencescandata",
					"");
			copyTableToRobot(db, robotDatabase, "environment.matcherparams", "");
			copyTableToRobot(db, robotDatabase,
					"environment.referencescanparams", "");
			copyTableToRobot(db, robotDatabase, "environment.platformpath", "");
			copyTableToRobot(db, robotDatabase,
					"environment.platformpathpoint", "");
			copyTableToRobot(db, robotDatabase,
					"environment.environmentversion", "");
			if (this._copyFailed)
				throw new DataSourceAccessException("Could not copy tables.");
			robotDatabase.commit();
		} catch (DataSourceAccessException e) {
			LOG.warn("Datasource error:", e);
		} finally {
			db.close();
			robotDatabase.close();
		}
		if ((restartRobotInstance.booleanValue())
				&& (restart))
			LOG.info("Restarting robot with id "
					+ synchronizedRobotInstanceId);
	}

	/**
	 * Delete tables.
	 * 
	 * @param tableNames
	 *            the table names
	 * @param dataSource
	 *            the data source
	 * @param reverse
	 *            the sorting order
	 */
	private void deleteTables(String[] tableNames,
			IMaintenanceDataSource dataSource, boolean reverse) {
		try {
			if (!reverse) {
				for (int i = 0; i < tableNames.length; i++) {
					dataSource.deleteFromTable(tableNames[i], "");
				}
			} else {
				for (int i = tableNames.length - 1; i >= 0; i--) {
					dataSource.deleteFromTable(tableNames[i], "");
				}
			}
		} catch (DataSourceAccessException e) {
			LOG.warn("Datasource error:", e);
		}
	}

	/**
	 * Copy table contents between data sources.
	 * 
	 * @param tableNames
	 *            the table names
	 * @param fromDataSource
	 *            the source data source
	 * @param toDataSource
	 *            the destination data source
	 */
	private void copyTables(String[] tableNames,
			IMaintenanceDataSource fromDataSource,
			IMaintenanceDataSource toDataSource) {
		try {
			ByteArrayOutputStream output = null;
			ByteArrayInputStream input = null;
			for (int i = 0; i < tableNames.length; i++) {
				output = fromDataSource.copyOut(tableNames[i], "");
				input = new ByteArrayInputStream(output.toByteArray());
				toDataSource.copyIn(tableNames[i], input);
			}
		} catch (DataSourceAccessException e) {
			LOG.warn("Datasource error:", e);
			this._copyFailed = true;
		}
	}

	/**
	 * Copy table from data source to mobile platform.
	 *
	 * @param fromDataSource
	 *            the source data source
	 * @param toDataSource
	 *            the destination data source
	 * @param tableName
	 *            the table name
	 * @param filterString
	 *            the filter string
	 */
	private void copyTableToRobot(IMaintenanceDataSource fromDataSource,
			IMaintenanceDataSource toDataSource, String tableName,
			String filterString) {
		try {
			ByteArrayOutputStream output = null;
			ByteArrayInputStream input = null;
			output = fromDataSource.copyOut(tableName, filterString);
			input = new ByteArrayInputStream(output.toByteArray());
			toDataSource.copyIn(tableName, input);
		} catch (DataSourceAccessException e) {
			LOG.warn("Datasource error:", e);
			this._copyFailed = true;
		}
	}

	/**
	 * Copy the maps' large objects, keeping their ids, in place of the ones the
	 * destination's maps hold.
	 *
	 * @param fromDataSource
	 *            the source data source
	 * @param toDataSource
	 *            the destination data source
	 * @throws DataSourceAccessException
	 */
	private void copyMapObjects(IMaintenanceDataSource fromDataSource,
			IMaintenanceDataSource toDataSource) throws DataSourceAccessException {
		Connection to = ((NavigationPostgresqlDataSource) toDataSource).getDbConnection();
		try (Statement unlink = to.createStatement();
				Statement from = ((NavigationPostgresqlDataSource) fromDataSource).getDbConnection().createStatement();
				PreparedStatement create = to.prepareStatement("SELECT lo_from_bytea(?, ?)")) {
			unlink.executeQuery("SELECT lo_unlink(mapoid) FROM environment.map WHERE mapoid IN (SELECT oid FROM pg_largeobject_metadata)");
			ResultSet maps = from.executeQuery("SELECT mapoid, lo_get(mapoid) FROM environment.map");
			while (maps.next()) {
				create.setLong(1, maps.getLong(1));
				create.setBytes(2, maps.getBytes(2));
				create.executeQuery();
			}
		} catch (SQLException e) {
			throw new DataSourceAccessException("SQL Error copying the maps' large objects", e);
		}
	}

	/**
	 * Tables differ.
	 *
	 * @param dataSource1
	 *            the data source 1
	 * @param dataSource2
	 *            the data source 2
	 * @param tableName
	 *            the table name
	 * @param filterString
	 *            the filter string
	 * @return true, if the table contents differ
	 */
	private boolean tablesDiffer(IMaintenanceDataSource dataSource1,
			IMaintenanceDataSource dataSource2, String tableName,
			String filterString) {
		try {
			ByteArrayOutputStream output1 = null;
			ByteArrayOutputStream output2 = null;
			output1 = dataSource1.copyOut(tableName, filterString);
			output2 = dataSource2.copyOut(tableName, filterString);
			byte[] output1ByteArr = output1.toByteArray();
			byte[] output2ByteArr = output2.toByteArray();
			if (output1ByteArr.length != output2ByteArr.length)
				return true;
			for (int i = 0; i < output1ByteArr.length; i++) {
				if (output1ByteArr[i] != output2ByteArr[i])
					return true;
			}
		} catch (DataSourceAccessException e) {
			LOG.warn("Datasource error:", e);
			return true;
		}
		return false;
	}

	/**
	 * Check if configuration data in both databases differs.
	 *
	 * @param fromDataSource
	 *            the data source 1
	 * @param toDataSource
	 *            the data source 2
	 * @param robotInstanceId
	 *            the synchronized robot instance id
	 * @param robotTypeId
	 *            the synchronized robot type id
	 * @return true, if the table contents differ
	 */
	private boolean configTablesOnRobotDiffer(
			IMaintenanceDataSource fromDataSource,
			IMaintenanceDataSource toDataSource, Integer robotInstanceId,
			Integer robotTypeId) {
		if (tablesDiffer(fromDataSource, toDataSource, "config.configversion",
				""))
			return true;
		if (tablesDiffer(fromDataSource, toDataSource, "config.robottype",
				"WHERE robottypeid = " + robotTypeId))
			return true;
		if (tablesDiffer(fromDataSource, toDataSource, "config.robotinstance",
				"WHERE robotinstanceid = " + robotInstanceId))
			return true;
		if (tablesDiffer(fromDataSource, toDataSource, "config.adjust",
				"WHERE robotinstanceid = " + robotInstanceId))
			return true;
		if (tablesDiffer(fromDataSource, toDataSource, "config.commandinterface",
				"WHERE robottypeid = " + robotTypeId))
			return true;
		if (tablesDiffer(fromDataSource, toDataSource, "config.config",
				"WHERE robottypeid = " + robotTypeId))
			return true;
		if (tablesDiffer(fromDataSource, toDataSource, "config.controllerregistration",
				"WHERE robottypeid = " + robotTypeId))
			return true;
		if (tablesDiffer(fromDataSource, toDataSource, "config.laser",
				"WHERE robottypeid = " + robotTypeId))
			return true;
		if (tablesDiffer(fromDataSource, toDataSource, "config.modulemanagement",
				"WHERE robottypeid = " + robotTypeId))
			return true;
		if (tablesDiffer(fromDataSource, toDataSource, "config.payload",
				"WHERE robottypeid = " + robotTypeId))
			return true;
		return false;
	}

	/**
	 * Connect to data source.
	 *
	 * @param dataSource
	 *            the data source
	 * @throws DataSourceAccessException
	 */
	private void connectToDataSource(IMaintenanceDataSource dataSource)
			throws DataSourceAccessException {
		if (!dataSource.checkAliveQuery()) {
			LOG.info("Connecting to data source " + dataSource.getName() + "...");
			dataSource.connect();
			if (!dataSource.checkAliveQuery()) {
				LOG.warn("Connecting to data source failed.");
				throw new DataSourceAccessException("Could not open data source.");
			} else {
				LOG.info("Connecting to data source was successful.");
			}
		}
	}
}
