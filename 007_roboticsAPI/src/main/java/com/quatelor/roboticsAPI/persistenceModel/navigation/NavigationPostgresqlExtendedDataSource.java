/*
 * Reads, updates and inserts rows of the robotLog table for one robot instance, through the
 * connection held by the PostgresqlDataSource base class, so connect must have opened it first;
 * with no connection, the null connection makes each call fail with DataSourceAccessException.
 * Each method binds values to a parameterized statement, wraps any failure in
 * DataSourceAccessException and closes the statement in a finally block, rethrowing a close
 * failure the same way.
 */
package com.quatelor.roboticsAPI.persistenceModel.navigation;

import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.NavigationRobotLog;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * An internal class for accessing PostgresqlNavigation database.
 */
public class NavigationPostgresqlExtendedDataSource extends PostgresqlDataSource implements INavigationExtendedDataSource
{

	/**
	 * instantiates the navigation data source
	 */
	public NavigationPostgresqlExtendedDataSource()
	{
		super();
	}

	/**
	 * instantiates the navigation data source with a given data source
	 * 
	 * @param dataSource
	 *            the given data source
	 */
	public NavigationPostgresqlExtendedDataSource(NavigationPostgresqlExtendedDataSource dataSource)
	{
		// The base copy constructor copies the connection settings but not the open connection, so
		// the copy must call connect before use.
		super(dataSource);
	}

	@Override
	public boolean isReadOnly()
	{
		// Overrides the base default of true, since this source writes robotLog rows.
		return false;
	}

	@Override
	public NavigationRobotLog getRobotLog(int robotInstanceID) throws DataSourceAccessException
	{
		NavigationRobotLog robotLog = null;

		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// @formatter:off
			String query = "SELECT * FROM robotLog WHERE robotInstanceID = ?";
			// @formatter:on
			ps = getDbConnection().prepareStatement(query);
			ps.setInt(1, robotInstanceID);

			rs = ps.executeQuery();
			// If several rows match, each pass overwrites robotLog, so the last row read is
			// returned; with no matching row the method returns null.
			while (rs.next())
			{
				int robId = rs.getInt("robotInstanceID");
				int mapId = rs.getInt("mapID");
				double x = rs.getDouble("posx");
				double y = rs.getDouble("posy");
				double theta = rs.getDouble("postheta");
				String state = rs.getString("state");
				// The three position columns become a single NavigationPose in x, y, theta order.
				robotLog = new NavigationRobotLog(robId, mapId, new NavigationPose(x, y, theta), state);
			}
		}
		catch (Exception e)
		{
			throw new DataSourceAccessException("SQL Error retrieving robotLog \"" + robotInstanceID, e);
		}
		finally
		{
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (Exception e)
			{
				throw new DataSourceAccessException("SQL Error on closing query after retrieving robotLog \""
						+ robotInstanceID, e);
			}
		}
		return robotLog;
	}

	@Override
	public void updateRobotLog(NavigationRobotLog robotLog) throws DataSourceAccessException
	{
		PreparedStatement ps = null;
		try
		{
			// @formatter:off
			String query = "UPDATE robotLog SET mapid = ?, posx = ?, posy = ?, postheta = ?, state = ?, "
					+ "lasttime = 'now'WHERE robotInstanceID = ?";
			// @formatter:on
			ps = getDbConnection().prepareStatement(query);
			// Indexes follow the placeholder order: map, pose x, y and theta, state, then the
			// instance id of the WHERE clause; lasttime is set by the database from its 'now'
			// literal. The update count is not checked, so an instance with no row changes nothing
			// and raises no error.
			ps.setInt(1, robotLog.getMapID());
			ps.setDouble(2, robotLog.getLastPosition().getX());
			ps.setDouble(3, robotLog.getLastPosition().getY());
			ps.setDouble(4, robotLog.getLastPosition().getTheta());
			ps.setString(5, robotLog.getState());
			ps.setInt(6, robotLog.getRobotInstanceID());
			ps.execute();
		}
		catch (Exception e)
		{
			throw new DataSourceAccessException("SQL Error updating robotLog \"" + robotLog.getRobotInstanceID(), e);
		}
		finally
		{
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (Exception e)
			{
				throw new DataSourceAccessException("SQL Error on closing query after updating robotLog \""
						+ robotLog.getRobotInstanceID(), e);
			}
		}
	}

	@Override
	public void setRobotLog(NavigationRobotLog robotLog) throws DataSourceAccessException
	{
		PreparedStatement ps = null;
		try
		{
			// @formatter:off
			String query = "INSERT INTO robotLog (robotInstanceID, mapID, posx, posy, postheta, state, lasttime) VALUES (?, ?, ?, ?, ?, ?, 'now')";
			// @formatter:on
			ps = getDbConnection().prepareStatement(query);
			// Six values are bound here; the seventh column, lasttime, is filled by the database
			// from 'now'.
			ps.setInt(1, robotLog.getRobotInstanceID());
			ps.setInt(2, robotLog.getMapID());
			ps.setDouble(3, robotLog.getLastPosition().getX());
			ps.setDouble(4, robotLog.getLastPosition().getY());
			ps.setDouble(5, robotLog.getLastPosition().getTheta());
			ps.setString(6, robotLog.getState());

			ps.execute();
		}
		catch (Exception e)
		{
			throw new DataSourceAccessException("SQL Error storing robotLog \"" + robotLog.getRobotInstanceID(), e);
		}
		finally
		{
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (Exception e)
			{
				throw new DataSourceAccessException("SQL Error on closing query after storing robotLog \""
						+ robotLog.getRobotInstanceID(), e);
			}
		}
	}

}
