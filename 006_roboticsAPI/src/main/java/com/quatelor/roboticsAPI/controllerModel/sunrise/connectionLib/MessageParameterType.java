package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

/**
 * Types of parameters in a message. Type and length is saved in each parameter, thus simplifying
 * interpretation of messages.
 *
 */
public enum MessageParameterType
{
	/**
	 * string type variable
	 */
	String(0),

	/**
	 * integer type variable
	 */
	Integer(1),

	/**
	 * double type variable
	 */
	Double(2),

	/**
	 * binary large object
	 */
	BLOB(3),

	/**
	 * array of integers
	 */
	IntegerArray(4),

	/**
	 * array of doubles
	 */
	DoubleArray(5),

	/**
	 * named string type variable
	 */
	StringNamed(0x08000, true),

	/**
	 * named integer type variable
	 */
	IntegerNamed(0x08001, true),

	/**
	 * named double type variable
	 */
	DoubleNamed(0x08002, true),

	/**
	 * named binary large object
	 */
	BLOBNamed(0x08003, true),

	/**
	 * named array of integers
	 */
	IntegerArrayNamed(0x08004, true),

	/**
	 * named array of doubles
	 */
	DoubleArrayNamed(0x08005, true),

	/**
	 * unknown type variable
	 */
	Unknown(999);

	private int _id;
	private boolean _named;

	private static MessageParameterType[] _types = values();

	private MessageParameterType(final int id)
	{
		_id = id;
	}

	private MessageParameterType(final int id, final boolean named)
	{
		_id = id;
		_named = named;
	}

	/**
	 * Gets the unique type id of the enum value.
	 *
	 * @return Id of the enum value
	 */
	public int getId()
	{
		return _id;
	}

	/**
	 * Gives back the enum value from an id or MessageParameterType.Unknown if the id is unknown.
	 *
	 * @param id An id of an enum value
	 * @return The MessageParameterType type with the specified id
	 */
	public static MessageParameterType fromId(final int id)
	{
		for (final MessageParameterType type : _types)
		{
			if (type._id == id)
			{
				return type;
			}
		}

		return MessageParameterType.Unknown;
	}

	/**
	 * Denotes if parameter is a named parameter, i.e. a parameter that has a string identifier
	 * attached to it.
	 * @return True if the parameter is a named parameter, otherwise false.
	 */
	public boolean isNamed()
	{
		return _named;
	}
}
