package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Message wrapper for sending information over sockets.
 *
 * TODO: performance improvement: check synchronization.
 */
public class Message
{
    private static final Logger LOG = LoggerFactory.getLogger(Message.class);

    /**
     * Maximal length of a Sunrise-Message in bytes.
     */
    public static final int MAX_SUNRISE_LENGTH = 10 * 1024 * 1024; //limit is 10MB
    
    static final int ParameterHeaderLength = 8;

    public static final int ParameterNameLength = 48;

    /**
     * Overhead of storing a named parameter in bytes:
     * {@value #ParameterNameLength} +
     * {@value #ParameterHeaderLength}
     */
    static final int NamedParameterHeaderLength = ParameterNameLength + ParameterHeaderLength;

    private static final int MessageHeaderLength = 7 * 4;

    private final List<ISerializableType> _parameters = new ArrayList<>();

    private long _id = 0;

    private int _type = MessageType.Unknown.getId();

    /**
     * Initializes a new Sunrise Message with Id 0 and Unknown type.
     */
    public Message()
    {
        this(0);
    }

    /**
     * Initializes a new Sunrise Message.
     *
     * @param id
     *            Message id
     */
    public Message(final long id)
    {
        this(id, MessageType.Unknown.getId());
    }

    public Message(final long id, final int type)
    {
        setId(id);
        _type = type;
    }
    
    /**
     * Adds the parameter to this message as the next Sunrise Variable.
     *
     * @param value
     *            The parameter value.
     */
    public void addParam(final double value)
    {
        addParam(new SerializableDouble(value));
    }

    /**
     * Adds the parameter to this message as the next Sunrise Variable.
     *
     * @param value
     *            The parameter value.
     */
    public void addParam(final int value)
    {
        addParam(new SerializableInteger(value));
    }

    /**
     * Adds the parameter to this message as the next Sunrise Variable.
     * Serializes the long value using network byte-order and saves it in a BLOB.
     *
     * @param value
     *            The parameter value.
     */
    public void addParamLong(final long value)
    {
        addParam(SerializableBLOB.createFromLongInteger(value));
    }

    /**
     * Adds the parameter to this message as the next Sunrise Variable.
     *
     * @param value
     *            The parameter value.
     */
    public void addParam(final byte[] value)
    {
        addParam(new SerializableBLOB(value));
    }

    /**
     * Adds the parameter to this message as the next Sunrise Variable.
     *
     * @param value
     *            The parameter value.
     */
    public void addParam(final double[] value)
    {
        addParam(new SerializableDoubleArray(value));
    }

    /**
     * Adds the parameter to this message as the next Sunrise Variable.
     *
     * @param value
     *            The parameter value.
     */
    public void addParam(final int[] value)
    {
        addParam(new SerializableIntegerArray(value));
    }

    /**
     * Adds the parameter to this message as the next Sunrise Variable.
     *
     * @param value
     *            The parameter value.
     */
    public void addParam(final String value)
    {
        addParam(new SerializableString(value));
    }

    /**
     * Adds the parameter to this message as the next Sunrise Variable.
     *
     * @param value
     *            The parameter value.
     */
    public void addParam(final ISerializableType value)
    {
        _parameters.add(value);
    }

    /**
     * Resets this message to an unknown type and 0 id and clears the parameters.
     */
    public void clear()
    {
        clearParams();
        _id = 0;
        _type = MessageType.Unknown.getId();
    }

    /**
     * Gets rid of all the currently added parameters.
     */
    public void clearParams()
    {
        _parameters.clear();
    }

    /**
     * Set the message type of the current message.
     *
     * @param messageType
     *            The new message type
     */
    public void setType(final MessageType messageType)
    {
        _type = messageType.getId();
    }

    /**
     * Set the message type of the current message.
     *
     * @param messageType
     *            The new message type
     */
    public void setType(final int messageType)
    {
        _type = messageType;
    }

    /**
     * Sets the message id of the current message.
     *
     * @param messageId
     *            The new message id
     */
    public final void setId(final long messageId)
    {
        _id = messageId;
    }

    /**
     * Gets the current message id.
     *
     * @return The current message id
     */
    public long getId()
    {
        return _id;
    }

    /**
     * Gets the current message type.
     *
     * @return The current message type
     */
    public int getType()
    {
        return _type;
    }

    /**
     * Gets the length of this message in bytes over the wire.
     *
     * @return Message length in bytes
     */
    public int getMessageLength()
    {
        int paramsLength = 0;

        for (final ISerializableType parameter : _parameters)
        {
            paramsLength += parameter.getParameterName() == null ? ParameterHeaderLength
                                                                 : NamedParameterHeaderLength;
            paramsLength += parameter.getLength();
        }

        return MessageHeaderLength + paramsLength;
    }

    /**
     * @return all messages parameters
     */
    public Iterable<ISerializableType> getParameters()
    {
    	return _parameters;
    }

    /**
     * @return Number of parameters.
     */
    public int getParamCount()
    {
        return _parameters.size();
    }

    /**
     * Returns the serializable type at the specified index.
     *
     * @param index
     *            Parameter index
     * @return Parameter object
     */
    public ISerializableType getParam(final int index)
    {
        return _parameters.get(index);
    }

    /**
     * Returns the serializable type with the specified name.
     * Returns the first match, or null if nothing was found.
     *
     * @param paramName
     *            Parameter name
     * @return Parameter object
     */
    public ISerializableType getParam(final String paramName)
    {
        if (paramName == null) throw new IllegalArgumentException("paramName is null");

        for (final ISerializableType param : _parameters)
        {
            if (paramName.equals(param.getParameterName()))
            {
                return param;
            }
        }

        return null;
    }

    /**
     * Gets the parameter specified at index as byte array.
     *
     * @param index
     *            Index of the parameter in the list
     * @return Byte array extracted out of the parameter in the list at index index
     */
    public byte[] getParamBlob(final int index)
    {
        return (byte[]) _parameters.get(index).getValue();
    }

    /**
     * Gets the parameter specified at name as byte array.
     *
     * @param paramName
     *            Name of the parameter in the list
     * @return Byte array extracted out of the parameter in the list at name param_name
     */
    public byte[] getParamBlob(final String paramName)
    {
        return (byte[]) getParam(paramName).getValue();
    }

    /**
     * Gets the parameter specified at index as int array.
     *
     * @param index
     *            Index of the parameter in the list
     * @return Integer array extracted out of the parameter in the list at index index
     */
    public int[] getParamIntArray(final int index)
    {
        return (int[]) _parameters.get(index).getValue();
    }

    /**
     * Gets the parameter specified at name as int array.
     *
     * @param paramName
     *            Name of the parameter in the list
     * @return Integer array extracted out of the parameter in the list at name paramName
     */
    public int[] getParamIntArray(final String paramName)
    {
        return (int[]) getParam(paramName).getValue();
    }

    /**
     * Gets the parameter specified at index as double array.
     *
     * @param index
     *            Index of the parameter in the list
     * @return Double array extracted out of the parameter in the list at index index
     */
    public double[] getParamDoubleArray(final int index)
    {
        return (double[]) _parameters.get(index).getValue();
    }

    /**
     * Gets the parameter specified at name as double array.
     *
     * @param paramName
     *            Name of the parameter in the list
     * @return Double array extracted out of the parameter in the list at name param_name
     */
    public double[] getParamDoubleArray(final String paramName)
    {
        final ISerializableType param = getParam(paramName);
        return param != null ? (double[]) param.getValue() : null;
    }

    /**
     * Gets the parameter specified at index as integer.
     *
     * @param index
     *            Index of the parameter in the list
     * @return Integer extracted out of the parameter in the list at index index
     */
    public int getParamInt(final int index)
    {
        return (Integer) _parameters.get(index).getValue();
    }

    /**
     * Gets the parameter specified at name as integer.
     *
     * @param paramName
     *            Name of the parameter in the list
     * @return Integer extracted out of the parameter in the list at name param_name
     */
    public int getParamInt(final String paramName)
    {
        return (Integer) getParam(paramName).getValue();
    }

    /**
     * Gets the parameter specified at index as long integer.
     *
     * The long integer value was previously serialized from BLOB format into
     * long integer using Big Endian network byte-order.
     * Only works for BLOBS created under the same premises or by calling
     * addParamLong().
     *
     * @param index
     *            Index of the parameter in the list
     * @return Long integer extracted out of the parameter in the list at index index
     */
    public long getParamLong(final int index)
    {
        return ((SerializableBLOB) _parameters.get(index)).longValue();
    }

    /**
     * Gets the parameter specified at name as long integer.
     *
     * The long integer value was previously serialized from BLOB format into
     * long integer using Big Endian network byte-order.
     * Only works for BLOBS created under the same premises or by calling
     * addParamLong().
     *
     * @param paramName
     *            Name of the parameter in the list
     * @return Long integer extracted out of the parameter in the list at name paramName
     */
    public long getParamLong(final String paramName)
    {
        return ((SerializableBLOB) getParam(paramName)).longValue();
    }

    /**
     * Gets the parameter specified at index as double.
     *
     * @param index
     *            Index of the parameter in the list
     * @return Double extracted out of the parameter in the list at index index
     */
    public double getParamDouble(final int index)
    {
        return (Double) _parameters.get(index).getValue();
    }

    /**
     * Gets the parameter specified at name as double.
     *
     * @param paramName
     *            Name of the parameter in the list
     * @return Double extracted out of the parameter in the list at name param_name
     */
    public double getParamDouble(final String paramName)
    {
        return (Double) getParam(paramName).getValue();
    }

    /**
     * Gets the parameter specified at index as string.
     *
     * @param index
     *            Index of the parameter in the list
     * @return String extracted out of the parameter in the list at index index
     */
    public String getParamString(final int index)
    {
        return (String) _parameters.get(index).getValue();
    }

    /**
     * Gets the parameter specified at name as string.
     *
     * @param paramName
     *            Name of the parameter in the list
     * @return String extracted out of the parameter in the list at name param_name
     */
    public String getParamString(final String paramName)
    {
        return (String) getParam(paramName).getValue();
    }

    /**
     * Gets the java-type of the parameter at the specified index.
     *
     * @param index
     *            Index of the parameter in the list
     * @return Java class which was used as content type of the parameter in list at index index
     */
    public Class<? extends Object> getParamType(final int index)
    {
        return _parameters.get(index).getClass();
    }

    /**
     * Gets the parameter name at the specified index.
     *
     * @param index
     *            Index of the parameter in the list
     * @return Name which was used to uniquely identify the parameter in list at index index
     */
    public String getParamName(final int index)
    {
        return _parameters.get(index).getParameterName();
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        final StringBuilder b = new StringBuilder();
        b.append(String.format("Message(Id: 0x%016X, Type: %s)", _id, _type));

        for (int i = 0; i < _parameters.size(); i++)
        {
            final String paramString = getParamString(_parameters.get(i));
            b.append(String.format("\r\n\t[%d] %s", i, paramString));
        }

        return b.toString();
    }

    /**
     * Converts a SerializableType value to its string type, taking into account its type.
     * Used internally by {@link #toString()}.
     *
     * @param serializableType
     * @return The string representation of the serializable type with it's parameter name and value
     */
    private String getParamString(final ISerializableType serializableType)
    {
        String paramString = null;

        if (serializableType instanceof SerializableInteger)
        {
            final SerializableInteger integer = (SerializableInteger) serializableType;
            paramString = String.format("%d (0x%08X)", integer.getValue(), integer.getValue());
        }
        else
        {
            paramString = serializableType.toString();
        }

        if (serializableType.getParameterName() != null)
        {
            paramString = serializableType.getParameterName() + ": " + paramString;
        }

        return paramString;
    }

    /**
     * Transforms this message into an error message. Clears all parameters and sets the message
     * type to {@link MessageType#Error}.
     *
     * @param errorMessage
     *            The message of the thrown exception
     */
    public void markAsError(final String errorMessage)
    {
        setType(MessageType.Error);
        _parameters.clear();
        addParam(errorMessage);
    }

    /**
     * Serializes the message using the supplied Buffer.
     *
     * Use {@link #getMessageLength()} to fetch an approximate size.
     *
     * @param buffer
     *            The buffer to store this message, must have capacity enough.
     * @return Length sent over io
     */
    public int toByteBuffer(final FastByteBuffer buffer)
    {
        if (buffer == null) throw new IllegalArgumentException("buffer is null");

        int paramOffset = MessageHeaderLength;
        final int paramCount = _parameters.size();

        // Initialize message header
        buffer.putInt(paramCount, 4);
        buffer.putInt(paramOffset, 2 * 4);
        buffer.putInt(0, 3 * 4);
        buffer.putInt(_type, 4 * 4);
        buffer.putLong(_id, 5 * 4);

        // Fill in each parameter
        for (final ISerializableType param : _parameters)
        {
            try
            {
                paramOffset += MessageParameterSerializer.serializeParameter(paramOffset,
                                                                           buffer,
                                                                           param);
            }
            catch (final ArrayIndexOutOfBoundsException ae)
            {
                throw new UnsupportedOperationException("The maximal length for a sunrise message has been exceeded.", ae);
            }
        }

        // store the total message length at the start of the header
        buffer.putInt(paramOffset, 0);

        return paramOffset;
    }

    /**
     * Constructs a new {@link Message} from a BLOB parameter at the specified index.
     *
     * @param index The index of the parameter
     * @return The decoded Message or null, if no BLOB parameter is found at the supplied index or
     *         other errors occur
     */
    public Message getParamMessageFromBlob(final int index)
    {
        if (index < 0 || index >= _parameters.size()
            || !(_parameters.get(index) instanceof SerializableBLOB))
        {
            return null;
        }
        final FastByteBuffer buffer = FastByteBuffer.wrap(getParamBlob(index));
        return Message.fromByteBuffer(buffer);
    }

    /**
     * Creates a Message from the buffer's content. The buffer offset is considered to point to the
     * beginning of the actual message data.
     *
     * @param buffer
     * @return null if decoding the message fails
     */
    public static Message fromByteBuffer(final FastByteBuffer buffer)
    {
        try
        {
            return fromByteBufferChecked(buffer);
        }
        catch (final MessageDeserializationException e)
        {
            LOG.warn("Error deserializing message", e);
            return null;
        }
    }

    /**
     * Creates a Message from the buffer's content. The buffer offset is considered to point to the
     * beginning of the actual message data.
     *
     * @param buffer
     *            The buffer to read the Message from.
     * @return The decoded Message.
     *
     * @throws MessageDeserializationException If an error occurred during deserialization.
     *             The exception's {@link MessageDeserializationException#getReceivedMessage()}
     *             method returns the message decoded so far (might be {@code null}).
     */
    public static Message fromByteBufferChecked(final FastByteBuffer buffer)
        throws MessageDeserializationException
    {
        if (buffer == null) throw new IllegalArgumentException("buffer is null");

        Message message = null;
        try
        {
            final int paramCount = buffer.getInt(1 * 4);
            int paramOffset = MessageHeaderLength;

            final int type = buffer.getInt(4 * 4);
            final long id = buffer.getLong(5 * 4);
            message = new Message(id, type);

            for(int i = 0; i < paramCount; i++)
            {
                message.addParam(MessageParameterSerializer.deserializeParameter(paramOffset, buffer));
                paramOffset = buffer.getCurrentReadOffset();
            }

            LOG.trace("Received Message: {}", message);

            return message;
        }
        catch (final RuntimeException ex)
        {
            throw new MessageDeserializationException(ex, message);
        }
    }
}
