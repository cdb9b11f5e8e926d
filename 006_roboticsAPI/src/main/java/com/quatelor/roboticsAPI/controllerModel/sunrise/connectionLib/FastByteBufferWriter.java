/*
 * Keeps a running write position over a FastByteBuffer so that consecutive puts are packed one
 * after another. Each put passes the current offset to the buffer and advances by the byte count
 * the buffer returns. Bounds are not checked here.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public final class FastByteBufferWriter {

	private int _writeOffset;
	private FastByteBuffer _buffer;

	public FastByteBufferWriter(final FastByteBuffer buffer) {
		if (buffer == null) {
			throw new IllegalArgumentException("buffer must not be null");
		}

		_buffer = buffer;
		_writeOffset = 0;
	}

	public FastByteBufferWriter(final FastByteBuffer buffer, final int initialWriteOffset) {
		if (buffer == null) {
			throw new IllegalArgumentException("buffer must not be null");
		}

		_buffer = buffer;
		_writeOffset = initialWriteOffset;
	}

	public int getCurrentWriteOffset() {
		return _writeOffset;
	}

	public void seek(final int offset) {
		_writeOffset = offset;
	}

	public void reset() {
		_writeOffset = 0;
	}

	public void putDouble(final double value) {
		// Advances by the 8 bytes putDouble reports; for example, putInt followed by putDouble
		// from 0 leaves the offset at 12.
		_writeOffset += _buffer.putDouble(value, _writeOffset);
	}

	public void putLong(final long value) {
		_writeOffset += _buffer.putLong(value, _writeOffset);
	}

	public void putInt(final int value) {
		_writeOffset += _buffer.putInt(value, _writeOffset);
	}

	public void putString(final String value) {
		// Checked here because FastByteBuffer.putString would otherwise fail on value.getBytes.
		if (value == null) {
			throw new IllegalArgumentException("string must not be null");
		}

		_writeOffset += _buffer.putString(value, _writeOffset);
	}

	public void put(final byte[] array) {
		_writeOffset += _buffer.put(array, _writeOffset, array.length);
	}

	public void put(final byte[] array, final int length) {
		// Only the first length bytes of array are copied, and the offset moves by exactly length.
		_writeOffset += _buffer.put(array, _writeOffset, length);
	}

	public void put(final byte value) {
		_writeOffset += _buffer.put(value, _writeOffset);
	}
}
