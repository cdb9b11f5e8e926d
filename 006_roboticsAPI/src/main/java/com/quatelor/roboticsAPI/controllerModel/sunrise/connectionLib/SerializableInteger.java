/*
 * Wraps one 32-bit integer that is written to and read from the message buffer as four bytes at a
 * given offset. Its parameter type is Integer or IntegerNamed, depending on whether a parameter
 * name is set. The text form is plain decimal.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public final class SerializableInteger
		extends SerializableType {

	private Integer _value;

    /**
     * Creates a SerializableInteger with a default value of 0.
     *
     */
	public SerializableInteger() {
		this._value = 0;
	}

    /**
     * Creates a SerializableInteger with a given value.
     *
     * @param value the value
     *
     */
	public SerializableInteger(int value) {
		this._value = value;
	}

	@Override
	public void fromByteBuffer(FastByteBuffer buffer, int startIndex) {
		this._value = buffer.getInt(startIndex);
	}

	@Override
	public int toByteBuffer(FastByteBuffer buffer, int startIndex) {
		buffer.putInt(_value, startIndex);
		return getLength();
	}

	@Override
	public Integer getValue() {
		return _value;
	}

	@Override
	public void setValue(Object value) {
		if (value == null) {
			throw new IllegalArgumentException("value is null");
		}
		// The cast unboxes through Integer, so only an Integer is accepted. A Long or Short
		// argument throws ClassCastException.
		this._value = (int) value;
	}

	@Override
	public MessageParameterType getParameterType() {
		return hasParameterNameSet() ? MessageParameterType.IntegerNamed : MessageParameterType.Integer;
	}

	@Override
	public int getLength() {
		// 32 bits shifted right by 3 gives 4 bytes.
		return Integer.SIZE >> 3;
	}

	@Override
	public TypeIdentifier getTypeIdentifier() {
		return TypeIdentifier.Integer;
	}

	@Override
	public void fromString(String value) {
		// Integer.parseInt accepts an optional sign followed by decimal digits only. "12" parses,
		// but "0x0C" or " 12" throws NumberFormatException.
		this._value = Integer.parseInt(value);
	}

	@Override
	public int[] getDimensions() {
		return new int[] { 1, 1, 1, 1 };
	}

	@Override
	public String toString() {
		return String.format("%d", _value);
	}

	@Override
	public ISerializableType clone() {
		return new SerializableInteger(this._value);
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
        final SerializableInteger other = (SerializableInteger) obj;
        if (_value == null) {
            if (other._value != null) {
                return false;
            }
        } else if (!_value.equals(other._value)) {
            // Integer.equals compares numeric values, so two separate boxes of 1000 still match.
            return false;
        }

        return true;
	}
};
