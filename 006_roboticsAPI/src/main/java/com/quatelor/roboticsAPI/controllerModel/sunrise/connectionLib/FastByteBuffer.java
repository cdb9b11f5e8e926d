/*
 * Reads and writes little-endian primitives, raw bytes and zero-terminated UTF-8 strings at
 * explicit offsets in a fixed-size byte array. Every get records in _readOffset the position just
 * past what it read, so a caller can chain reads through getCurrentReadOffset, and every put
 * returns the number of bytes it wrote. It has no write position of its own; FastByteBufferWriter
 * tracks that. No method checks bounds, so out-of-range offsets fail with the array's own
 * exceptions.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.nio.charset.Charset;
import java.util.Arrays;

public class FastByteBuffer {

	protected static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

	/**
	 * Only written by the getters and by seek and reset; the getters take their offset as an
	 * argument and never read this field.
	 */
	protected int _readOffset;
	protected byte[] _buffer;

	protected FastByteBuffer() {
	}

	public int getCurrentReadOffset() {
		return _readOffset;
	}

	public void seek(final int offset) {
		_readOffset = offset;
	}

	public void reset() {
		_readOffset = 0;
		// Zeroes the whole backing array in place, which a wrapped array's owner also sees.
		Arrays.fill(_buffer, (byte) 0);
	}

	public static FastByteBuffer wrap(final byte[] buffer) {
		if (buffer == null) {
			throw new IllegalArgumentException("buffer is null");
		}

		final FastByteBuffer fastBuffer = new FastByteBuffer();
		// The caller's array becomes the backing array without a copy, so later puts change it.
		fastBuffer._buffer = buffer;
		return fastBuffer;
	}

	public static FastByteBuffer copyOf(final byte[] buffer, final int offset, final int length) {
		if (buffer == null) {
			throw new IllegalArgumentException("buffer is null");
		}

		// Copies length bytes starting at offset into a fresh array of exactly that size.
		final FastByteBuffer fastBuffer = allocate(length);
		System.arraycopy(buffer, offset, fastBuffer.getBackingArray(), 0, length);
		return fastBuffer;
	}

	public static FastByteBuffer allocate(final int size) {
		// Zero is accepted and gives an empty buffer.
		if (size < 0) {
			throw new IllegalArgumentException("size must be positive");
		}

		return wrap(new byte[size]);
	}

	public byte[] getBackingArray() {
		return _buffer;
	}

	public long getLong(int offset) {
		long longBits = 0;
		// The byte at offset + 7 is placed highest and the byte at offset lowest, so bytes 01 00
		// 00 00 00 00 00 00 read as 1.
		longBits |= (_buffer[offset + 7] & 0xFF);

		longBits <<= 8;
		longBits |= (_buffer[offset + 6] & 0xFF);

		longBits <<= 8;
		longBits |= (_buffer[offset + 5] & 0xFF);

		longBits <<= 8;
		longBits |= (_buffer[offset + 4] & 0xFF);

		longBits <<= 8;
		longBits |= (_buffer[offset + 3] & 0xFF);

		longBits <<= 8;
		longBits |= (_buffer[offset + 2] & 0xFF);

		longBits <<= 8;
		longBits |= (_buffer[offset + 1] & 0xFF);

		longBits <<= 8;
		longBits |= (_buffer[offset] & 0xFF);

		_readOffset = offset + 8;
		return longBits;
	}

	public int getInt(int offset) {
		_readOffset = offset + 4;
		// The top byte is not masked because shifting left by 24 pushes its sign-extended bits
		// out; bytes FF FF FF FF give -1, and 01 00 00 00 give 1.
		return _buffer[offset + 3] << 3 * 8 | (_buffer[offset + 2] & 0xff) << 2 * 8
				| (_buffer[offset + 1] & 0xff) << 8 | (_buffer[offset] & 0xff);
	}

	public byte get(int offset) {
		_readOffset = offset + 1;
		return _buffer[offset];
	}

	public void get(byte[] destination, int offset) {
		_readOffset = offset + destination.length;
		System.arraycopy(_buffer, offset, destination, 0, destination.length);
	}

	/**
	 * Reads up to the first zero byte or the buffer end. For bytes 'a','b',0 at offset 0, the
	 * result is "ab" and _readOffset becomes 3. Without a terminator, _readOffset ends one past
	 * the array length.
	 */
	public String getString(final int offset) {
		int indexOf0 = find0(offset);

		_readOffset = indexOf0 + 1;
		return new String(_buffer, offset, indexOf0 - offset, CHARSET_UTF8);
	}

	public double getDouble(final int offset) {
		return Double.longBitsToDouble(getLong(offset));
	}

	private int find0(int offset) {
		int index = offset;
		while (index < _buffer.length) {
			if (_buffer[index] == 0) {
				return index;
			}

			index++;
		}

		// no terminator found: the end of the buffer
		return index;
	}

	public int putDouble(final double value, final int offset) {
		final long longBits = Double.doubleToLongBits(value);
		return putLong(longBits, offset);
	}

	public int putLong(final long value, final int offset) {
		// Mirrors getLong, with the lowest byte at offset. The cast to byte keeps only the low
		// eight bits, so the sign of the shifted value does not matter.
		_buffer[offset + 7] = (byte) ((value & 0xff00000000000000L) >> 8 * 7);
		_buffer[offset + 6] = (byte) ((value & 0x00ff000000000000L) >> 8 * 6);
		_buffer[offset + 5] = (byte) ((value & 0x0000ff0000000000L) >> 8 * 5);
		_buffer[offset + 4] = (byte) ((value & 0x000000ff00000000L) >> 8 * 4);

		_buffer[offset + 3] = (byte) ((value & 0x00000000ff000000L) >> 8 * 3);
		_buffer[offset + 2] = (byte) ((value & 0x0000000000ff0000L) >> 8 * 2);
		_buffer[offset + 1] = (byte) ((value & 0x000000000000ff00L) >> 8);
		_buffer[offset] = (byte) (value & 0x00000000000000ffL);

		// Always 8, which FastByteBufferWriter adds to its write position.
		return 64 / 8;
	}

	public int putInt(int value, int offset) {
		_buffer[offset + 3] = (byte) ((value & 0xff000000) >> (8 * 3));
		_buffer[offset + 2] = (byte) ((value & 0x00ff0000) >> (8 * 2));
		_buffer[offset + 1] = (byte) ((value & 0x0000ff00) >> 8);
		_buffer[offset] = (byte) (value & 0x000000ff);

		return 32 / 8;
	}

	/**
	 * Writes the UTF-8 bytes followed by one zero byte, so "ab" takes 3 bytes and getString at the
	 * same offset reads it back.
	 */
	public int putString(final String value, final int offset) {
		final byte[] bytes = value.getBytes(CHARSET_UTF8);
		put(bytes, offset);
		put((byte) 0, offset + bytes.length);
		return bytes.length + 1;
	}

	public int put(final byte[] array, final int offset) {
		return put(array, offset, array.length);
	}

	public int put(final byte[] array, final int offset, final int length) {
		System.arraycopy(array, 0, _buffer, offset, length);
		return length;
	}

	public int put(final byte value, final int offset) {
		_buffer[offset] = value;
		return 1;
	}

	/**
	 * The capacity of the backing array, not how much has been written.
	 */
	public int getLimit() {
		return _buffer.length;
	}

	@Override
	public String toString() {
		return Arrays.toString(_buffer);
	}
}
