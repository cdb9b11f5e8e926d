package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A value indicating the communication medium type.
 * 
 */
public enum CommunicationMedium
{

	/**
	 * No medium.
	 */
	NoMedium(0),

	/**
	 * The AfLocal communication medium.
	 */
	AfLocal(1),

	/**
	 * The TCP/IP communication medium.
	 */
	TcpIp(2),

	/**
	 * All supported mediums.
	 */
	AllMedia(4095);

	private static final Logger LOG = LoggerFactory.getLogger(CommunicationMedium.class);

	private int _id;
	private static CommunicationMedium[] _types = values();

	CommunicationMedium(int id)
	{
		_id = id;
	}

	/**
	 * Gets the id for serialization.
	 * 
	 * @return the id
	 */
	public int getId()
	{
		return _id;
	}

	/**
	 * Creates the {@link CommunicationMedium} object from an id.
	 * 
	 * @param id
	 *            the id
	 * @return The found instance on success else {@code NoMedium}
	 */
	public static CommunicationMedium fromId(int id)
	{
		for (CommunicationMedium type : _types)
		{
			if (type._id == id)
			{
				return type;
			}
		}
		return NoMedium;
	}

	public Channel createChannel(NameserverProxy proxy)
	{
		Channel channel = createChannel();
		channel.setNameserverProxy(proxy);
		return channel;
	}

	private Channel createChannel() {
		if (this == TcpIp)
		{
			return new TcpChannel();
		}
		else if (this == AfLocal)
		{
			return new AfLocalChannel();
		}
		else
		{
			LOG.warn("Cannot create channel for unsupported communication medium: " + this);
			throw new IllegalArgumentException("Cannot create channel for unsupported communication medium: " + this);
		}
	}
}
