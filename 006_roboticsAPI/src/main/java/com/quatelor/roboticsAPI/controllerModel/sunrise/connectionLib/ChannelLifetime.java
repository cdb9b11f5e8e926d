package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

/**
 * Defines if a channel can be used more then once.
 * 
 */
public enum ChannelLifetime
{
	/**
	 * An item that is discarded after it has been used once.
	 */
	ONESHOOT(0),

	/**
	 * An item that is kept during its existence.
	 */
	RESIDENT(1),

	/**
	 * Marks an invalid lifetime value.
	 */
	INVALID_LIFETIME_VALUE(2);

	private int _id;
	private static ChannelLifetime[] _types = ChannelLifetime.values();

	/**
	 * Initializes a new instance of the {@link ChannelLifetime} class.
	 * 
	 * @param id
	 *            Identifier for enum serialization
	 */
	ChannelLifetime(int id)
	{
		setId(id);
	}

	/**
	 * Gets the ID for enum serialization.
	 * 
	 * @return the ID
	 */
	public int getId()
	{
		return _id;
	}

	/**
	 * Sets the ID of this enum type.
	 * 
	 * @param id
	 *            The id to set
	 */
	public void setId(int id)
	{
		_id = id;
	}

	/**
	 * Creates the {@link ChannelLifetime} object from an ID.
	 * 
	 * @param id
	 *            the id
	 * @return The created instance on success else {@code INVALID_LIFETIME_VALUE}
	 */
	public static ChannelLifetime fromId(int id)
	{
		for (ChannelLifetime type : _types)
		{
			if (type._id == id)
			{
				return type;
			}
		}
		return INVALID_LIFETIME_VALUE;
	}

}
