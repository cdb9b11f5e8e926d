/*
 * Wraps one double-precision value that is written to and read from the message buffer as eight
 * bytes at a given offset. setValue widens a boxed Integer and otherwise casts the object to
 * Double, so a Long or Float argument throws ClassCastException. The text form prints the value
 * next to its raw IEEE 754 bit pattern, so values such as -0.0 and NaN can be told apart in logs.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Locale;

/**
 * A SerializableDouble is a double-precision floating point value.
 *
 * @see SerializableType
 *
 */
public final class SerializableDouble extends SerializableType {
    private Double _value;

    /**
     * Creates a new SerializableDouble with a default value of 0.0.
     *
     */
    public SerializableDouble() {
        this._value = 0.0;
    }

    /**
     * Creates a new SerializableDouble with a given value.
     *
     * @param value the value
     *
     */
    public SerializableDouble(double value) {
        this._value = value;
    }

    @Override
    public void fromByteBuffer(FastByteBuffer buffer, int startIndex) {
        this._value = buffer.getDouble(startIndex);
    }

    @Override
    public int toByteBuffer(FastByteBuffer buffer, int startIndex) {
        buffer.putDouble(_value, startIndex);
        return getLength();
    }

    @Override
    public Double getValue() {
        return _value;
    }

    @Override
    public void setValue(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (value instanceof Integer) {
            // The Integer is unboxed first and then widened. Casting the Object straight to double
            // would throw for an Integer.
            this._value = (double) ((int) value);
        } else {
            this._value = (double) value;
        }
    }

    @Override
    public MessageParameterType getParameterType() {
        return hasParameterNameSet() ? MessageParameterType.DoubleNamed
                : MessageParameterType.Double;
    }

    @Override
    public int getLength() {
        // Double.SIZE is 64 bits, and shifting right by 3 divides by 8, which gives 8 bytes.
        return Double.SIZE >> 3;
    }

    @Override
    public TypeIdentifier getTypeIdentifier() {
        return TypeIdentifier.Double;
    }

    @Override
    public int[] getDimensions() {
        return new int[] { 1, 1, 1, 1 };
    }

    @Override
    public void fromString(String value) {
        _value = Double.parseDouble(value);
    }

    @Override
    public String toString() {
        if (_value == null) {
            return "null";
        }
        // %g prints six significant digits, and the hex part shows the exact bits. For example,
        // 1.0 prints as 1.00000 (0x3FF0000000000000).
        return String.format(Locale.ENGLISH, "%g (0x%016X)", _value,
                Double.doubleToRawLongBits(_value));
    }

    @Override
    public ISerializableType clone() {
        return new SerializableDouble(this._value);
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
        final SerializableDouble other = (SerializableDouble) obj;
        if (_value == null) {
            if (other._value != null) {
                return false;
            }
        } else if (!_value.equals(other._value)) {
            // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 count as
            // different.
            return false;
        }

        return true;
    }
}
