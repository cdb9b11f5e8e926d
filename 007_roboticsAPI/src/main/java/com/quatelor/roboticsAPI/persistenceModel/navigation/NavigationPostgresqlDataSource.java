/*
 * Stores and loads robot navigation data in a PostgreSQL database. The data covers locations with
 * their laser reference scans, maps kept as large objects, virtual trajectories and their points,
 * map zones with one configuration per robot type, robot instances and types, laser devices and
 * config parameters. There are also maintenance operations: copying tables in and out, deleting
 * rows, transactions and repairing sequences. Every query runs on the single connection returned
 * by the parent's getDbConnection. Each failure is wrapped in DataSourceAccessException, and
 * statements are closed in finally blocks. Several methods switch that connection's autocommit
 * flag off and back on, so they share transaction state with beginTransaction and commit.
 */
package com.quatelor.roboticsAPI.persistenceModel.navigation;

import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.MobileRobotType;
import com.quatelor.roboticsAPI.navigation.NavigationConfigEntry;
import com.quatelor.roboticsAPI.navigation.NavigationInterfaceVersion;
import com.quatelor.roboticsAPI.navigation.NavigationLaserDevice;
import com.quatelor.roboticsAPI.navigation.NavigationLaserScan;
import com.quatelor.roboticsAPI.navigation.NavigationLaserScannerSnapshot;
import com.quatelor.roboticsAPI.navigation.NavigationLocation;
import com.quatelor.roboticsAPI.navigation.NavigationMap;
import com.quatelor.roboticsAPI.navigation.NavigationMapZone;
import com.quatelor.roboticsAPI.navigation.NavigationMapZoneConfig;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.NavigationRobotInstance;
import com.quatelor.roboticsAPI.navigation.NavigationRobotType;
import com.quatelor.roboticsAPI.navigation.NavigationTrailerType;
import com.quatelor.roboticsAPI.navigation.NavigationVirtualTrajectory;
import com.quatelor.roboticsAPI.navigation.NavigationVirtualTrajectoryPoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.postgresql.PGConnection;
import org.postgresql.copy.CopyManager;
import org.postgresql.core.BaseConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns rows from the config, environment and localruntime schemas into navigation model objects,
 * and writes those objects back. Most write methods finish by reading the stored row back through
 * a lookup method, so callers get database-assigned ids. Switching autocommit back on commits any
 * open work under the JDBC rules. As a result, getMap, copyOut and the map zone write methods end
 * a transaction that a caller opened with beginTransaction.
 */
public class NavigationPostgresqlDataSource extends PostgresqlDataSource implements INavigationDataSource,
    IMaintenanceDataSource {

    /**
     * One logger for the class, used for version mismatches, unreadable maps, copy errors and
     * sequence repairs.
     */
    private final static Logger LOG = LoggerFactory.
                                      getLogger(NavigationPostgresqlDataSource.class);

    /**
     * Holds the schema versions this code expects. checkDataBaseVersion compares them with the
     * versions stored in the three schemas' version tables.
     */
    private final NavigationDBVersion myVersion;

    /**
     * Builds the connection state through the parent's no-argument constructor and creates its own
     * set of expected versions.
     */
    public NavigationPostgresqlDataSource() {
        super();
        myVersion = new NavigationDBVersion();
    }

    /**
     * Hands the other data source to the parent copy constructor, which takes over whatever
     * connection state the parent keeps. The expected versions are built afresh and are not taken
     * from the source object.
     */
    public NavigationPostgresqlDataSource(final NavigationPostgresqlDataSource dataSource)
        {
        super(dataSource);
        myVersion = new NavigationDBVersion();
    }

    /**
     * Checks the schemas in a fixed order: config, then environment, then runtime. It stops at the
     * first mismatch, logs both versions and returns false. It returns true only when all three
     * pass isVersionMatchingAsServer.
     */
    @Override
    public Boolean checkDataBaseVersion() throws DataSourceAccessException {
        NavigationInterfaceVersion dbVersion = getConfigVersion();

        if (!(myVersion.getConfigSchemaVersion().isVersionMatchingAsServer(dbVersion))) {
            LOG.error("Version of config schema is not matching! My Version: " +
                      myVersion.getConfigSchemaVersion().toString() +
                      " currentDB version: " +
                      dbVersion.toString());
            return false;
        }

        // The local variable is reused for each schema, so every log message shows only the
        // version of the schema that failed.
        dbVersion = getEnvironmentVersion();

        if (!(myVersion.getEnvironmentSchemaVersion().
              isVersionMatchingAsServer(dbVersion))) {
            LOG.error("Version of environmet schema is not matching! My Version: " +
                      myVersion.getEnvironmentSchemaVersion().toString() +
                      " currentDB version: " +
                      dbVersion.toString());
            return false;
        }

        dbVersion = getRuntimeVersion();

        if (!(myVersion.getRuntimeSchemaVersion().isVersionMatchingAsServer(dbVersion))) {
            LOG.error("Version of runtime schema is not matching! My Version: " +
                      myVersion.getRuntimeSchemaVersion().toString() +
                      " currentDB version: " +
                      dbVersion.toString());
            return false;
        }

        return true;
    }

    /**
     * Always false, so callers may use every write and maintenance method on this source.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * The LEFT JOIN returns one row per binding point of the trailer type. A trailer with no
     * binding points still gets exactly one row, with NULL in every bindingpoint column. The
     * trailer's own columns are read from the first row only, because they repeat on every row.
     */
    @Override
    public NavigationTrailerType getTrailerDataByTrailerTypeId(
        final Integer trailerTypeId) throws DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            String query = "SELECT ";
            query += "* ";
            query += "FROM config.trailer LEFT JOIN config.bindingpoint ";
            query += "ON config.trailer.trailertypeid = config.bindingpoint.trailertypeid ";
            query += "WHERE config.trailer.trailertypeid = ?";

            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, trailerTypeId);

            rs = ps.executeQuery();

            // Moves onto the first row. The trailer attributes and the first binding point both
            // come from this row before the loop reads the rest.
            rs.next();
            final int entryId = rs.getInt("entryid");
            final int robottypeId = rs.getInt("robottypeid");
            final int trailertypeId = rs.getInt("trailertypeid");
            final String trailerName = rs.getString("trailername");
            final double mass = rs.getDouble("mass");
            final double height = rs.getDouble("height");
            final String trailerPolygon = rs.getString("trailerpolygonvertices");
            final String pillarPolygon = rs.getString("pillarpolygonvertices");
            final String pillarWidth = rs.getString("pillarwidth");
            final String trailerfrontPoses = rs.getString("trailerfrontposes");

            NavigationTrailerType trailer = new NavigationTrailerType(entryId,
                robottypeId, trailertypeId, trailerName, mass, height,
                trailerPolygon, trailerfrontPoses, pillarPolygon, pillarWidth);

            // If there is no binding point --> one iteration
            int bindingPointId = rs.getInt("bindingpointid");
            // Needed because getInt returns 0 for SQL NULL. Without the wasNull test, a trailer
            // with no binding points would get a binding point with id 0 and zero coordinates.
            final boolean hasBindingPoint = !rs.wasNull();
            double x = rs.getDouble("trailerbindingx");
            double y = rs.getDouble("trailerbindingy");
            // The database stores trailerbindingtheta in degrees and the model holds radians. For
            // example, 90 becomes about 1.5708 through NavigationCommon.deg2rad.
            double theta = NavigationCommon.deg2rad(rs.getDouble(
                    "trailerbindingtheta"));
            double odoX = rs.getDouble("odocenteroffsetx");
            double odoY = rs.getDouble("odocenteroffsety");

            if (hasBindingPoint) {
                trailer.addTrailerBindingPoint(bindingPointId, x, y, theta, odoX, odoY);
            }

            // Each further row of the join is one more binding point of the same trailer. These
            // rows exist only when the trailer has at least two binding points, so no NULL check
            // is needed here.
            while (rs.next()) {
                bindingPointId = rs.getInt("bindingpointid");
                x = rs.getDouble("trailerbindingx");
                y = rs.getDouble("trailerbindingy");
                theta = NavigationCommon.deg2rad(rs.getDouble("trailerbindingtheta"));
                odoX = rs.getDouble("odocenteroffsetx");
                odoY = rs.getDouble("odocenteroffsety");

                trailer.addTrailerBindingPoint(bindingPointId, x, y, theta, odoX, odoY);
            }

            return trailer;
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying trailer/bindingpoint data!", e);
        } finally {
            // Closing the statement also closes its result set under JDBC, which is why rs is
            // never closed on its own.
            closeQuietly(ps);
        }
    }

    /**
     * Reads only the ids, then builds each location with getLocation(Integer). That costs two
     * extra queries per location, but each result carries its sensor-data flag.
     */
    @Override
    public List<NavigationLocation> getAllLocations() throws DataSourceAccessException {
        List<NavigationLocation> locations = new ArrayList<NavigationLocation>();
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = getDbConnection().createStatement();
            rs = stmt.executeQuery("SELECT locationid FROM environment.location");

            while (rs.next()) {
                final int locationId = rs.getInt("locationid");
                final NavigationLocation location = getLocation(
                        locationId);
                // getLocation returns null when no row has the id. That is turned into an error
                // here instead of leaving a null entry in the list. The catch below wraps this
                // exception once more.
                if (location == null) {
                    throw new DataSourceAccessException("Error retrieving location id " +
                                                        locationId);
                }
                locations.add(location);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying all locations!", e);
        } finally {
            closeQuietly(stmt);
        }

        return locations;
    }

    /**
     * Same per-id loading as getAllLocations, limited to locations whose mapid equals the
     * argument. An unknown map id yields an empty list, not an error.
     */
    @Override
    public List<NavigationLocation> getLocationsByMapId(final Integer mapId) throws
        DataSourceAccessException {
        List<NavigationLocation> locations = new ArrayList<NavigationLocation>();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String query = "SELECT locationid FROM environment.location WHERE mapid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapId);

            rs = ps.executeQuery();

            while (rs.next()) {
                final int locationId = rs.getInt("locationid");
                final NavigationLocation location = getLocation(
                        locationId);
                if (location == null) {
                    throw new DataSourceAccessException("Error retrieving location id " +
                                                        locationId);
                }
                locations.add(location);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying all locations for map id " +
                                                mapId, e);
        } finally {
            closeQuietly(ps);
        }

        return locations;
    }

    @Override
    public List<NavigationLocation> getLocationsByRobot(final MobileRobot robot)
        throws DataSourceAccessException {
        // Uses the map the robot's state currently reports, so the result changes when the robot
        // switches maps.
        return getLocationsByMapId(robot.getState().getMapId());
    }

    /**
     * Resolves map id plus name to a location id, then delegates to getLocation(Integer) for the
     * full object and sensor flag. It returns null when nothing matches. If several rows share map
     * and name, the first row the database returns is used.
     */
    @Override
    public NavigationLocation getLocation(final Integer mapId, final String locName) throws
        DataSourceAccessException {
        NavigationLocation location = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String query = "SELECT locationid FROM environment.location " +
                           "WHERE mapid = ? AND name = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapId);
            ps.setString(2, locName);

            rs = ps.executeQuery();

            if (rs.next() == false) {
                // no location found using the given Map ID and location
                // name
                return location;
            }

            final int locationId = rs.getInt("locationid");
            return getLocation(locationId);
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying location \"" +
                                                locName + "\"" + " for map id " +
                                                mapId, e);
        } finally {
            closeQuietly(ps);
        }
    }

    /**
     * Looks the name up across all maps. With equal names on different maps, the first row
     * returned decides which location is given back.
     */
    @Override
    public NavigationLocation getLocation(final String locName) throws
        DataSourceAccessException {
        NavigationLocation location = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String query = "SELECT locationid FROM environment.location " +
                           "WHERE name = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setString(1, locName);

            rs = ps.executeQuery();

            if (rs.next() == false) {
                // no location found using the given location name
                return location;
            }

            final int locationId = rs.getInt("locationid");
            return getLocation(locationId);
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying location \"" +
                                                locName, e);
        } finally {
            closeQuietly(ps);
        }
    }

    @Override
    public NavigationLocation getLocation(
        final MobileRobot robot, final String locName)
        throws DataSourceAccessException {
        // The robot's current map id narrows the lookup, so the same name can resolve to different
        // locations on different maps.
        final Integer mapId = robot.getState().getMapId();
        return getLocation(mapId, locName);
    }

    /**
     * Builds the location from environment.location, then sets withSensorData when at least one
     * environment.finelocalizationparams row refers to the same id. It returns null when the id
     * does not exist.
     */
    @Override
    public NavigationLocation getLocation(final Integer locationID) throws
        DataSourceAccessException {
        NavigationLocation location = null;

        PreparedStatement ps = null;
        ResultSet rs = null;

        PreparedStatement ps2 = null;
        ResultSet rs2 = null;

        try {
            String query = "SELECT * FROM environment.location WHERE locationid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, locationID);

            // The second statement is prepared before the first query runs, and it is executed
            // once for each location row found.
            query = "SELECT * FROM environment.finelocalizationparams WHERE locationid = ?";
            ps2 = getDbConnection().prepareStatement(query);

            rs = ps.executeQuery();

            while (rs.next()) {
                final int locId = rs.getInt("locationid");
                final int locMapId = rs.getInt("mapid");
                final String locName = rs.getString("name");
                final double x = rs.getDouble("posx");
                final double y = rs.getDouble("posy");
                final double theta = rs.getDouble("postheta");

                final NavigationPose locPose = new NavigationPose(x, y, theta);

                location = new NavigationLocation(locId, locMapId, locName, locPose);

                // The location has sensor data if fine localization params exist for it
                ps2.setInt(1, locationID);
                rs2 = ps2.executeQuery();

                if (rs2.next()) {
                    location.setWithSensorData(true);
                }
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying location with location id " + locationID, e);
        } finally {
            closeQuietly(ps);
            // Closes the second statement as well, which also releases rs2. The finally block
            // releases both statements whichever step failed.
            closeQuietly(ps2);
        }
        return location;
    }

    /**
     * Inserts the location, letting PostgreSQL turn the 'now' literal into the current timestamp
     * for lasttime. It then reads the row back by map id and name to obtain the generated
     * locationid. The returned object is the new row only when that name is unique on the map.
     */
    @Override
    public NavigationLocation setLocation(
        final Integer mapId, final NavigationPose locPose, final String locName)
        throws DataSourceAccessException {
        PreparedStatement ps = null;

        try {
            // Add location to DB
            String query = "INSERT INTO environment.location (mapid, name, posx, " +
                           "posy, postheta, lasttime) VALUES (?, ?, ?, ?, ?, 'now')";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapId);
            ps.setString(2, locName);
            ps.setDouble(3, locPose.getX());
            ps.setDouble(4, locPose.getY());
            ps.setDouble(5, locPose.getTheta());
            ps.execute();
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error storing location" +
                                                " \"" + locName + "\" for map id " +
                                                mapId, e);
        } finally {
            closeQuietly(ps);
        }
        // Runs after the finally block, so the insert statement is already closed when the
        // location is read back.
        return getLocation(mapId, locName);
    }

    /*
     * Update a location and return fresh location with updated params
     */
    @Override
    public NavigationLocation updateLocation(
        final NavigationLocation locToUpdate)
        throws DataSourceAccessException {
        // Removes the location's fine localization parameters and reference scan data, then
        // overwrites map, name and pose. After this call getLocation reports no sensor data until
        // new scan data is stored. The three statements run in whatever autocommit mode the
        // connection is in. With autocommit on, a failure in the UPDATE leaves the two deletions
        // in place.
        PreparedStatement ps = null;

        try {
            /* First, delete the associated FineLocalizationParams */
            String query = "DELETE FROM environment.finelocalizationparams " +
                           "WHERE locationid =  ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, locToUpdate.getLocId());
            ps.execute();

            // The statement is closed before ps is reassigned. The finally block only closes the
            // last statement held in ps, so without this the earlier ones would stay open.
            closeQuietly(ps);
            /* Also delete the associated reference laser scanner data */
            query = "DELETE FROM environment.referencescandata " +
                    "WHERE locationid =  ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, locToUpdate.getLocId());
            ps.execute();

            closeQuietly(ps);
            /* Then update location in DB */
            query = "UPDATE environment.location SET mapid = ?, name = ?, " +
                    "posx = ?, posy = ?, postheta = ? WHERE locationid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, locToUpdate.getMapId());
            ps.setString(2, locToUpdate.getLocName());
            ps.setDouble(3, locToUpdate.getLocPose().getX());
            ps.setDouble(4, locToUpdate.getLocPose().getY());
            ps.setDouble(5, locToUpdate.getLocPose().getTheta());
            ps.setInt(6, locToUpdate.getLocId());
            ps.execute();
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error updating location" +
                                                " \"" + locToUpdate.getLocName() +
                                                "\" for map id " +
                                                locToUpdate.getMapId(), e);
        } finally {
            closeQuietly(ps);
        }
        // Reads the location back by its possibly changed map id and name, so the result reflects
        // the stored row, including the sensor flag that is now false.
        return getLocation(locToUpdate.getMapId(), locToUpdate.getLocName());
    }

    /**
     * Deletes only the row in environment.location. This method does not touch rows in other
     * tables that carry the same locationid.
     */
    @Override
    public void deleteLocation(final Integer locationId) throws
        DataSourceAccessException {
        PreparedStatement ps = null;
        try {
            String query = "DELETE FROM environment.location WHERE locationid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, locationId);
            ps.execute();
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error deleting location"
                                                + " with id: "
                                                + locationId + "!", e);
        } finally {
            closeQuietly(ps);
        }
    }

    /**
     * Reads the map's large object, whose oid is in mapoid, in full and parses its bytes with
     * NavigationMap.createMap. The PostgreSQL driver only allows large object access inside a
     * transaction, hence the switch to autocommit off. Returns null when the id has no row. If the
     * id had several rows, the last one would win.
     */
    @Override
    public NavigationMap getMap(final Integer mapId) throws DataSourceAccessException {
        NavigationMap currentMap = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            getDbConnection().setAutoCommit(false);
            final LargeObjectManager loObMng =
                ((org.postgresql.PGConnection) this.getDbConnection()).getLargeObjectAPI();
            ps = getDbConnection().prepareStatement("SELECT * FROM environment.map WHERE mapid = ?");
            ps.setInt(1, mapId);

            rs = ps.executeQuery();

            while (rs.next()) {
                final long mapOID = rs.getLong("mapoid");
                // Opens the object read-only, then reads lObj.size() bytes in one call into a
                // buffer of exactly that size.
                final LargeObject lObj = loObMng.open(mapOID, LargeObjectManager.READ);
                final byte buf[] = new byte[lObj.size()];
                lObj.read(buf, 0, lObj.size());
                // new String(buf) decodes with the JVM's default charset, so the map text must be
                // stored in a charset that default can decode.
                currentMap = NavigationMap.createMap(new String(buf), mapId);
                lObj.close();
            }
            // Ends the read transaction on success. On failure the catch rolls back, and the
            // finally block turns autocommit on again quietly.
            getDbConnection().setAutoCommit(true);
        } catch (Exception e) {
            rollbackQuietly();
            throw new DataSourceAccessException("SQL Error querying map with map id " +
                                                mapId, e);
        } finally {
            closeQuietly(ps);
            setAutocommitQuietly(true);
        }

        return currentMap;
    }

    /**
     * Receives all defined maps from the environment database. Only works if all
     * maps parse successfully!
     *
     * @return the collection of maps
     * @throws DataSourceAccessException passed on from any called function
     */
    @Override
    public Collection<NavigationMap> getMaps() throws DataSourceAccessException {
        List<NavigationMap> currentMap = new ArrayList<NavigationMap>();
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            // Large object reads need a transaction, so autocommit is switched off for the whole
            // loop. It is switched back on after the last row.
            getDbConnection().setAutoCommit(false);
            final LargeObjectManager loObMng =
                ((PGConnection) this.getDbConnection()).getLargeObjectAPI();
            ps = getDbConnection().prepareStatement("SELECT * FROM environment.map");

            rs = ps.executeQuery();

            while (rs.next()) {
                final long mapOID = rs.getLong("mapoid");
                final int mapID = rs.getInt("mapID");
                LargeObject lObj = null;
                // A savepoint for each map keeps one unreadable large object from aborting the
                // whole transaction. In PostgreSQL a failed command makes every later command fail
                // until a rollback. Rolling back to the savepoint lets the loop go on with the
                // next map.
                final Savepoint savepoint = getDbConnection().setSavepoint();
                try {
                    lObj = loObMng.open(mapOID, LargeObjectManager.READ);
                } catch (SQLException e) {
                    // some map cannot be read. just continue
                    LOG.warn("Map with id " + mapID + " cannot be read", e);
                    // Only open failures are skipped. Errors from reading or parsing the bytes
                    // leave this inner try and end the whole call, as the method comment says.
                    getDbConnection().rollback(savepoint);
                    continue;
                }
                // Released once the open has succeeded, so savepoints do not pile up over a long
                // map list.
                getDbConnection().releaseSavepoint(savepoint);
                final byte buf[] = new byte[lObj.size()];
                lObj.read(buf, 0, lObj.size());
                currentMap.add(NavigationMap.createMap(new String(buf), mapID));
                lObj.close();
            }
            getDbConnection().setAutoCommit(true);
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying maps.", e);
        } finally {
            closeQuietly(ps);
        }

        return currentMap;
    }

    /**
     * Loads all points of one platform path, each with its pointindex and tangent length. The
     * query has no ORDER BY, so the list order is whatever the database returns. A path without
     * points gives an empty list.
     */
    private List<NavigationVirtualTrajectoryPoint> getVirtualTrajectoryPoints(
        final Integer trajectoryId) throws DataSourceAccessException {

        List<NavigationVirtualTrajectoryPoint> trajectoryPoints = new ArrayList<NavigationVirtualTrajectoryPoint>();

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String query = "SELECT * FROM environment.platformpathpoint WHERE platformpathid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, trajectoryId);
            rs = ps.executeQuery();

            while (rs.next()) {
                final int id = rs.getInt("platformpathid");
                final int pointIndex = rs.getInt("pointindex");
                final double x = rs.getDouble("posx");
                final double y = rs.getDouble("posy");
                final double theta = rs.getDouble("postheta");
                final int tangentLength = rs.getInt("tangentlength");

                final NavigationPose pose = new NavigationPose(x, y, theta);

                final NavigationVirtualTrajectoryPoint trajectoryPoint =
                    new NavigationVirtualTrajectoryPoint(id, pointIndex, pose,
                        tangentLength);

                trajectoryPoints.add(trajectoryPoint);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying (all) virtual trajectory points for trajectory id " +
                    trajectoryId, e);
        } finally {
            closeQuietly(ps);
        }
        return trajectoryPoints;
    }

    /**
     * Joins platformpath with environment.location twice: sl for the start location and el for the
     * end location. The aliases give each copy's columns distinct labels such as slposx and
     * elposx. The map filter checks only the start location's map. Paths whose start or end
     * location row is missing are left out by the inner join.
     */
    @Override
    public List<NavigationVirtualTrajectory>
        getVirtualTrajectories(final Integer mapId) throws DataSourceAccessException {
        List<NavigationVirtualTrajectory> virtualTrajectories =
            new ArrayList<NavigationVirtualTrajectory>();

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String query = "SELECT path.platformpathid AS pathid, " +
                           "path.name AS pathname, " +
                           "sl.locationid AS slid, " +
                           "sl.name AS slname, " +
                           "sl.mapid AS slmapid, " +
                           "sl.posx AS slposx, " +
                           "sl.posy AS slposy, " +
                           "sl.postheta AS slpostheta, " +
                           "el.locationid AS elid, " +
                           "el.name AS elname, " +
                           "el.mapid AS elmapid, " +
                           "el.posx AS elposx, " +
                           "el.posy AS elposy, " +
                           "el.postheta AS elpostheta " +
                           "FROM environment.platformpath path, " +
                           "environment.location sl, " +
                           "environment.location el " +
                           "WHERE path.startlocid = sl.locationid " +
                           "AND path.endlocid = el.locationid " +
                           "AND sl.mapid = ? ";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapId);

            rs = ps.executeQuery();

            while (rs.next()) {
                final int trajectoryId = rs.getInt("pathid");
                final String trajectoryName = rs.getString("pathname");

                final int startLocId = rs.getInt("slid");
                final String startLocName = rs.getString("slname");
                final int startLocMapId = rs.getInt("slmapid");
                final double startLocX = rs.getDouble("slposx");
                final double startLocY = rs.getDouble("slposy");
                final double startLocTheta = rs.getDouble("slpostheta");

                final int endLocId = rs.getInt("elid");
                final String endLocName = rs.getString("elname");
                final int endLocMapId = rs.getInt("elmapid");
                final double endLocX = rs.getDouble("elposx");
                final double endLocY = rs.getDouble("elposy");
                final double endLocTheta = rs.getDouble("elpostheta");

                final NavigationPose startPose = new NavigationPose(startLocX,
                    startLocY, startLocTheta);
                final NavigationLocation startLoc =
                    new NavigationLocation(startLocId, startLocMapId,
                        startLocName, startPose);

                final NavigationPose endPose = new NavigationPose(endLocX, endLocY,
                    endLocTheta);
                final NavigationLocation endLoc = new NavigationLocation(endLocId,
                    endLocMapId, endLocName, endPose);

                // Each trajectory's points take one more query. It runs on the same connection
                // while the outer result set is still being read.
                List<NavigationVirtualTrajectoryPoint> points = getVirtualTrajectoryPoints(trajectoryId);

                NavigationVirtualTrajectory trajectory =
                    new NavigationVirtualTrajectory(trajectoryId, trajectoryName,
                        startLoc, endLoc, points);

                virtualTrajectories.add(trajectory);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying (all) virtual trajectories for map id " + mapId, e);
        } finally {
            closeQuietly(ps);
        }
        return virtualTrajectories;
    }

    /**
     * Same join as getVirtualTrajectories, narrowed to one path name on the start location's map.
     * It returns null when nothing matches, and the last row wins if the name repeats on that map.
     */
    @Override
    public NavigationVirtualTrajectory getVirtualTrajectory(final Integer mapId,
        final String name) throws DataSourceAccessException {
        NavigationVirtualTrajectory virtualTrajectory = null;

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String query = "SELECT path.platformpathid AS pathid, " +
                           "path.name AS pathname, " +
                           "sl.locationid AS slid, " +
                           "sl.name AS slname, " +
                           "sl.mapid AS slmapid, " +
                           "sl.posx AS slposx, " +
                           "sl.posy AS slposy, " +
                           "sl.postheta AS slpostheta, " +
                           "el.locationid AS elid, " +
                           "el.name AS elname, " +
                           "el.mapid AS elmapid, " +
                           "el.posx AS elposx, " +
                           "el.posy AS elposy, " +
                           "el.postheta AS elpostheta " +
                           "FROM environment.platformpath path, " +
                           "environment.location sl, " +
                           "environment.location el " +
                           "WHERE path.startlocid = sl.locationid " +
                           "AND path.endlocid = el.locationid " +
                           "AND sl.mapid = ? " +
                           "AND path.name = ? ";

            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapId);
            ps.setString(2, name);

            rs = ps.executeQuery();

            while (rs.next()) {
                final Integer trajectoryId = rs.getInt("pathid");
                final String trajectoryName = rs.getString("pathname");

                final Integer startLocId = rs.getInt("slid");
                final String startLocName = rs.getString("slname");
                final Integer startLocMapId = rs.getInt("slmapid");
                final double startLocX = rs.getDouble("slposx");
                final double startLocY = rs.getDouble("slposy");
                final double startLocTheta = rs.getDouble("slpostheta");

                final Integer endLocId = rs.getInt("elid");
                final String endLocName = rs.getString("elname");
                final Integer endLocMapId = rs.getInt("elmapid");
                final double endLocX = rs.getDouble("elposx");
                final double endLocY = rs.getDouble("elposy");
                final double endLocTheta = rs.getDouble("elpostheta");

                final NavigationPose startPose = new NavigationPose(startLocX,
                    startLocY, startLocTheta);
                final NavigationLocation startLoc =
                    new NavigationLocation(startLocId, startLocMapId, startLocName,
                        startPose);

                final NavigationPose endPose = new NavigationPose(endLocX, endLocY,
                    endLocTheta);
                final NavigationLocation endLoc = new NavigationLocation(endLocId,
                    endLocMapId, endLocName, endPose);

                final List<NavigationVirtualTrajectoryPoint> points = getVirtualTrajectoryPoints(trajectoryId);

                virtualTrajectory =
                    new NavigationVirtualTrajectory(trajectoryId, trajectoryName,
                        startLoc, endLoc, points);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                    "SQL Error querying virtual trajectory with name " +
                    name + " and map id = " + mapId, e);
        } finally {
            closeQuietly(ps);
        }
        return virtualTrajectory;
    }

    /**
     * Looks the path up by platformpathid, with no map filter. It returns null when the id is
     * unknown or when one of its end locations is missing from the join.
     */
    @Override
    public NavigationVirtualTrajectory getVirtualTrajectory(
        final Integer trajectoryID) throws DataSourceAccessException {
        NavigationVirtualTrajectory virtualTrajectory = null;

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String query = "SELECT path.platformpathid AS pathid, " +
                           "path.name AS pathname, " +
                           "sl.locationid AS slid, " +
                           "sl.name AS slname, " +
                           "sl.mapid AS slmapid, " +
                           "sl.posx AS slposx, " +
                           "sl.posy AS slposy, " +
                           "sl.postheta AS slpostheta, " +
                           "el.locationid AS elid, " +
                           "el.name AS elname, " +
                           "el.mapid AS elmapid, " +
                           "el.posx AS elposx, " +
                           "el.posy AS elposy, " +
                           "el.postheta AS elpostheta " +
                           "FROM environment.platformpath path, " +
                           "environment.location sl, " +
                           "environment.location el " +
                           "WHERE path.startlocid = sl.locationid " +
                           "AND path.endlocid = el.locationid " +
                           "AND path.platformpathid = ? ";

            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, trajectoryID);

            rs = ps.executeQuery();

            while (rs.next()) {
                final int trajectoryId = rs.getInt("pathid");
                final String trajectoryName = rs.getString("pathname");

                final int startLocId = rs.getInt("slid");
                final String startLocName = rs.getString("slname");
                final int startLocMapId = rs.getInt("slmapid");
                final double startLocX = rs.getDouble("slposx");
                final double startLocY = rs.getDouble("slposy");
                final double startLocTheta = rs.getDouble("slpostheta");

                final int endLocId = rs.getInt("elid");
                final String endLocName = rs.getString("elname");
                final int endLocMapId = rs.getInt("elmapid");
                final double endLocX = rs.getDouble("elposx");
                final double endLocY = rs.getDouble("elposy");
                final double endLocTheta = rs.getDouble("elpostheta");

                final NavigationPose startPose = new NavigationPose(startLocX,
                    startLocY, startLocTheta);
                final NavigationLocation startLoc =
                    new NavigationLocation(startLocId, startLocMapId, startLocName,
                        startPose);

                final NavigationPose endPose = new NavigationPose(endLocX, endLocY,
                    endLocTheta);
                final NavigationLocation endLoc = new NavigationLocation(endLocId,
                    endLocMapId, endLocName, endPose);

                final List<NavigationVirtualTrajectoryPoint> points =
                    getVirtualTrajectoryPoints(trajectoryId);

                virtualTrajectory =
                    new NavigationVirtualTrajectory(trajectoryId, trajectoryName,
                        startLoc, endLoc, points);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying virtual trajectory with id " + trajectoryID, e);
        } finally {
            closeQuietly(ps);
        }
        return virtualTrajectory;
    }

    /**
     * Delegates with the map id from the robot's current state.
     */
    @Override
    public List<NavigationVirtualTrajectory> getVirtualTrajectories(
        final MobileRobot robot) throws DataSourceAccessException {
        return getVirtualTrajectories(robot.getState().getMapId());
    }

    /**
     * Looks the name up on the map the robot currently reports.
     */
    @Override
    public NavigationVirtualTrajectory getVirtualTrajectory(
        final MobileRobot robot, final String name)
        throws DataSourceAccessException {
        return getVirtualTrajectory(robot.getState().getMapId(), name);
    }

    /**
     * The table name is concatenated straight into the SQL. The three callers pass fixed
     * schema-qualified names. If the table has several rows, the last parsed version is returned.
     * If it has none, null is returned.
     */
    private NavigationInterfaceVersion getVersion(String tablename) throws
        DataSourceAccessException {

        NavigationInterfaceVersion version = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            final String query = "SELECT * FROM " + tablename;
            stmt = getDbConnection().createStatement();
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                final String versionStr = rs.getString("version");
                // split takes a regular expression, so the dot is escaped. An unescaped dot would
                // match every character and leave no parts. For example, "2.1" splits into two
                // parts and "2.1.3" into three.
                final String[] versionArr = versionStr.split("\\.");
                // Two parts build a major.minor version and three parts a major.minor.patch
                // version. Parts that are not numbers make parseInt throw, which the catch wraps.
                if (versionArr.length == 2) {
                    version = new NavigationInterfaceVersion(Integer.parseInt(
                            versionArr[0]), Integer.parseInt(versionArr[1]));
                }
                else if (versionArr.length == 3) {
                    version = new NavigationInterfaceVersion(Integer.parseInt(
                            versionArr[0]), Integer.parseInt(versionArr[1]),
                                                             Integer.parseInt(
                            versionArr[2]));
                }
                else {
                    version = new NavigationInterfaceVersion(-1, -1);
                    LOG.info("Version has wrong size " + versionArr.length);
                }
            }

        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying " +
                                                tablename +
                                                " version", e);
        } finally {
            closeQuietly(stmt);
        }
        return version;
    }

    /**
     * Version of the config schema, read from config.configversion.
     */
    @Override
    public NavigationInterfaceVersion getConfigVersion() throws
        DataSourceAccessException {
        return getVersion("config.configversion");
    }

    /**
     * Version of the environment schema, read from environment.environmentversion.
     */
    @Override
    public NavigationInterfaceVersion getEnvironmentVersion() throws
        DataSourceAccessException {
        return getVersion("environment.environmentversion");
    }

    /**
     * Version of the local runtime schema, read from localruntime.localruntimeversion.
     */
    @Override
    public NavigationInterfaceVersion getRuntimeVersion() throws
        DataSourceAccessException {
        return getVersion("localruntime.localruntimeversion");
    }

    /**
     * Finds the robot instance registered for a host name. The numeric robottypeid is mapped
     * through MobileRobotType.fromTypeId. It returns null when the host is unknown, and the last
     * row wins if the host appears more than once.
     */
    @Override
    public NavigationRobotInstance getRobotInstance(String hostName) throws
        DataSourceAccessException {

        PreparedStatement ps = null;
        ResultSet rs = null;

        NavigationRobotInstance robotInstance = null;

        try {
            String query = "SELECT * FROM config.robotinstance WHERE hostname = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setString(1, hostName);

            rs = ps.executeQuery();

            while (rs.next()) {

                robotInstance =
                    new NavigationRobotInstance(rs.getInt("robotinstanceid"),
                        MobileRobotType.fromTypeId(rs.getInt("robottypeid")),
                        rs.getString("robotname"), hostName,
                        rs.getString("installtime"), rs.getString("lasttime"));
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying config.robotinstance", e);
        } finally {
            closeQuietly(ps);
        }
        return robotInstance;
    }

    /**
     * Inserts a robot instance and returns its id. If the id sequence is behind the highest stored
     * id, it is moved up first. Rows written without the sequence can leave last_value below the
     * maximum, and nextval would then hand out an id that already exists.
     */
    @Override
    public Integer setRobotInstance(MobileRobotType robotType, String robotName,
        final String hostName, final String installTime)
        throws DataSourceAccessException {
        /*
         * first check the sequence and reset it if it is not valid
         */
        if (isValidSequence("config", "robotinstance", "robotinstanceid") == false) {
            LOG.warn("sequence not valid!");
            setSequenceToValidValue("config", "robotinstance", "robotinstanceid");
        }
        PreparedStatement ps = null;
        ResultSet rs = null;
        int robotInstanceId = -1;

        try {
            // No column list is given, so the values must follow the table's column order: id from
            // the sequence, type id, robot name, host name, install time, then lasttime set to
            // now.
            String query = "INSERT INTO config.robotinstance VALUES (nextval('config.robotinstance_robotinstanceid_seq'), ?, ?, ?, ?, 'now')";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, robotType.getId());
            ps.setString(2, robotName);
            ps.setString(3, hostName);
            ps.setString(4, installTime);
            ps.execute();
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error storing robotinstance of type " +
                                                robotType.name(), e);
        } finally {
            closeQuietly(ps);
        }

        // The new id is found by matching all four inserted values. It stays -1 if nothing
        // matches, and the last row wins if identical rows exist.
        try {
            String query = "SELECT robotinstanceid FROM config.robotinstance " +
                           "WHERE robottypeid = ? AND robotname = ? AND hostname = ? AND installtime = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, robotType.getId());
            ps.setString(2, robotName);
            ps.setString(3, hostName);
            ps.setString(4, installTime);

            rs = ps.executeQuery();

            while (rs.next()) {
                robotInstanceId = rs.getInt("robotinstanceid");
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying config.robotinstance", e);
        } finally {
            closeQuietly(ps);
        }
        return robotInstanceId;
    }

    /**
     * Overwrites every field of the instance and stamps lasttime. An unknown id changes zero rows
     * and raises no error, because the update count is not checked.
     */
    @Override
    public void updateRobotInstance(Integer robotInstanceId, MobileRobotType robotType,
        String robotName, String hostName, String installTime)
        throws DataSourceAccessException {
        PreparedStatement ps = null;
        try {
            String query = "UPDATE config.robotinstance " +
                           "SET robottypeid = ?, robotname = ?, hostname = ?, installtime = ?, lasttime = 'now' WHERE robotinstanceid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, robotType.getId());
            ps.setString(2, robotName);
            ps.setString(3, hostName);
            ps.setString(4, installTime);
            ps.setInt(5, robotInstanceId);
            ps.execute();
        } catch (Exception ex) {
            throw new DataSourceAccessException(
                "SQL Error updating config.robotinstance for instance id " +
                    robotInstanceId, ex);
        } finally {
            closeQuietly(ps);
        }
    }

    /**
     * First resolves the instance to its robot type id, which is -1 for an unknown instance. It
     * then loads the type-level parameter from config.config. An adjust row for this instance and
     * that parameter's configid replaces it. The returned entry's id is therefore the adjustid
     * when an override exists, and the configid otherwise.
     */
    @Override
    public NavigationConfigEntry getConfigParamByRobotInstanceID(String name,
        String groupName, Integer robotInstanceId) throws DataSourceAccessException {
        final NavigationConfigEntry param =
            getConfigParamByRobotTypeID(name, groupName,
                                        getRobotInstanceTypeId(robotInstanceId));
        if (param != null) {
            // Try to get value from "adjust" table. If the parameter is found there,
            // it overrides the value found in "normal" table "config".
            final NavigationConfigEntry adjustParam =
                getAdjustParamByEntryID(robotInstanceId, param.getId());
            if (adjustParam != null) {
                return adjustParam;
            }
        }
        return param;
    }

    /**
     * Only SQLException is caught. The IllegalArgumentException for zero or several matching rows
     * reaches the caller unwrapped, so this method never returns null.
     */
    @Override
    public NavigationConfigEntry getConfigParamByRobotTypeID(String name,
        String groupName, Integer robotTypeId) throws DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        NavigationConfigEntry param = null;

        try {
            String query = "SELECT * FROM config.config WHERE robottypeid = ? " +
                           "AND groupname = ? AND name = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, robotTypeId);
            ps.setString(2, groupName);
            ps.setString(3, name);

            rs = ps.executeQuery();

            while (rs.next()) {

                // Exactly one row must match robot type, group and name. A second row ends the
                // call at once instead of picking one.
                if (param != null) {
                    throw new IllegalArgumentException(
                        "More than one config param returned");
                }

                param = new NavigationConfigEntry();
                param.setValue(rs.getString("value"));
                param.setDataType(rs.getString("datatype"));
                param.setId(rs.getInt("configid"));
            }

            if (param == null) {
                throw new IllegalArgumentException("Config param not found");
            }
        } catch (SQLException e) {
            throw new DataSourceAccessException(
                "SQL Error querying config.robotinstance", e);
        } finally {
            closeQuietly(ps);
        }
        return param;
    }

    /**
     * Reads the per-instance override of a config.config entry. The tablename = 'config' condition
     * keeps only adjust rows that refer to config.config ids. A SQL error yields null instead of
     * an exception, so getConfigParamByRobotInstanceID then falls back to the type-level value.
     */
    @Override
    public NavigationConfigEntry getAdjustParamByEntryID(Integer robotInstanceId,
        Integer entryID) throws DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        NavigationConfigEntry param = null;

        try {
            String query = "SELECT * FROM config.adjust WHERE robotinstanceid = ? " +
                           "AND tablename = 'config' AND entryid = ?";

            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, robotInstanceId);
            ps.setInt(2, entryID);

            rs = ps.executeQuery();

            while (rs.next()) {
                param = new NavigationConfigEntry();
                param.setValue(rs.getString("value"));
                param.setDataType(rs.getString("datatype"));
                param.setId(rs.getInt("adjustid"));
            }
        } catch (SQLException e) {
            return null;
        } finally {
            closeQuietly(ps);
        }
        return param;
    }

    /**
     * Positional insert into localruntime.runtimedefinition. The values must follow the table's
     * column order: instance id, payload id, map id, connection string and a now timestamp.
     */
    @Override
    public void setRuntimeDefinition(Integer robotInstanceId, Integer payloadId,
        Integer mapId, String outsideConnectionString)
        throws DataSourceAccessException {
        PreparedStatement ps = null;

        try {
            String query = "INSERT INTO localruntime.runtimedefinition VALUES (?, ?, ?, ?, 'now')";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, robotInstanceId);
            ps.setInt(2, payloadId);
            ps.setInt(3, mapId);
            ps.setString(4, outsideConnectionString);
            ps.execute();
        } catch (Exception e) {
            throw new DataSourceAccessException(String.format(
                                                    "SQL Error storing runtimedefinition, values (%d, %d, %d, %s, 'now')",
                                                    robotInstanceId, payloadId,
                                                    mapId,
                                                    outsideConnectionString), e);
        } finally {
            closeQuietly(ps);
        }
    }

    /**
     * Copies selected rows of a table into memory in COPY text format. A temporary table is filled
     * from SELECT * FROM tableName plus the raw filter clause. For tableName
     * "environment.location" and filterStr "WHERE mapid = 3", the statement becomes "CREATE TEMP
     * TABLE temp_copy AS SELECT * FROM environment.location WHERE mapid = 3".
     */
    @Override
    public ByteArrayOutputStream copyOut(final String tableName,
        final String filterStr) throws DataSourceAccessException {
        Statement stmt = null;
        CopyManager cm = null;
        ByteArrayOutputStream output = null;
        try {
            cm = new CopyManager((BaseConnection) getDbConnection());
            // Autocommit is off so that the temporary table exists only inside this transaction.
            getDbConnection().setAutoCommit(false);
            stmt = getDbConnection().createStatement();
            stmt.execute("CREATE TEMP TABLE temp_copy AS SELECT * FROM " +
                              tableName + " " + filterStr);
            output = new ByteArrayOutputStream();
            cm.copyOut("COPY temp_copy TO STDOUT", output);
            // The rollback drops temp_copy once its rows have been streamed out. Nothing stays in
            // the database, and the next call can create the same table name again.
            getDbConnection().rollback();
        } catch (SQLException e) {
            LOG.warn("SQL error", e);
            rollbackQuietly();
            throw new DataSourceAccessException("SQL Error on copying table " +
                                                tableName + " from database", e);
        } catch (IOException e) {
            LOG.warn("IO Exception", e);
            rollbackQuietly();
            throw new DataSourceAccessException("SQL Error on copying table " +
                                                tableName + " from database", e);
        } finally {
            closeQuietly(stmt);
            // Runs on success and on failure, so the connection always leaves this method in
            // autocommit mode.
            setAutocommitQuietly(true);
        }
        return output;
    }

    /**
     * Loads COPY text-format data, as produced by copyOut, into tableName. tableName must have the
     * form schema.table, because it is split on the dot into schema and table for the catalog
     * lookup. A name without a dot fails at name[1] with ArrayIndexOutOfBoundsException after the
     * rows are already copied.
     */
    @Override
    public void copyIn(final String tableName, final ByteArrayInputStream input)
        throws DataSourceAccessException {
        CopyManager cm = null;
        PreparedStatement ps = null;
        try {
            cm = new CopyManager((BaseConnection) getDbConnection());
            // copyIn returns the number of rows loaded. Sequences are repaired only when at least
            // one row arrived.
            if (cm.copyIn("COPY " + tableName + " FROM STDIN", input) > 0) {
                final String[] name = tableName.split("\\.");
                // Finds every column whose default starts with nextval, which are the
                // sequence-backed id columns. Each is passed to setSequenceToValidValue so that
                // later inserts continue above the copied ids.
                ps = getDbConnection().prepareStatement("SELECT column_name FROM information_schema.columns "
                    + "WHERE table_schema = ? AND table_name = ? AND column_default LIKE 'nextval%'");
                ps.setString(1, name[0]);
                ps.setString(2, name[1]);
                final ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    setSequenceToValidValue(name[0], name[1], rs.getString(1));
                }
            }
        } catch (SQLException e) {
            throw new DataSourceAccessException("SQL Error on copying table " +
                                                tableName + " to database", e);
        } catch (IOException e) {
            throw new DataSourceAccessException("SQL Error on copying table " +
                                                tableName + " to database", e);
        } finally {
            closeQuietly(ps);
        }
    }

    /**
     * Maps every row of config.robottype into a NavigationRobotType and returns them as an array,
     * which is empty when the table is empty. The column name drivetyp is used as spelled in the
     * table.
     */
    @Override
    public NavigationRobotType[] getRobotTypes() throws DataSourceAccessException {
        List<NavigationRobotType> types = new ArrayList<NavigationRobotType>();
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String query = "SELECT * FROM config.robottype";
            ps = getDbConnection().prepareStatement(query);

            rs = ps.executeQuery();

            while (rs.next()) {
                NavigationRobotType type = new NavigationRobotType();
                type.setRobotTypeId(rs.getInt("robottypeid"));
                type.setType(rs.getString("typename"));
                type.setMass(rs.getDouble("mass"));
                type.setDriveType(rs.getString("drivetyp"));
                type.setMaxV(rs.getDouble("maxv"));
                type.setMaxVX(rs.getDouble("maxvx"));
                type.setMaxVY(rs.getDouble("maxvy"));
                type.setMaxVTheta(rs.getDouble("maxvtheta"));

                type.setMaxAccelerationX(rs.getDouble("maxaccelerationx"));
                type.setMaxAccelerationY(rs.getDouble("maxaccelerationy"));
                type.setMaxAccelerationTheta(rs.getDouble("maxaccelerationtheta"));
                type.setMaxDecelerationX(rs.getDouble("maxdecelerationx"));
                type.setMaxDecelerationY(rs.getDouble("maxdecelerationy"));
                type.setMaxDecelerationTheta(rs.getDouble("maxdecelerationtheta"));

                type.setBackwardMotionPermitted(rs.getBoolean(
                        "backwardmotionpermitted"));
                type.setShape(rs.getString("shape"));
                type.setHeight(rs.getDouble("height"));
                type.setOdoCenterOffsetX(rs.getDouble("odocenteroffsetx"));
                type.setOdoCenteroffsetY(rs.getDouble("odocenteroffsety"));
                type.setMassCenerOffsetX(rs.getDouble("masscenteroffsetx"));
                type.setMassCenerOffsetY(rs.getDouble("masscenteroffsety"));
                type.setMassCenerOffsetZ(rs.getDouble("masscenteroffsetz"));

                type.setLastTime(rs.getString("lasttime"));
                types.add(type);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying all robot types", e);
        } finally {
            closeQuietly(ps);
        }
        return types.toArray(new NavigationRobotType[types.size()]);
    }

    /**
     * Same row mapping as getRobotTypes for a single id. PostgreSQL folds the unquoted robotTypeId
     * to lower case, so it matches the robottypeid column. Returns null when the id is unknown.
     */
    @Override
    public NavigationRobotType getRobotType(final Integer id)
        throws DataSourceAccessException {
        NavigationRobotType type = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String query = "SELECT * FROM config.robottype WHERE robotTypeId = ?;";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, id);

            rs = ps.executeQuery();

            while (rs.next()) {
                type = new NavigationRobotType();
                type.setRobotTypeId(rs.getInt("robottypeid"));
                type.setType(rs.getString("typename"));
                type.setMass(rs.getDouble("mass"));
                type.setDriveType(rs.getString("drivetyp"));
                type.setMaxV(rs.getDouble("maxv"));
                type.setMaxVX(rs.getDouble("maxvx"));
                type.setMaxVY(rs.getDouble("maxvy"));
                type.setMaxVTheta(rs.getDouble("maxvtheta"));

                type.setMaxAccelerationX(rs.getDouble("maxaccelerationx"));
                type.setMaxAccelerationY(rs.getDouble("maxaccelerationy"));
                type.setMaxAccelerationTheta(rs.getDouble("maxaccelerationtheta"));
                type.setMaxDecelerationX(rs.getDouble("maxdecelerationx"));
                type.setMaxDecelerationY(rs.getDouble("maxdecelerationy"));
                type.setMaxDecelerationTheta(rs.getDouble("maxdecelerationtheta"));

                type.setBackwardMotionPermitted(rs.getBoolean(
                        "backwardmotionpermitted"));
                type.setShape(rs.getString("shape"));
                type.setHeight(rs.getDouble("height"));
                type.setOdoCenterOffsetX(rs.getDouble("odocenteroffsetx"));
                type.setOdoCenteroffsetY(rs.getDouble("odocenteroffsety"));
                type.setMassCenerOffsetX(rs.getDouble("masscenteroffsetx"));
                type.setMassCenerOffsetY(rs.getDouble("masscenteroffsety"));
                type.setMassCenerOffsetZ(rs.getDouble("masscenteroffsetz"));

                type.setLastTime(rs.getString("lasttime"));
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying all robot types", e);
        } finally {
            closeQuietly(ps);
        }
        return type;
    }

    /**
     * Hands back an open ResultSet for SELECT * with a raw filter clause appended. The statement
     * stays open on success, because closing it would close the result set. The caller must close
     * the result set and its statement, reachable through rs.getStatement().
     */
    public ResultSet getTable(final String tableName, final String filterStr)
        throws DataSourceAccessException {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = getDbConnection().createStatement();
            rs = stmt.executeQuery("SELECT * FROM " + tableName + " " +
                                   filterStr);
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying table " +
                                                tableName + " " + filterStr,
                                                e);
        } finally {
            // Only a failed query leaves rs null. In that case the statement is closed here,
            // because no caller could reach it.
            if (rs == null) {
                closeQuietly(stmt);
            }
        }
        return rs;
    }

    /**
     * Returns the instance's robottypeid, or -1 when no instance has that id.
     * getConfigParamByRobotInstanceID passes this value on unchecked.
     */
    @Override
    public Integer getRobotInstanceTypeId(final Integer instanceId) throws
        DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Integer typeId = -1;
        try {
            ps =
                getDbConnection().prepareStatement("SELECT * FROM config.robotinstance" +
                                                   " WHERE robotinstanceid = ?");
            ps.setInt(1, instanceId);
            rs = ps.executeQuery();
            while (rs.next()) {
                typeId = rs.getInt("robottypeid");
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying robottypeid from" +
                                                " table config.robotinstance where " +
                                                "robotinstanceid = " +
                                                instanceId, e);
        } finally {
            closeQuietly(ps);
        }
        return typeId;
    }

    /**
     * Host name stored for the instance, or null when the id is unknown.
     */
    @Override
    public String getRobotInstanceHostname(final Integer instanceId) throws
        DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String hostname = null;
        try {
            ps =
                getDbConnection().prepareStatement("SELECT * FROM config.robotinstance" +
                                                   " WHERE robotinstanceid = ?");
            ps.setInt(1, instanceId);
            rs = ps.executeQuery();
            while (rs.next()) {
                hostname = rs.getString("hostname");
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying hostname from" +
                                                " table config.robotinstance where " +
                                                "robotinstanceid = " +
                                                instanceId, e);
        } finally {
            closeQuietly(ps);
        }
        return hostname;
    }

    /**
     * Robot name stored for the instance, or null when the id is unknown. JDBC matches the column
     * label robotName without regard to case, so it reads the robotname column.
     */
    @Override
    public String getRobotInstanceName(final Integer instanceId) throws
        DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String hostname = null;
        try {
            ps =
                getDbConnection().prepareStatement("SELECT * FROM config.robotinstance" +
                                                   " WHERE robotinstanceid = ?");
            ps.setInt(1, instanceId);
            rs = ps.executeQuery();
            while (rs.next()) {
                hostname = rs.getString("robotName");
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying robot name from" +
                                                " table config.robotinstance where " +
                                                "robotinstanceid = " +
                                                instanceId, e);
        } finally {
            closeQuietly(ps);
        }
        return hostname;
    }

    /**
     * Builds "DELETE FROM table filter" by plain formatting. For example, ("environment.location",
     * "WHERE mapid = 3") deletes every location on map 3.
     */
    @Override
    public void deleteFromTable(final String tableName, final String filterStr)
        throws DataSourceAccessException {
        Statement stmt = null;
        try {
            final String query = String.format("DELETE FROM %s %s",
                tableName,
                filterStr);
            stmt = getDbConnection().createStatement();
            stmt.executeUpdate(query);
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error deleting from table " +
                                                tableName, e);
        } finally {
            closeQuietly(stmt);
        }
    }

    /**
     * Switches autocommit off, so every following call on this connection becomes part of one
     * transaction until commit is called. Methods that switch autocommit on again themselves
     * commit that transaction early.
     */
    @Override
    public void beginTransaction() throws DataSourceAccessException {
        try {
            getDbConnection().setAutoCommit(false);
        } catch (SQLException e) {
            throw new DataSourceAccessException("SQL Error starting transaction", e);
        }
    }

    /**
     * Commits the transaction. If the commit fails, it tries a rollback, ignores any error from
     * the rollback and reports the commit error. The finally block always turns autocommit back
     * on. If that also fails, its exception replaces the one from the commit, as Java does for
     * exceptions thrown in finally.
     */
    @Override
    public void commit() throws DataSourceAccessException {
        try {
            try {
                getDbConnection().commit();
            } catch (SQLException e) {
                try {
                    getDbConnection().rollback();
                } catch (SQLException e1) {
                    // Nothing to do
                }
                throw new DataSourceAccessException("SQL Error commiting transaction",
                    e);
            }
        } finally {
            try {
                getDbConnection().setAutoCommit(true);
            } catch (SQLException e) {
                throw new DataSourceAccessException("SQL Error commiting transaction",
                    e);
            }
        }
    }

    /**
     * Same join and mapping as getVirtualTrajectories, with no map filter, so it returns
     * trajectories from every map. Each one still costs a separate point query.
     */
    @Override
    public List<NavigationVirtualTrajectory> getAllVirtualTrajectories()
        throws DataSourceAccessException {
        List<NavigationVirtualTrajectory> traj =
            new ArrayList<NavigationVirtualTrajectory>();

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            String query = "SELECT path.platformpathid AS pathid, " +
                           "path.name AS pathname, " +
                           "sl.locationid AS slid, " +
                           "sl.name AS slname, " +
                           "sl.mapid AS slmapid, " +
                           "sl.posx AS slposx, " +
                           "sl.posy AS slposy, " +
                           "sl.postheta AS slpostheta, " +
                           "el.locationid AS elid, " +
                           "el.name AS elname, " +
                           "el.mapid AS elmapid, " +
                           "el.posx AS elposx, " +
                           "el.posy AS elposy, " +
                           "el.postheta AS elpostheta " +
                           "FROM environment.platformpath path, " +
                           "environment.location sl, " +
                           "environment.location el " +
                           "WHERE path.startlocid = sl.locationid " +
                           "AND path.endlocid = el.locationid ";
            ps = getDbConnection().prepareStatement(query);
            rs = ps.executeQuery();

            while (rs.next()) {
                final int trajectoryId = rs.getInt("pathid");
                final String trajectoryName = rs.getString("pathname");

                final int startLocId = rs.getInt("slid");
                final String startLocName = rs.getString("slname");
                final int startLocMapId = rs.getInt("slmapid");
                final double startLocX = rs.getDouble("slposx");
                final double startLocY = rs.getDouble("slposy");
                final double startLocTheta = rs.getDouble("slpostheta");

                final NavigationPose slPose = new NavigationPose(startLocX,
                    startLocY,
                    startLocTheta);
                final NavigationLocation startLoc =
                    new NavigationLocation(startLocId, startLocMapId, startLocName,
                        slPose);

                final int endLocId = rs.getInt("elid");
                final String endLocName = rs.getString("elname");
                final int endLocMapId = rs.getInt("elmapid");
                final double endLocX = rs.getDouble("elposx");
                final double endLocY = rs.getDouble("elposy");
                final double endLocTheta = rs.getDouble("elpostheta");

                final NavigationPose elPose = new NavigationPose(endLocX, endLocY,
                    endLocTheta);
                final NavigationLocation endLoc = new NavigationLocation(endLocId,
                    endLocMapId, endLocName, elPose);

                final List<NavigationVirtualTrajectoryPoint> points =
                    getVirtualTrajectoryPoints(trajectoryId);

                NavigationVirtualTrajectory virtualTrajectory =
                    new NavigationVirtualTrajectory(trajectoryId, trajectoryName,
                        startLoc, endLoc, points);

                traj.add(virtualTrajectory);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying all virtual trajectories", e);
        } finally {
            closeQuietly(ps);
        }
        return traj;
    }

    /**
     * Checks if the current value of a sequence is not lower than the current highest
     * value in the correspondent column
     *
     * @param schema the schema to check
     * @param table the table mapped to the sequence
     * @param column the incrementing column
     * @return true if the sequence is current
     * @throws DataSourceAccessException if an sql data source access exception has
     * been thrown
     */
    private boolean isValidSequence(final String schema, final String table,
        final String column) throws DataSourceAccessException {
        // The sequence name follows PostgreSQL's default naming for serial columns,
        // table_column_seq, inside the given schema. The starting values -1 and -2 make the result
        // true if neither query yields a row.
        final String sequenceName = String.format("%s_%s_seq", table,
            column);
        Statement stmt = null;
        ResultSet rs = null;
        int currValue = -1;
        int maxValue = -2;
        /* first get the current value of the sequence */
        try {
            stmt = getDbConnection().createStatement();
            rs = stmt.executeQuery(String.format("SELECT last_value FROM %s.%s",
                schema,
                sequenceName));
            while (rs.next()) {
                currValue = rs.getInt("last_value");
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying current value"
                                                + " from sequence "
                                                + schema
                                                + "."
                                                + sequenceName, e);
        } finally {
            closeQuietly(stmt);
        }
        /* now get the highest value in the Column of the table */
        try {
            stmt = getDbConnection().createStatement();
            rs = stmt.executeQuery(String.format(
                    "SELECT max(%s) AS max_value FROM %s.%s",
                    column,
                    schema,
                    table));
            while (rs.next()) {
                maxValue = rs.getInt("max_value");
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying max value "
                                                + "from column "
                                                + column
                                                + " from table "
                                                + schema
                                                + "."
                                                + table, e);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e2) {
                throw new DataSourceAccessException("SQL Error on closing query "
                                                    + "after getting "
                                                    + "max value from column "
                                                    + column
                                                    + " from table "
                                                    + schema
                                                    + "."
                                                    + table, e2);
            }
        }
        // Valid means last_value is at least the highest id. For example, last_value 7 with max 7
        // is valid, while last_value 5 with max 7 returns false and the caller resets the
        // sequence.
        return (currValue >= maxValue);
    }

    /**
     * Sets a sequence to a value that is not lower than the max_value of the
     * corresponding column after setval the next value from the sequence will be
     * set value+1
     *
     * @param schema the schema to check
     * @param table the table mapped to the sequence
     * @param column the incrementing column
     * @throws DataSourceAccessException if an sql data source access exception has
     * been thrown
     */
    private void setSequenceToValidValue(final String schema, final String table,
        final String column) throws DataSourceAccessException {
        // Takes the column's maximum and passes it to setval. For example, a maximum of 42 makes
        // the next nextval return 43. For an empty table the maximum reads as 0, and PostgreSQL
        // rejects setval with 0 for a sequence whose minimum is 1.
        final String sequenceName = String.format("%s_%s_seq", table,
            column);
        PreparedStatement ps = null;
        ResultSet rs = null;
        int maxValue = -1;
        try {
            /* first get the highest value in the Column of the table */
            ps = getDbConnection().
                 prepareStatement(String.format(
                "SELECT MAX(%s) AS max_value FROM %s.%s",
                column,
                schema,
                table));
            rs = ps.executeQuery();
            while (rs.next()) {
                maxValue = rs.getInt("max_value");
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying max value from "
                                                + "column "
                                                + column
                                                + " from table "
                                                + schema
                                                + "."
                                                + table, e);
        } finally {
            closeQuietly(ps);
        }
        /* Then set the sequence to the correct value */
        try {
            // The sequence name goes into the SQL text because setval receives it as a quoted text
            // argument. Only the new value is bound as a parameter.
            ps = getDbConnection().prepareStatement(String.format(
                    "SELECT setval('%s.%s', ?)",
                    schema, sequenceName));
            ps.setInt(1, maxValue);
            ps.executeQuery();
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error setting value of "
                                                + "sequence "
                                                + schema
                                                + "."
                                                + sequenceName
                                                + " to "
                                                + maxValue, e);
        } finally {
            closeQuietly(ps);
        }
    }

    @Override
    public NavigationLocation setTouchedUpLocation(final String locName,
        final NavigationPose locPose,
        final NavigationLaserScannerSnapshot laserScanSnapshot,
        final Integer robotId,
        final Integer mapId)
        throws DataSourceAccessException {
        // Step one stores the location row. Its generated id is needed for the laser measurement
        // rows built next.
        final NavigationLocation loc = setLocation(mapId, locPose, locName);

        // Builds one multi-row INSERT that adds a measurement row for each scan in the snapshot,
        // tied to the new location and the given robot instance.
        StringBuffer queryBuffer = prepareAddLaserScanQuery(laserScanSnapshot,
            robotId,
            loc);
        Statement stmt = null;

        // These steps run as separate statements. Unless the caller has called beginTransaction, a
        // failure here leaves the location row already stored.
        try {
            stmt = getDbConnection().createStatement();
            stmt.execute(queryBuffer.toString());

            // Collects every laser measurement id of the location. For a new location these are
            // exactly the rows just inserted, and each one gets a matcherparams row with default
            // values.
            Integer[] MeasurementIds = getlasermeasurementid(loc.getLocId());
            for (Integer id : MeasurementIds) {
                addMatcherParams(id);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying insert " +
                                                "TouchUpLocation!", e);
        } finally {
            closeQuietly(stmt);
        }
        return getLocation(mapId, locName);
    }

    @Override
    public NavigationLocation updateTouchedUpLocation(final Integer locID,
        final NavigationPose locPose,
        final NavigationLaserScannerSnapshot laserScanSnapshot,
        final Integer robotId,
        final Boolean hadSensorDataBeforeLocationUpdate)
        throws DataSourceAccessException {

        // 1. Update location
        NavigationLocation loc = getLocation(locID);
        // Only the pose changes; map and name stay. updateLocation also deletes the location's
        // fine localization parameters and reference scan data.
        loc.setLocPose(locPose);
        loc = updateLocation(loc);

        StringBuffer queryBuffer;

        // The caller passes in whether sensor data existed. Once updateLocation has run,
        // getLocation would always report false, because the fine localization rows are gone. With
        // earlier data, the existing measurement rows are updated for each laser. Without it, new
        // rows are inserted.
        if (hadSensorDataBeforeLocationUpdate) {
            /* The location already had reference data, so the scanner snapshot
             * data needs to be updated */
            queryBuffer = prepareUpdateLaserScanQuery(laserScanSnapshot,
                robotId,
                loc);
        } else {
            /* The location had no reference data before, so inserting the scanner
             * snapshot data is sufficient */
            queryBuffer = prepareAddLaserScanQuery(laserScanSnapshot,
                robotId,
                loc);
        }

        Statement stmt = null;

        try {
            stmt = getDbConnection().createStatement();
            // In the update case the buffer holds one UPDATE for each scan, separated by
            // semicolons, all sent in a single execute call.
            stmt.execute(queryBuffer.toString());

            // Matcher params are added only for freshly inserted measurements. Updated measurement
            // rows keep the matcherparams rows they already had.
            if (hadSensorDataBeforeLocationUpdate == false) {
                // if location had no sensor data before adding this scan, it
                // gets new entrys to matcherparams

                Integer[] MeasurementIds = getlasermeasurementid(loc.getLocId());
                for (Integer id : MeasurementIds) {
                    addMatcherParams(id);
                }
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying insert " +
                                                "UpdateTouchUpLocation!", e);
        } finally {
            closeQuietly(stmt);
        }
        // Reads the location back by id, so the returned object reflects the new pose and the
        // current sensor flag.
        return getLocation(locID);
    }

    /**
     * Returns the ids of all laser measurement rows of the location as an array, which is empty
     * when there are none.
     */
    private Integer[] getlasermeasurementid(final Integer locationId) throws
        DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<Integer> laserMeasureMentIdList = new ArrayList<Integer>();

        try {
            String query = "SELECT lasermeasurementid FROM environment.lasermeasurement WHERE locationid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, locationId);

            rs = ps.executeQuery();

            while (rs.next()) {
                laserMeasureMentIdList.add(rs.getInt("lasermeasurementid"));
            }
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying lasermeasurementid "
                                                + "\"" +
                                                locationId.toString(), e);
        } finally {
            closeQuietly(ps);
        }
        return laserMeasureMentIdList.toArray(new Integer[laserMeasureMentIdList.size()]);
    }

    /**
     * Positional insert: the measurement id, FALSE, eight zeros and a now timestamp. It relies on
     * the column order of environment.matcherparams.
     */
    private void addMatcherParams(final Integer laserMeasurementId) throws
        DataSourceAccessException {
        Statement stmt = null;
        try {
            String query = "INSERT INTO environment.matcherparams VALUES (" +
                           laserMeasurementId + ",FALSE,0,0,0,0,0,0,0,0,'now')";
            stmt = getDbConnection().createStatement();
            stmt.execute(query);
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error querying matcherparams ", e);
        } finally {
            closeQuietly(stmt);
        }
    }

    /**
     * Builds one UPDATE for each scan, keyed on location id and laser id. The arrays are written
     * as comma-separated text inside single quotes. The readings [1.5, 2.0] become '1.5,2.0', and
     * comment is reset to an empty text value.
     */
    private StringBuffer prepareUpdateLaserScanQuery(
        final NavigationLaserScannerSnapshot laserScanSnapshot,
        final Integer robotId,
        final NavigationLocation loc) {
        StringBuffer queryBuffer = new StringBuffer();

        for (NavigationLaserScan scan : laserScanSnapshot.getScans()) {
            queryBuffer.append("UPDATE environment.lasermeasurement SET ");
            queryBuffer.append("robotinstanceid = ");
            queryBuffer.append(robotId);
            queryBuffer.append(",");
            queryBuffer.append(" rangereadings = ");
            queryBuffer.append("\'");
            for (float range : scan.getScannedRanges()) {
                // StringBuffer.append(float) uses Float.toString, so 2.0f is written as "2.0" and
                // 0.00001f as "1.0E-5".
                queryBuffer.append(range);
                queryBuffer.append(",");
            }
            // Removes the comma left after the last value, so "1.5,2.0," becomes "1.5,2.0".
            queryBuffer.delete(queryBuffer.length() - 1,
                queryBuffer.length());
            queryBuffer.append("\'");
            queryBuffer.append(",");
            queryBuffer.append(" remissionreadings = ");
            queryBuffer.append("\'");
            for (float remis : scan.getRemission()) {
                queryBuffer.append(remis);
                queryBuffer.append(",");
            }
            queryBuffer.delete(queryBuffer.length() - 1,
                queryBuffer.length());
            queryBuffer.append("\'");
            queryBuffer.append(",");
            queryBuffer.append(" comment=\'\'");
            queryBuffer.append(", ");
            queryBuffer.append(" lasttime=\'now\'");
            queryBuffer.append(" WHERE (locationid = ");
            queryBuffer.append(loc.getLocId());
            queryBuffer.append(" AND laserid = ");
            queryBuffer.append(scan.getLaserId());
            queryBuffer.append(")");
            queryBuffer.append(";");
        }
        return queryBuffer;
    }

    /**
     * Builds a single INSERT with one VALUES tuple for each scan. Two lasers on location 12 for
     * instance 4 give "VALUES (12, 1, 4, '1.5,2.0', '30.0,31.0', '', 'now'), (12, 2, 4, ...)".
     */
    private StringBuffer prepareAddLaserScanQuery(
        final NavigationLaserScannerSnapshot laserScanSnapshot,
        final Integer robotId,
        final NavigationLocation loc) {
        StringBuffer queryBuffer = new StringBuffer();

        queryBuffer.append("INSERT INTO environment.lasermeasurement (locationid, " +
                           "laserid, robotinstanceid, rangereadings, remissionreadings, " +
                           "comment, lasttime) VALUES ");

        for (NavigationLaserScan scan : laserScanSnapshot.getScans()) {
            queryBuffer.append("(");
            queryBuffer.append(loc.getLocId());
            queryBuffer.append(", ");
            queryBuffer.append(scan.getLaserId());
            queryBuffer.append(", ");
            queryBuffer.append(robotId);
            queryBuffer.append(", \'");
            for (float range : scan.getScannedRanges()) {
                queryBuffer.append(range);
                queryBuffer.append(",");
            }
            queryBuffer.delete(queryBuffer.length() - 1,
                queryBuffer.length());
            queryBuffer.append("\', ");
            queryBuffer.append("\'");
            for (float remis : scan.getRemission()) {
                queryBuffer.append(remis);
                queryBuffer.append(",");
            }
            queryBuffer.delete(queryBuffer.length() - 1,
                queryBuffer.length());
            queryBuffer.append("\',");
            queryBuffer.append(" \'\', \'now\')");
            queryBuffer.append(", ");
        }
        // Each tuple is followed by ", ", so the last two characters are cut to end the statement
        // after the final closing parenthesis.
        queryBuffer.delete(queryBuffer.length() - 2,
            queryBuffer.length());
        return queryBuffer;
    }

    /**
     * Maps the current row of a config.laser result, covering mounting pose, usable beam range,
     * usable distance range and the specific config string. The caller must already have moved the
     * result set onto a row.
     */
    private NavigationLaserDevice _instantiateNavigationLaserDevice(ResultSet rs) throws
        DataSourceAccessException {
        try {
            NavigationLaserDevice laserDevice = new NavigationLaserDevice();
            laserDevice.setId(rs.getInt("laserid"));
            laserDevice.setRobotTypeId(rs.getInt("robottypeid"));
            laserDevice.setType(rs.getString("lasertype"));
            laserDevice.setConnectionString(rs.getString("connectionstring"));
            laserDevice.setMountingPoseX(rs.getDouble("posx"));
            laserDevice.setMountingPoseY(rs.getDouble("posy"));
            laserDevice.setMountingPoseZ(rs.getDouble("posz"));
            laserDevice.setMountingPosePsi(rs.getDouble("pospsi"));
            laserDevice.setMountingPoseTheta(rs.getDouble("postheta"));
            laserDevice.setMountingPosePhi(rs.getDouble("posphi"));
            laserDevice.setFirstUsableBeam(rs.getInt("firstusablebeam"));
            laserDevice.setLastUsableBeam(rs.getInt("lastusablebeam"));
            laserDevice.setMaxUsableRange(rs.getDouble("maxusablerange"));
            laserDevice.setMinUsableRange(rs.getDouble("minusablerange"));
            laserDevice.setConfigString(rs.getString("specificconfig"));
            return laserDevice;

        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying config.robotinstance", e);
        }
    }

    /**
     * Returns the laser from the first matching row. When no row matches, the "No laser found"
     * exception is raised inside the try, and the catch wraps it as the cause of a second
     * DataSourceAccessException.
     */
    @Override
    public NavigationLaserDevice getLaserDevice(final Integer laserId) throws
        DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        NavigationLaserDevice laserDevice = null;

        try {
            String query = "SELECT * FROM config.laser WHERE laserid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, laserId);

            rs = ps.executeQuery();

            while (rs.next()) {
                laserDevice = _instantiateNavigationLaserDevice(rs);
                return laserDevice;
            }
            throw new DataSourceAccessException("No laser found with ID = " + laserId);
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying config.robotinstance", e);
        } finally {
            closeQuietly(ps);
        }
    }

    /**
     * The argument is compared with the robottypeid column of config.laser. Returns null, not an
     * empty list, when no laser matches, so callers must check for null.
     */
    @Override
    public List<NavigationLaserDevice> getLaserDevicesByRobotId(final Integer robotId)
        throws DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<NavigationLaserDevice> laserDeviceList = null;

        try {
            String query = "SELECT * FROM config.laser WHERE robottypeid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, robotId);

            rs = ps.executeQuery();

            while (rs.next()) {
                if (laserDeviceList == null) {
                    laserDeviceList = new ArrayList<NavigationLaserDevice>();
                }

                laserDeviceList.add(_instantiateNavigationLaserDevice(rs));
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error querying config.robotinstance", e);
        } finally {
            closeQuietly(ps);
        }
        return laserDeviceList;
    }

    /**
     * The LEFT JOIN gives one row for each pair of zone and configuration. Rows are grouped into
     * zones by watching mapzoneid change from one row to the next. A new zone starts when the id
     * differs, and the previous zone is stored with the configurations collected for it.
     */
    @Override
    public List<NavigationMapZone> getMapZonesByMapId(Integer mapId)
        throws DataSourceAccessException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        List<NavigationMapZone> mapZoneList = new ArrayList<NavigationMapZone>();

        try {
            String query = "SELECT * from environment.mapzone " +
                           "LEFT JOIN environment.mapzoneconfiguration " +
                           "ON environment.mapzone.mapzoneid = environment.mapzoneconfiguration.mapzoneid " +
                           "WHERE environment.mapzone.mapid = ?";

            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapId);

            rs = ps.executeQuery();

            int previousMapZoneId = -1;
            NavigationMapZone mapZone = null;
            Map<Integer, NavigationMapZoneConfig> mapZoneConfigMap =
                new HashMap<Integer, NavigationMapZoneConfig>();

            while (rs.next()) {
                int currentMapZoneId = rs.getInt("mapzoneid");

                if (currentMapZoneId != previousMapZoneId) {
                    if (mapZone != null) {
                        // Done with current mapzone --> store it
                        mapZone.setConfiguration(mapZoneConfigMap);
                        mapZoneList.add(mapZone);
                    }

                    // Create a new mapzone
                    mapZone = new NavigationMapZone();
                    mapZone.setId(currentMapZoneId);
                    mapZone.setMapId(mapId);
                    mapZone.setName(rs.getString("zonename"));
                    mapZone.setContour(rs.getString("vertices"));
                    mapZone.setEnabled(rs.getBoolean("enabled"));

                    // Clear the configuration map
                    mapZoneConfigMap.clear();
                }

                // A zone without any configuration still has one joined row with NULL
                // configuration columns. JDBC reads these as 0, false and 0.0, so that zone gets
                // one entry under robot type id 0.
                NavigationMapZoneConfig zoneConfig = new NavigationMapZoneConfig();
                zoneConfig.setZoneId(rs.getInt("mapzoneid"));
                zoneConfig.setRobotTypeId(rs.getInt("robottypeid"));
                zoneConfig.setZoneDisabled(rs.getBoolean("zonedisabled"));
                zoneConfig.setMaxVelT(rs.getDouble("maxvt"));
                zoneConfig.setMaxVelR(rs.getDouble("maxvr"));
                // Entries are keyed by robot type id, so two configuration rows for the same robot
                // type in one zone leave only the later one.
                mapZoneConfigMap.put(zoneConfig.getRobotTypeId(), zoneConfig);

                previousMapZoneId = currentMapZoneId;
            }

            // If previously a mapZone was instantiated, it at any case needs to be added to the mapZoneList
            if (mapZone != null) {
                mapZone.setConfiguration(mapZoneConfigMap);
                mapZoneList.add(mapZone);
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error retrieving map zones", e);
        } finally {
            closeQuietly(ps);
        }

        return mapZoneList;
    }

    /*
     * Helper: insert a zone's configuration into the database
     */
    private void _insertMapZoneConfiguration(Integer mapZoneId,
        Map<Integer, NavigationMapZoneConfig> mapZoneConfigMap)
        throws DataSourceAccessException {
        // Reuses one prepared statement and overwrites its parameters for each configuration
        // entry. An entry with robot type -1 stops the loop. Entries already executed stay
        // written, and the calling insert or update method then rolls back its transaction.
        PreparedStatement ps = null;

        try {
            String query = "INSERT INTO environment.mapzoneconfiguration " +
                           "(mapzoneid, robottypeid, zonedisabled, maxvt, " +
                           "maxvr, lasttime) VALUES (?, ?, ?, ?, ?, 'now')";

            ps = getDbConnection().prepareStatement(query);

            Collection<NavigationMapZoneConfig> configEntries =
                mapZoneConfigMap.values();
            Iterator<NavigationMapZoneConfig> iterator = configEntries.iterator();

            while (iterator.hasNext()) {
                NavigationMapZoneConfig config = iterator.next();

                if (config.getRobotTypeId().equals(-1)) {
                    throw new IllegalArgumentException(
                        "Error inserting map zone configuration: " +
                            "Invalid robot type id: -1. The robot type of " +
                            "the configuration must be set before inserting " +
                            "/ updating the map zone!");
                }

                ps.setInt(1, mapZoneId);
                ps.setInt(2, config.getRobotTypeId());
                ps.setBoolean(3, config.getZoneDisabled());
                ps.setDouble(4, config.getMaxVelT());
                ps.setDouble(5, config.getMaxVelR());
                ps.execute();
            }
        } catch (Exception e) {
            throw new DataSourceAccessException(
                "SQL Error inserting map zone configuration", e);
        } finally {
            closeQuietly(ps);
        }
    }

    /**
     * Inserts the zone row and all its configuration entries in one transaction. RETURNING hands
     * back the new mapzoneid in the same round trip. Any failure rolls back both parts. Work is
     * committed only when autocommit is switched on again in finally, after the return value has
     * been computed.
     */
    @Override
    public int insertMapZone(final NavigationMapZone mapZone)
        throws DataSourceAccessException {
        // Rejected before any database work: a map id of 0 or below, and an empty configuration
        // map, since a zone must have at least one entry.
        if (mapZone.getMapId() <= 0) {
            throw new DataSourceAccessException(
                "Trying to insert map zone without at valid map ID!");
        }

        final Map<Integer, NavigationMapZoneConfig> mapZoneConfigMap =
            mapZone.getConfiguration();

        if (mapZoneConfigMap.size() == 0) {
            throw new DataSourceAccessException(
                "Trying to insert map zone without at least 1 configuration entry!");
        }

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            getDbConnection().setAutoCommit(false);

            String query =
                "INSERT INTO environment.mapzone (mapid, zonename, " +
                    "vertices, enabled, lasttime) VALUES (?, ?, ?, ?, 'now') " +
                    "RETURNING mapzoneid";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapZone.getMapId());
            ps.setString(2, mapZone.getName());
            ps.setString(3, mapZone.getContour());
            ps.setBoolean(4, mapZone.getEnabled());

            rs = ps.executeQuery();
            // An INSERT with RETURNING always yields exactly one row on success, so this row holds
            // the generated id.
            rs.next();
            int mapZoneId = rs.getInt("mapzoneid");

            _insertMapZoneConfiguration(mapZoneId, mapZoneConfigMap);

            return mapZoneId;
        } catch (Exception e) {
            rollbackQuietly();
            throw new DataSourceAccessException(
                "SQL Error inserting map zone", e);
        } finally {
            closeQuietly(ps);
            setAutocommitQuietly(true);
        }
    }

    /**
     * Rewrites the zone in one transaction. It updates the zone row, deletes all of the zone's
     * configuration rows and inserts the configuration map afresh, so entries missing from the map
     * are dropped. A failure in any step rolls back all three.
     */
    @Override
    public void updateMapZone(final NavigationMapZone mapZone)
        throws DataSourceAccessException {
        if (mapZone.getMapId() <= 0) {
            throw new DataSourceAccessException(
                "Trying to update map zone without at valid map ID!");
        }

        final Map<Integer, NavigationMapZoneConfig> mapZoneConfigMap =
            mapZone.getConfiguration();

        if (mapZoneConfigMap.size() == 0) {
            throw new DataSourceAccessException(
                "Trying to update map zone without at least 1 configuration entry!");
        }

        PreparedStatement ps = null;

        try {
            getDbConnection().setAutoCommit(false);

            String query =
                "UPDATE environment.mapzone SET mapid = ?, zonename = ?," +
                    " vertices = ?, enabled = ? WHERE mapzoneid = ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapZone.getMapId());
            ps.setString(2, mapZone.getName());
            ps.setString(3, mapZone.getContour());
            ps.setBoolean(4, mapZone.getEnabled());
            ps.setInt(5, mapZone.getId());
            ps.execute();

            // The UPDATE statement is closed before ps is reused, because the finally block only
            // closes the statement that is current at that point.
            closeQuietly(ps);
            // now delete the old config entrys
            query =
                "DELETE FROM environment.mapzoneconfiguration WHERE mapzoneid =  ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapZone.getId());
            ps.execute();

            // upload the new config for the map zone
            _insertMapZoneConfiguration(mapZone.getId(), mapZoneConfigMap);

        } catch (Exception e) {
            rollbackQuietly();
            throw new DataSourceAccessException(
                "SQL Error updating map zone", e);
        } finally {
            closeQuietly(ps);
            setAutocommitQuietly(true);
        }
    }

    /**
     * Deletes the zone's configuration rows first and the zone row second, with autocommit off.
     * The work is committed when autocommit is switched on again in finally. The catch does not
     * roll back before that happens.
     */
    @Override
    public void deleteMapZone(final Integer mapZoneId) throws
        DataSourceAccessException {
        PreparedStatement ps = null;
        try {
            // start transaction
            getDbConnection().setAutoCommit(false);

            // delete the conf entrys referring to the mapZoneId
            String query =
                "DELETE FROM environment.mapzoneconfiguration WHERE mapzoneid =  ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapZoneId);
            ps.execute();

            closeQuietly(ps);
            // delete the map zone referred by the mapZoneId
            query = "DELETE FROM environment.mapzone WHERE mapzoneid =  ?";
            ps = getDbConnection().prepareStatement(query);
            ps.setInt(1, mapZoneId);
            ps.execute();
        } catch (Exception e) {
            throw new DataSourceAccessException("SQL Error deleting map zone", e);
        } finally {
            closeQuietly(ps);
            setAutocommitQuietly(true);
        }
    }
}
