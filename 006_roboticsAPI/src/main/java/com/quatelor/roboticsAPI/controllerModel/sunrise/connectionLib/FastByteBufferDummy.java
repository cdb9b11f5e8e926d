/*
 * Stands in for FastByteBuffer when only sizes are wanted: each put method stores nothing and
 * returns the number of bytes it reports for the value, and each get method throws
 * UnsupportedOperationException. Because nothing is stored, there is no backing array and toString
 * is empty.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

/**
 * Buffer that stores nothing; the put methods only report how many bytes a
 * value would take. Reading is not supported.
 */
class FastByteBufferDummy extends FastByteBuffer {

	/**
	 * Constructor
	 */
	public FastByteBufferDummy() {
		// All setup is left to FastByteBuffer's no-argument constructor; no fields are added here.
		super();
	}

	/**
	 * Reset the internal read pointer to 0.
	 */
	@Override
	public void reset() {
		// Clears only the read offset inherited from FastByteBuffer; there is no stored data to
		// discard.
		_readOffset = 0;
	}

	@Override
	public byte[] getBackingArray() {
		// Null, because no bytes are ever stored.
		return null;
	}

	/**
	 * Not supported.
	 * 
	 * @param readOffset
	 * @return
	 */
	@Override
	public long getLong(int readOffset) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 * 
	 * @param readOffset
	 * @return
	 */
	@Override
	public int getInt(int readOffset) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 * 
	 * @param readOffset
	 * @return
	 */
	@Override
	public byte get(int readOffset) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 * 
	 * @param result
	 * @param readOffset
	 */
	@Override
	public void get(byte[] result, int readOffset) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getString(int readOffset) {
		// Fails like every other read, since there are no bytes to decode.
		throw new UnsupportedOperationException();
	}

	/**
	 * Not supported.
	 * 
	 * @param readOffset
	 * @return
	 */
	@Override
	public double getDouble(int readOffset) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes nothing.
	 * 
	 * @param value
	 *            double that is not written
	 * @param writeOffset
	 * @return the number of bytes of a double
	 */
	@Override
	public int putDouble(double value, int writeOffset) {
		return 8;
	}

	@Override
	public int putLong(long value, int writeOffset) {
		// Reports 8 bytes, the size of a Java long, without writing anything.
		return 8;
	}

	/**
	 * Writes nothing and reports the size of a (32bit) integer.
	 * 
	 * @param value
	 *            int that is not written
	 * @param writeOffset
	 * @return the number of bytes of an integer
	 */
	@Override
	public int putInt(int value, int writeOffset) {
		return 4;
	}

	/**
	 * Writes nothing and reports the size the String would take.
	 * 
	 * @param val
	 *            String that is not written
	 * @param writeOffset
	 * @return the number of UTF-8 bytes plus one terminating byte
	 */
	@Override
	public int putString(String val, int writeOffset) {
		// Encodes only to measure: "abc" gives 3 UTF-8 bytes, so the result is 4, the extra byte
		// being the terminator; a null val throws NullPointerException here.
		byte[] bytes = val.getBytes(CHARSET_UTF8);
		return bytes.length + 1;
	}

	/**
	 * Writes nothing and reports the size of the byte array.
	 * 
	 * @param array
	 *            byte array that is not written
	 * @param writeOffset
	 * @return the length of the array
	 */
	@Override
	public int put(byte[] array, int writeOffset) {
		// Passes the full array length on, so a 5-byte array reports 5; a null array throws
		// NullPointerException.
		return put(array, writeOffset, array.length);
	}

	/**
	 * Writes nothing and reports the given length.
	 * 
	 * @param array
	 *            byte array that is not written
	 * @param offset
	 * @param length
	 * @return the given length
	 */
	@Override
	public int put(byte[] array, int offset, int length) {
		// The length is returned unchecked and array and offset are ignored, so it need not fit
		// the array.
		return length;
	}

	/**
	 * Writes nothing and reports the size of a single byte.
	 * 
	 * @param val
	 *            byte that is not written
	 * @param writeOffset
	 * @return always 1
	 */
	@Override
	public int put(byte val, int writeOffset) {
		return 1;
	}

	@Override
	public int getLimit() {
		// Uses the length of the inherited _buffer, which this class never writes into.
		return _buffer.length;
	}

	@Override
	public String toString() {
		// Empty, because the buffer holds no content to show.
		return new String();
	}
}
