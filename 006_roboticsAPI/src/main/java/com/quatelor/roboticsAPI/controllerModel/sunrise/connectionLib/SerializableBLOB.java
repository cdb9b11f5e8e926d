package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;

/**
 * A SerializableBLOB can be treated as an array of bytes.
 *
 * @see ISerializableType
 *
 */
public final class SerializableBLOB extends SerializableType {
    private byte[] _value;

    public SerializableBLOB() {
        _value = new byte[0];
    }

    public SerializableBLOB(byte[] value, int length) {
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (value.length > length) {
            throw new IllegalArgumentException("given length must be greater or equal than value length");
        }

        _value = new byte[length];
        System.arraycopy(value, 0, this._value, 0, value.length);
    }

    @Override
    public void setValue(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (!(value instanceof byte[])) {
            throw new IllegalArgumentException("value is not a byte array");
        }
        this._value = (byte[]) ((byte[]) value).clone();
    }

    public SerializableBLOB(byte[] value) {
        this(value, value.length);
    }

    @Override
    public void fromByteBuffer(FastByteBuffer buffer, int startIndex) {
        buffer.get(this._value, startIndex);
    }

    @Override
    public int toByteBuffer(FastByteBuffer buffer, int startIndex) {
        buffer.put(this._value, startIndex);
        return getLength();
    }

    @Override
    public byte[] getValue() {
        if (null == _value) {
            return null;
        }
        return (byte[])this._value.clone();
    }

    @Override
    public MessageParameterType getParameterType() {
        return hasParameterNameSet() ? MessageParameterType.BLOBNamed
                : MessageParameterType.BLOB;
    }

    @Override
    public int getLength() {
        return this._value.length;
    }

    @Override
    public TypeIdentifier getTypeIdentifier() {
        return TypeIdentifier.Unknown;
    }

    @Override
    public int[] getDimensions() {
        return new int[] { this._value.length, 1, 1, 1 };
    }

    @Override
    public String toString() {
        return hexify(_value);
    }

    private static final String[] HEX_CHARS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

    /**
     * Converts a byte array to a string that contains the corresponding byte values in hex representation,
     * with 16 bytes per line.
     *
     * @param data a byte array.
     * @return the string representation of the given byte array.
     */
    private static String hexify(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder _out = new StringBuilder();
        int n = 0;
        for (int i = 0; i < data.length; i++) {
            if (n > 0) {
                _out.append(' ');
            }
            _out.append(HEX_CHARS[(data[i] >> 4) & 0x0F]);
            _out.append(HEX_CHARS[data[i] & 0x0F]);
            if (++n == 16 && i != data.length - 1) {
                _out.append('\n');
                n = 0;
            }
        }
        return _out.toString();
    }

    @Override
    public void fromString(String value) {
        String hex = value.replaceAll("\\s", "");
        _value = new byte[hex.length() / 2];
        for (int i = 0; i < _value.length; i++) {
            _value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
    }

    @Override
    public ISerializableType clone() {
        return new SerializableBLOB(_value);
    }

    @Override
    public boolean hasSameDataAs(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }
        final SerializableBLOB other = (SerializableBLOB) obj;

        if (!Arrays.equals(_value, other._value))
        {
            return false;
        }

        return true;
    }

    /**
     * Creates a SerializableBLOB with 8 bytes and sets its value to the given 64-bit integer value
     * (least significant byte first).
     *
     * @param value The value that is to be written into the SerializableBLOB.
     *
     * @return A SerializableBLOB with the given value.
     */
    public static SerializableBLOB createFromLongInteger(long value) {
        byte[] buffer = new byte[8];

        buffer[7] = (byte)((value & 0xFF00000000000000L) >> 56);
        buffer[6] = (byte)((value & 0x00FF000000000000L) >> 48);
        buffer[5] = (byte)((value & 0x0000FF0000000000L) >> 40);
        buffer[4] = (byte)((value & 0x000000FF00000000L) >> 32);
        buffer[3] = (byte)((value & 0x00000000FF000000L) >> 24);
        buffer[2] = (byte)((value & 0x0000000000FF0000L) >> 16);
        buffer[1] = (byte)((value & 0x000000000000FF00L) >> 8);
        buffer[0] = (byte)((value & 0x00000000000000FFL));

        return new SerializableBLOB(buffer);
    }

    /**
     * Returns the 64-bit integer value of the SerializableBLOB.
     * The SerializableBLOB must have a length of 8 bytes.
     *
     * @return The value of the SerializableBLOB as 64-bit integer.
     */
    public long longValue() {
        if (_value.length != 8) {
            throw new IllegalStateException("BLOB does not contain 64 bits");
        }

        long value = ((long)_value[7] & 0x00000000000000FFL) << 56;
        value |= ((long)_value[6] & 0x00000000000000FFL) << 48;
        value |= ((long)_value[5] & 0x00000000000000FFL) << 40;
        value |= ((long)_value[4] & 0x00000000000000FFL) << 32;
        value |= ((long)_value[3] & 0x00000000000000FFL) << 24;
        value |= ((long)_value[2] & 0x00000000000000FFL) << 16;
        value |= ((long)_value[1] & 0x00000000000000FFL) << 8;
        value |= ((long)_value[0] & 0x00000000000000FFL);

        return value;
    }
}
