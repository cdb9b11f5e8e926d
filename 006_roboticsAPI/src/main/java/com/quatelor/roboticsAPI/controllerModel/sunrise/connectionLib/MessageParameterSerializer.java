package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

import java.util.List;

public final class MessageParameterSerializer
{
	private MessageParameterSerializer()
	{
	}

	public static ISerializableType convert(Object value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("value is null");
		}

		if (value instanceof ISerializableType)
		{
			return (ISerializableType)value;
		}
		if (value instanceof String)
		{
			return new SerializableString((String)value);
		}
		if (value instanceof Integer)
		{
			return new SerializableInteger((Integer)value);
		}
		if (value instanceof Double)
		{
			return new SerializableDouble((Double)value);
		}
		if (value instanceof Boolean)
		{
			return new SerializableBoolean((Boolean)value);
		}

		if (value instanceof double[])
		{
			return new SerializableDoubleArray((double[])value);
		}
		if (value instanceof int[])
		{
			return new SerializableIntegerArray((int[])value);
		}
		if (value instanceof ITransformation)
		{
			return new SerializableTransformationMatrix((ITransformation)value);
		}
		if (value instanceof List<?>)
		{
			@SuppressWarnings("unchecked")
			final
			SerializableList<ISerializableType> sList = new SerializableList<ISerializableType>();

			for(Object obj: (List<?>)value)
			{
				ISerializableType sType = convert(obj);
				sList.add(sType);
			}
			return sList;
		}
		if (value instanceof JointPosition)
		{
			return new SerializableDoubleArray(((JointPosition) value).getInternalArray());
		}
		throw new IllegalArgumentException(new StringBuilder().append("data type ").append(value.getClass().getName())
				.append(" is not a valid Sunrise type.\n"
						+ "See implementations of ISerializableType. Maybe you'd like to use SerializableBLOB ?\n"
						+ "Especially Long must be serialized as a BLOB. See SerializableBLOB.createFromLongInteger().")
				.toString());
	}

	/**
	 * Deserializes a Message parameter with a parameter header at the specified byte offset in the
	 * buffer.
	 * The read position of the FastByteBuffer is set to the directly behind the header.
	 *
	 * @param paramOffset The byte offset of the ParameterHeader.
	 * @param buffer The buffer.
	 * @return The deserialized parameter.
	 */
	public static ISerializableType deserializeParameter(final int paramOffset,
			final FastByteBuffer buffer)
	{
		final MessageParameterType type = MessageParameterType.fromId(buffer.getInt(paramOffset)); // typeId
		final int bytesCount = buffer.getInt(paramOffset + Message.ParameterHeaderLength / 2); // len
		final ISerializableType serializedParam = deserializeParameter(type,
																		   bytesCount,
																		   paramOffset
																			   + Message.ParameterHeaderLength,
																		   buffer);
		return serializedParam;
	}

	/**
	 * Serializes a parameter to the supplied buffer.
	 *
	 * @param paramOffset The offset to write the parameter to.
	 * @param buffer The buffer to store the to-be-serialized parameter.
	 * @param parameter The parameter to serialize.
	 * @return The number of bytes used by the parameter, including the parameter name.
	 */
	public static int serializeParameter(final int paramOffset,
			final FastByteBuffer buffer, final ISerializableType parameter)
	{
		int headerOffset = paramOffset;
		int headerLength = Message.ParameterHeaderLength;

		buffer.putInt(parameter.getParameterType().getId(), paramOffset);

		final String paramName = parameter.getParameterName();
		if (paramName != null)
		{
			final FastByteBuffer nameBuff = FastByteBuffer.allocate(Message.ParameterNameLength);
			nameBuff.putString(paramName, 0);
			buffer.put(nameBuff.getBackingArray(), headerOffset + Message.ParameterHeaderLength);
			headerLength = Message.NamedParameterHeaderLength;
		}

		final int paramLength = parameter.toByteBuffer(buffer, paramOffset + headerLength);

		buffer.putInt(paramLength, headerOffset + Message.ParameterHeaderLength / 2); // store length

		return headerLength + paramLength;
	}

	private static ISerializableType deserializeParameter(final MessageParameterType type,
			final int bytesLength, final int indexIn, final FastByteBuffer buffer)
	{
		int index = indexIn;

		String name = null;

		if (type.isNamed())
		{
			name = buffer.getString(index);
			index += Message.ParameterNameLength;
		}

		ISerializableType param;

		switch (type)
		{
			case DoubleArray:
			case DoubleArrayNamed:
				param = new SerializableDoubleArray(bytesLength / 8);
				param.fromByteBuffer(buffer, index);
				break;
			case IntegerArray:
			case IntegerArrayNamed:
				param = new SerializableIntegerArray(bytesLength / 4);
				param.fromByteBuffer(buffer, index);
				break;
			case Integer:
			case IntegerNamed:
				param = new SerializableInteger(buffer.getInt(index));
				break;
			case Double:
			case DoubleNamed:
				param = new SerializableDouble(buffer.getDouble(index));
				break;
			case BLOB:
			case BLOBNamed:
				// perf: can we avoid data copying here ?
				final byte[] tmp = new byte[bytesLength];
				buffer.get(tmp, index);

				param = new SerializableBLOB(tmp);
				break;
			case String:
			case StringNamed:
				param = new SerializableString(buffer.getString(index).trim()); // strip String
				break;
			default:
				throw new IllegalArgumentException("unsupported type for deserializing a parameter: '" + type
						+ "' with length " + bytesLength + " at index " + index);
		}

		if (name != null)
		{
			param.setParameterName(name);
		}

		return param;
	}
}
