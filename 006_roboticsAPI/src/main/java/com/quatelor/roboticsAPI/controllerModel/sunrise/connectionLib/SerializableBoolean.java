/*
 * Wraps one boolean for the message format and sends it as a four-byte integer, 1 for true and 0
 * for false. Reading turns any nonzero integer into true. The parameter type is Integer or
 * IntegerNamed, depending on whether a parameter name is set. The type identifier is Bool, which
 * lets a receiver tell this value apart from a plain integer.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

/**
 * A SerializableBoolean is a boolean value encoded as an integer value. A
 * boolean value of <code>true</code> will be mapped to an integer value of
 * <code>1</code> for transmission.
 *
 * @see SerializableType
 *
 */
public final class SerializableBoolean extends SerializableType {
    private Boolean _value;

    /**
     * Creates a new SerializableBoolean with a value of false.
     *
     */
    public SerializableBoolean() {
        this._value = false;
    }

    /**
     * Creates a new SerializableBoolean with a given value.
     *
     * @param value The value
     *
     */
    public SerializableBoolean(boolean value) {
        this._value = value;
    }

    @Override
    public void fromByteBuffer(FastByteBuffer buffer, int startIndex) {
        // Any nonzero integer decodes to true, not only 1. For example, 5 becomes true and 0
        // becomes false.
        this._value = buffer.getInt(startIndex) != 0;
    }

    @Override
    public int toByteBuffer(FastByteBuffer buffer, int startIndex) {
        buffer.putInt(_value ? 1 : 0, startIndex);
        return getLength();
    }

    @Override
    public Boolean getValue() {
        return this._value;
    }

    @Override
    public void setValue(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (value instanceof Boolean) {
            this._value = (boolean)((boolean) value);
        }
        else if (value instanceof Integer) {
            // An Integer follows the same nonzero rule as decoding, so 0 gives false and -3 gives
            // true.
            this._value = ((int) value) != 0 ? true : false;
        }
    }

    @Override
    public MessageParameterType getParameterType() {
        return hasParameterNameSet() ? MessageParameterType.IntegerNamed
                : MessageParameterType.Integer;
    }

    @Override
    public int getLength() {
        // Integer.SIZE is 32 bits, and shifting right by 3 divides by 8, which gives 4 bytes.
        return Integer.SIZE >> 3;
    }

    @Override
    public TypeIdentifier getTypeIdentifier() {
    	return TypeIdentifier.Bool;
    }

    @Override
    public int[] getDimensions() {
        return new int[] { 1, 1, 1, 1 };
    }

    @Override
    public void fromString(String value) {
        // Boolean.parseBoolean gives true only for "true", ignoring case. Inputs such as "1",
        // "yes" or null all give false instead of throwing.
        _value = Boolean.parseBoolean(value);
    }

    @Override
    public String toString() {
        return String.format("%b", _value);
    }

    @Override
    public ISerializableType clone() {
        return new SerializableBoolean(this._value);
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
        final SerializableBoolean other = (SerializableBoolean) obj;
        if (_value == null) {
            if (other._value != null) {
                return false;
            }
        } else if (!_value.equals(other._value)) {
            return false;
        }

        return true;
    }
}
