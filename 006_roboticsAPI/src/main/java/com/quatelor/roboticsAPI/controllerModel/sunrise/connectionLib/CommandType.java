package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

/**
 * The commands that can be sent to the name server.
 * 
 * 
 */
public enum CommandType
{
	/**
	 * The name server should be stopped.
	 */
	StopNameserver(0),

	/**
	 * The name server should be pinged.
	 */
	PingNameserver(1),

	/**
	 * The open connections should be printed.
	 */
	NameserverPrintConnections(2),

	/**
	 * Sends a request to the name server to get info about an established connection.
	 */
	GetConnectionInfo(3);

	private int _id;

	/**
	 * Initializes a new instance of the {@link CommandType} class.
	 * 
	 * @param id
	 *            the identifier
	 */
	CommandType(int id)
	{
		_id = id;
	}

	/**
	 * Gets the identifier for enum serialization.
	 * 
	 * @return the identifier
	 */
	public int getId()
	{
		return _id;
	}
}
