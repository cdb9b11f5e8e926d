package com.quatelor.roboticsAPI.persistenceModel.navigation;

import com.quatelor.common.ParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.persistenceModel.IDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.postgresql.Driver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for PostgreSQL data source.
 */
public abstract class PostgresqlDataSource implements IDataSource
{

	/** The Constant LOG. */
	private static final Logger LOG = LoggerFactory.getLogger(PostgresqlDataSource.class);

	/** The parameters. */
	private ParameterSet _parameters = null;

	/** The context. */
	private RoboticsAPIContext _context = null;

	/** The db connection. */
	private Connection _dbConnection = null;

	/** Is DB connection open */
	private boolean _isDbConnectionOpen = false;

	/**
	 * The name of the repository.
	 */
	private String _name = null;

	/**
	 * The IP-address of the repository.
	 */
	private String _ip = null;

	/**
	 * The Port of the repository.
	 */
	private String _port = null;

	/**
	 * The Database of the repository.
	 */
	private String _database = null;

	/**
	 * The user of the repository.
	 */
	private String _user = null;

	/**
	 * The password of the repository.
	 */
	private String _password = null;

	/**
	 * Instantiates the PostgreSQL data source.
	 */
	public PostgresqlDataSource()
	{
	}

	/**
	 * Instantiates the PostgreSQL data source with a given data source
	 * 
	 * @param dataSource
	 *            the PostgreSQL data source
	 */
	public PostgresqlDataSource(PostgresqlDataSource dataSource)
	{
		_parameters = dataSource._parameters;
		_context = dataSource._context;
		_name = dataSource._name;
		_ip = dataSource._ip;
		_port = dataSource._port;
		_database = dataSource._database;
		_user = dataSource._user;
		_password = dataSource._password;
	}

	/**
	 * Connect PostreSQL data source.
	 */
	public void connect()
	{
		Driver.getVersion();
		try
		{
			DriverManager.setLoginTimeout(5);
			_dbConnection = DriverManager.getConnection(String.format("jdbc:%s://%s:%s/%s",
					"postgresql", _ip, _port, _database), _user, _password);
			_isDbConnectionOpen = true;
		}
		catch (Exception e)
		{
			LOG.error("No database available", e);
			_isDbConnectionOpen = false;
		}
	}

	/**
	 * Alternate way of initing the object.
	 */
	public void init(String ip, String port, String database, String user, String password)
	{
		_ip = ip;
		_port = port;
		_database = database;
		_user = user;
		_password = password;
	}

	public void setIp(String ip)
	{
		_ip = ip;
	}

	public void open()
	{
		_name = (String) _parameters.requiredParameter("Name");
		_ip = (String) _parameters.requiredParameter("IP");
		_port = (String) _parameters.requiredParameter("Port");
		_database = (String) _parameters.requiredParameter("Database");
		_user = (String) _parameters.requiredParameter("User");
		_password = (String) _parameters.requiredParameter("Password");
	}

	@Override
	public void close()
	{
		try
		{
			_dbConnection.close();
		}
		catch (Exception e)
		{
			// closing failures are ignored
		}
		finally
		{
			_dbConnection = null;
			_isDbConnectionOpen = false;
		}
	}

	public boolean isOpen()
	{
		return _isDbConnectionOpen;
	}

	public void setParameters(ParameterSet parameters)
	{
		_parameters = parameters;
	}

	/**
	 * Is data source read-only
	 * 
	 * @return is data source read-only
	 */
	public boolean isReadOnly()
	{
		return true;
	}

	/**
	 * Name of the data source, read from the parameters on open.
	 * 
	 * @return name of the data source
	 */
	@Override
	public java.lang.String getName()
	{
		return _name;
	}

	public void setContext(RoboticsAPIContext context)
	{
		_context = context;
	}

	/**
	 * Get RoboticsAPIContext
	 *
	 * @return context
	 */
	public RoboticsAPIContext getContext()
	{
		return _context;
	}

	/**
	 * Return the DataBaseConnection
	 *
	 * @return connection
	 */
	public Connection getDbConnection()
	{
		return _dbConnection;
	}

	/**
	 * Set the DataBaseConnection
	 */
	public void setDbConnection(Connection dbConnection)
	{
		_dbConnection = dbConnection;
	}

	/**
	 * Close a prepared statement (no exception must be thrown)
	 * 
	 * @param ps
	 *            prepared statement
	 */
	protected void closeQuietly(PreparedStatement ps)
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
			LOG.warn("Failed to close prepared-statement", e);
		}
	}

	/**
	 * Close a statement (no exception must be thrown)
	 * 
	 * @param stmt
	 *            statement
	 */
	protected void closeQuietly(Statement stmt)
	{
		try
		{
			if (stmt != null)
			{
				stmt.close();
			}
		}
		catch (Exception e)
		{
			LOG.warn("Failed to close statement", e);
		}
	}

	protected void setAutocommitQuietly(boolean autoCommit)
	{
		try
		{
			_dbConnection.setAutoCommit(autoCommit);
		}
		catch (Exception e)
		{
			LOG.warn("set auto-commit failed", e);
		}
	}

	protected void rollbackQuietly()
	{
		try
		{
			_dbConnection.rollback();
		}
		catch (Exception e)
		{
			LOG.warn("Rollback failed!", e);
		}
	}

	public boolean checkAliveQuery()
	{
		if (!_isDbConnectionOpen)
		{
			return false;
		}

		boolean alive = false;
		Statement stmt = null;
		try
		{
			stmt = _dbConnection.createStatement();
			stmt.executeQuery("SELECT 1");
			alive = true;
		}
		catch (Exception e)
		{
			alive = false;
		}
		finally
		{
			closeQuietly(stmt);
		}

		if (!alive)
		{
			return false;
		}

		_isDbConnectionOpen = true;
		return true;
	}
}
