/*
 * Wraps a Java String as a serializable message parameter whose wire form is read and written by
 * the FastByteBuffer string methods. The reported length is the UTF-8 byte count plus one for a
 * terminator, and the dimensions reuse that length. Text input can also be parsed through
 * fromString, which strips and unescapes markers.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.nio.charset.Charset;

public final class SerializableString extends SerializableType {
    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    private String _value;

    public SerializableString() {
        _value = "";
    }

    public SerializableString(String value) {
        setValue(value);
    }

    /**
     * When one intends to create a <b>deep copy</b> of the String you can use {@link #clone()} instead of this method.
     */
    @Override
    public void setValue(Object value) {
        if (value == null)
            throw new IllegalArgumentException("value is null");
        // No deep copy for String, because Strings are immutable.
        _value = (String) value;
    }

    @Override
    public void fromByteBuffer(FastByteBuffer buffer, int startIndex) {
        _value = buffer.getString(startIndex);
    }

    @Override
    public int toByteBuffer(FastByteBuffer buffer, int startIndex) {
        return buffer.putString(_value, startIndex);
    }

    /**
     * Returns the internal String value of this SerializableString.
     */
    @Override
    public String getValue() {
        return _value;
    }

    @Override
    public MessageParameterType getParameterType() {
        return hasParameterNameSet() ? MessageParameterType.StringNamed : MessageParameterType.String;
    }

    /**
     * Please note that the length <b>includes the null-terminator</b>!
     */
    @Override
    public int getLength() {
        // Counts encoded bytes, not characters: "ab" gives 2 + 1 = 3, while "é" takes two UTF-8
        // bytes and also gives 3.
        return _value.getBytes(CHARSET_UTF8).length + 1;
    }

    @Override
    public void fromString(String valueIn) {
        // Works on the literal two-character sequences backslash-zero and backslash-n, so a\0b\n
        // becomes "ab" followed by a real newline. Removal runs before the newline step.
        String value = valueIn;
        value = value.replace("\\0", "");
        value = value.replace("\\n", "\n");
        _value = value;
    }

    @Override
    public TypeIdentifier getTypeIdentifier() {
        return TypeIdentifier.String;
    }

    @Override
    public int[] getDimensions() {
        return new int[] { getLength(), 1, 1, 1 };
    }

    @Override
    public String toString() {
        return _value;
    }

    @Override
    public ISerializableType clone() {
        return new SerializableString(_value);
    }

    @Override
    public boolean hasSameDataAs(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SerializableString other = (SerializableString) obj;
        // Two strings match only by content, so equal text held in distinct instances counts as
        // the same data.
        if (_value == null) {
            if (other._value != null)
                return false;
        }
        else if (!_value.equals(other._value))
            return false;
        return true;
    }
}
