/*
 * Lists the IEC 61131-3 type names an I/O configuration can use. Each name is tied to a bit width,
 * the boxed Java type holding its value, the IOTypes category used for range checks, and whether
 * it is signed. The parser resolves a DataType attribute through Enum.valueOf, so the attribute
 * must match a constant name exactly.
 */
package com.quatelor.roboticsAPI.ioModel;

/**
 * The {@link IecType} defines allowed data types in our fieldbus. The name of
 * the enum literals equal the type names as defined in the IEC61131-3
 * standard.
 */
public enum IecType {
	/**
	 * unknown type (not valid in an IO configuration)
	 */
	UNKNWOWN(-1, null, null, false),

	/**
	 * 1-bit boolean data type
	 */
	BOOL(1, Boolean.class, IOTypes.BOOLEAN, false),

	/** 8-bit signed integer */
	SINT(8, Integer.class, IOTypes.INTEGER, true),

	/** 16-bit signed integer */
	INT(16, Integer.class, IOTypes.INTEGER, true),

	/** 32-bit signed integer */
	DINT(32, Long.class, IOTypes.INTEGER, true),

	/** 64-bit long integer */
	LINT(64, Long.class, IOTypes.INTEGER, true),

	/** 8-bit unsigned integer */
	USINT(8, Integer.class, IOTypes.UNSIGNED_INTEGER, false),

	/** 16-bit unsigned integer */
	UINT(16, Integer.class, IOTypes.UNSIGNED_INTEGER, false),

	/** 32-bit unsigned integer */
	UDINT(32, Long.class, IOTypes.UNSIGNED_INTEGER, false),

	/** 64-bit unsigned long integer */
	ULINT(64, Long.class, IOTypes.UNSIGNED_INTEGER, false),

	/** 32-bit floating point number */
	REAL(32, Double.class, IOTypes.ANALOG, true),

	/** 64-bit double floating point number */
	LREAL(64, Double.class, IOTypes.ANALOG, true),

	/** time data type (not supported anymore) */
	@Deprecated
	TIME(-1, null, null, false),

	/** date data type (not supported anymore) */
	@Deprecated
	DATE(-1, null, null, false),

	/** time of the day (not supported anymore) */
	@Deprecated
	TIME_OF_DAY(-1, null, null, false),

	/** date and time (not supported anymore) */
	@Deprecated
	DATE_OF_TIME(-1, null, null, false),

	/** Containing a String with variable length (not supported anymore) */
	@Deprecated
	STRING(-1, String.class, null, false),

	/** Contains a 8-bit byte string (value between '0' and '255') */
	BYTE(8, Integer.class, IOTypes.UNSIGNED_INTEGER, false),

	/** Contains a 16-bit string (value between '0' and '2**16-1') */
	WORD(16, Integer.class, IOTypes.UNSIGNED_INTEGER, false),

	/** Contains a 32-bit string (value between '0' and '2**32-1') */
	DWORD(32, Long.class, IOTypes.UNSIGNED_INTEGER, false),

	/** Contains a 64-bit string (value between '0' and '2**64-1') */
	LWORD(64, Long.class, IOTypes.UNSIGNED_INTEGER, false);

	/**
	 * -1 marks types with no fixed width: UNKNWOWN and the deprecated time, date and string types.
	 */
	private final int _bitSize;

	/**
	 * Integer types up to 16 bits map to Integer, 32- and 64-bit integer types to Long, REAL and
	 * LREAL to Double, and BOOL to Boolean.
	 */
	private final Class<?> _javaType;

	/**
	 * Null for types without a category. Together with the bit size it fixes the accepted range:
	 * DINT (INTEGER, 32 bits) accepts -2147483648 to 2147483647, and WORD (UNSIGNED_INTEGER, 16
	 * bits) accepts 0 to 65535.
	 */
	private final IOTypes _ioType;

	/**
	 * REAL and LREAL count as signed; BOOL and the unsupported types do not.
	 */
	private final boolean _isSigned;

	private IecType(final int bitSize, final Class<?> correspondingJavaType, final IOTypes correspondingIOType,
			boolean isSigned) {
		_bitSize = bitSize;
		_javaType = correspondingJavaType;
		_ioType = correspondingIOType;
		_isSigned = isSigned;
	}

	/**
	 * @return the bit size of the data type
	 */
	public int getBitSize() {
		return _bitSize;
	}

	/**
	 * @return the equivalent Java type
	 */
	public Class<?> getJavaType() {
		return _javaType;
	}

	/**
	 * @return
	 *         The IOTypes representing the IEC type.
	 */
	public IOTypes getIOType() {
		return _ioType;
	}

	/**
	 * @return True if the IecType is a signed type.
	 */
	public boolean isSigned() {
		return _isSigned;
	}

}
