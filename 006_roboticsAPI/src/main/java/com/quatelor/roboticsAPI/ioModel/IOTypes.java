/*
 * Maps each I/O value category to its SunriseIOType and a bit-size limit, and converts back from a
 * SunriseIOType plus signedness. It also writes integer values into a BitSet after range-checking
 * them through IOUtil.validate.
 */
package com.quatelor.roboticsAPI.ioModel;

import java.util.BitSet;

import org.slf4j.LoggerFactory;

/**
 * The {@link IOTypes} defines the underlying data type of an {@link AbstractIO}
 * .
 * 
 */
public enum IOTypes {

	/**
	 * analog values are represented as doubles.
	 */
	ANALOG(SunriseIOType.ANALOG, 64),

	/**
	 * integers are represented as signed longs.
	 */
	INTEGER(SunriseIOType.BITARRAY, 64),

	/**
	 * unsigned integers.
	 */
	UNSIGNED_INTEGER(SunriseIOType.BITARRAY, 32),

	/**
	 * booleans are represented as integers.
	 */
	BOOLEAN(SunriseIOType.BINARYDIGIT, 1);

	private final SunriseIOType _sunriseType;

	/**
	 * Largest width for the category: 64 for ANALOG and INTEGER, 32 for UNSIGNED_INTEGER and 1 for
	 * BOOLEAN.
	 */
	private final int _maxBitSize;

	private IOTypes(SunriseIOType type, int maxBitSize) {
		_sunriseType = type;
		_maxBitSize = maxBitSize;
	}

	public SunriseIOType getSunriseType() {
		return _sunriseType;
	}

	public int getMaxBitSize() {
		return _maxBitSize;
	}

	/**
	 * BITARRAY is the only category split by signedness; a null type throws NullPointerException
	 * from the switch.
	 */
	public static IOTypes parseSunriseType(SunriseIOType type, boolean isSigned) {
		switch (type) {
		case ANALOG:
			return ANALOG;
		case BINARYDIGIT:
			return BOOLEAN;
		case BITARRAY:
			if (isSigned) {
				return INTEGER;
			} else {
				return UNSIGNED_INTEGER;
			}
		default:
			throw new IllegalArgumentException("String " + type + " is not a sunrise type");
		}
	}

	/**
	 * Floating point values are logged and rejected before any conversion. Other values are
	 * widened to long and checked against this category's range for ioSize bits, so
	 * BitSetConverter is reached only for values that pass; for example, 300 as UNSIGNED_INTEGER
	 * with ioSize 8 fails against [0; 255].
	 */
	public void toBitSet(Number value, BitSet bitset, int ioSize) {
		if (value instanceof Double || value instanceof Float) {
			LoggerFactory.getLogger(IOTypes.class).warn(
					"Floating point values are not supported for setting as bitset!");
			throw new IllegalStateException("Floating point values are not supported for setting as bitset!");
		}

		long longValue = value.longValue();
		IOUtil.validate(this, longValue, ioSize);
		BitSetConverter.convertIntNumber(longValue, ioSize, bitset);
	}

}
