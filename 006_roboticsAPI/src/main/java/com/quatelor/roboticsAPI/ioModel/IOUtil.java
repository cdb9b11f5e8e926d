/*
 * Computes the value range an integer I/O of a given signedness and bit width can hold, and
 * validates a value against the range implied by an IOTypes category.
 */
package com.quatelor.roboticsAPI.ioModel;

/**
 * Utility class for I/Os.
 * 
 */
public abstract class IOUtil {

	/**
	 * Calculates the minimum value of a digital input / output.
	 * 
	 * @param isSigned
	 *            True if the {@link AbstractIO} handles signed values.
	 * @param bitSize
	 *            The bitsize of the {@link AbstractIO} to calculate the minimum
	 *            value from.
	 * @return the minimum value of this IO.
	 */
	public static long getDigitalMinValue(boolean isSigned, int bitSize) {
		if (!isSigned) {
			return 0;
		}
		else {
			// For n below 64, rotateLeft(1, n) equals 2^n, so 8 bits gives -128; 64 bits is
			// special-cased to Long.MIN_VALUE.
			return bitSize == 64 ? Long.MIN_VALUE : -Long.rotateLeft(1, bitSize - 1);
		}
	}

	/**
	 * Calculates the maximum value of a digital input / output.
	 * 
	 * @param isSigned
	 *            True if the {@link AbstractIO} handles signed values.
	 * @param bitSize
	 *            The bitsize of the {@link AbstractIO} to calculate the maximum
	 *            value from.
	 * @return the maximum value of this IO.
	 */
	public static long getDigitalMaxValue(boolean isSigned, int bitSize) {
		if (isSigned) {
			// Eight bits gives 127 and 16 bits gives 32767.
			return bitSize == 64 ? Long.MAX_VALUE : Long.rotateLeft(1, bitSize - 1) - 1;
		}
		else {
			// An unsigned range of 64 bits or more does not fit a long, so those widths are
			// rejected; 63 bits yields Long.MAX_VALUE, and 8 bits gives 255.
			if (bitSize >= 64) {
				throw new IllegalArgumentException("Unsigned Integer values are only supported up to a bitsize of 63 bit!");
			}
			if (bitSize == 63) {
				return Long.MAX_VALUE;
			}
			else {
				return Long.rotateLeft(1, bitSize) - 1;
			}
		}
	}

	/**
	 * BOOLEAN always uses [0; 1] whatever bitSize is, and ANALOG returns without any check. For
	 * example, INTEGER with 8 bits accepts -128 to 127, so 200 throws IllegalArgumentException
	 * naming that range.
	 */
	public static void validate(IOTypes type, final long value, final int bitSize) {
		long minValue;
		long maxValue;

		switch (type) {
		case UNSIGNED_INTEGER:
			minValue = getDigitalMinValue(false, bitSize);
			maxValue = getDigitalMaxValue(false, bitSize);
			break;
		case INTEGER:
			minValue = getDigitalMinValue(true, bitSize);
			maxValue = getDigitalMaxValue(true, bitSize);
			break;
		case BOOLEAN:
			minValue = 0;
			maxValue = 1;
			break;
		case ANALOG:
			return;
		default:
			throw new IllegalStateException("The IOType " + type + " is not supported");
		}

		if (value > maxValue || value < minValue) {
			throw new IllegalArgumentException("The value " + value + " is too big or too small for the IO Type "
					+ type + " with size " + bitSize + ". Range is [" + minValue + "; " + maxValue + "]");
		}

	}
}
