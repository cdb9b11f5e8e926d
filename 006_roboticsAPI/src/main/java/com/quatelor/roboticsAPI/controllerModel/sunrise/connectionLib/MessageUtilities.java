package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Various helper methods for the communication.
 */
public final class MessageUtilities
{
	private static final Logger LOG = LoggerFactory.getLogger(MessageUtilities.class);

    /**
     * Collection classes that may occur inside a serialized {@link Throwable}.
     */
    private static final Set<String> ERROR_BLOB_UTIL_CLASSES = new HashSet<String>(Arrays.asList(
        "java.util.ArrayList",
        "java.util.Collections$EmptyList",
        "java.util.Collections$UnmodifiableCollection",
        "java.util.Collections$UnmodifiableList",
        "java.util.Collections$UnmodifiableRandomAccessList"));

    /**
     * Segment end marker parameter value.
     */
    public static final String SEG_END = "SEG_END";

    /**
     * Segment start marker parameter value.
     */
    public static final String SEG_BEGIN = "SEG_BEGIN";

    private MessageUtilities()
    {
    }
    
    /**
     * Receive a whole message over an {@link InputStream}. Throws in case of error.
     *
     * @param inputStream
     *            Bytestream to receive whole message over.
     * @param messageLength
     *            Expected length of the message in bytes.
     * @return The read Message, {@code null} if decoding the message failed.
     * @throws IOException
     *             if the stream does supply not enough data to fill the message
     */
    public static Message receiveMessageFromStream(
        final InputStream inputStream,
        final int messageLength) throws IOException
    {
        if (messageLength > Message.MAX_SUNRISE_LENGTH)
        	throw new IllegalArgumentException("Message is too big: " + messageLength + ". Max length is " + Message.MAX_SUNRISE_LENGTH);
        
        return receiveMessageFromStream(inputStream,
                                        messageLength,
                                        FastByteBuffer.allocate(messageLength));
    }

    /**
     * Alternative version of {@link #receiveMessageFromStream(InputStream, int)}, but throws a
     * {@link MessageDeserializationException} instead of returning {@code null} if decoding the
     * message failed.
     *
     * @param inputStream
     *            Bytestream to receive whole message over.
     * @param messageLength
     *            Expected length of the message in bytes.
     * @return The read Message, never {@code null}.
     * @throws IOException
     *             if the stream did supply not enough data to fill the message
     * @throws MessageDeserializationException
     *             , thrown if the message could not be decoded
     */
    public static Message receiveMessageFromStreamChecked(
    	final InputStream inputStream,
        final int messageLength) throws IOException, MessageDeserializationException
    {
        return receiveMessageFromStreamChecked(inputStream,
                                               messageLength,
                                               FastByteBuffer.allocate(messageLength));
    }
    
    /**
     * Receive a whole message over an {@link InputStream}. Throws in case of error.
     * @param inputStream Bytestream to receive whole message over.
     * @param messageLength Expected length of the message in bytes.
     * @param buffer The buffer to use for storing the message.
     * @return The read Message, {@code null} if decoding the message failed.
     * @throws IOException
     *             if the stream did supply not enough data to fill the message
     */
    public static Message receiveMessageFromStream(
    	final InputStream inputStream,
        final int messageLength,
        final FastByteBuffer buffer) throws IOException
    {
    	try
    	{
			return receiveMessageFromStreamChecked(inputStream, messageLength, buffer);
		}
		catch (MessageDeserializationException e)
		{
			LOG.warn("Error deserializing message", e);
			return null;
		}
    }

    private static void receiveFromStreamChecked(final InputStream inputStream,
			final int messageLength, final FastByteBuffer buffer) throws IOException
	{
        if (messageLength <= 0 || messageLength > buffer.getLimit())
        {
            throw new IllegalArgumentException(String.format("Receive message with illegal length %d from buffer with length %d", messageLength, buffer.getLimit()));
        }
        
        // read until exactly messageLength bytes are in the buffer
        int length = 0;
        do
        {
            final int bytesRead = inputStream.read(buffer.getBackingArray(), length, messageLength - length);
            if (bytesRead <= 0)
            {
                throw new IllegalStateException("Channel was closed");
            }
            length += bytesRead;
            if(length > messageLength) throw new IllegalStateException("read() returned more bytes than requested");
        }
        while (length != messageLength);
	}

	/**
     * Alternative version of {@link #receiveMessageFromStream(InputStream, int, FastByteBuffer)},
     * but throws a {@link MessageDeserializationException} instead of returning {@code null} if
     * decoding the message failed.
     *
     * @param inputStream
     *            Bytestream to receive whole message over.
     * @param messageLength
     *            Expected length of the message in bytes.
     * @param buffer
     *            The buffer to use for storing the message.
     * @return The read Message, never {@code null}.
     * @throws IOException
     *             if the stream does supply not enough data to fill the message
     * @throws MessageDeserializationException
     *             , thrown if the message could not be decoded
     */
    public static Message receiveMessageFromStreamChecked(
        final InputStream inputStream,
        final int messageLength,
        final FastByteBuffer buffer) throws IOException, MessageDeserializationException
    {
        receiveFromStreamChecked(inputStream, messageLength, buffer);
        return Message.fromByteBufferChecked(buffer);
    }

    /**
     * Receive a whole message's length in bytes over an {@link InputStream}. Throws in case of
     * error.
     *
     * @param inputStream
     *            Bytestream to receive next message's length over.
     * @return Length of the next message in bytes.
     * @throws IOException
     *             if the stream does supply not enough data to fill the message
     */
    public static int receiveMessageLengthFromStream(final InputStream inputStream) throws IOException
    {
        return receiveMessageLengthFromStream(inputStream, FastByteBuffer.allocate(4));
    }

    /**
     * Receive a whole message's length in bytes over an {@link InputStream}. Throws in case of
     * error.
     *
     * @param inputStream
     *            Bytestream to receive next message's length over.
     * @param lengthBuffer
     *            an existing four byte buffer to read the length it
     * @return Length of the next message in bytes.
     * @throws IOException
     *             if the stream does supply not enough data to fill the message
     */
    public static int receiveMessageLengthFromStream(final InputStream inputStream, final FastByteBuffer lengthBuffer)
    		throws IOException
    {
        receiveFromStreamChecked(inputStream, 4, lengthBuffer);
        return lengthBuffer.getInt(0);
    }

    /**
     * Check if a given value is in valid range to represent the length of the to-be-sent data.
     *
     * @param bytes
     *            The number of to-be-sent bytes.
     * @param maxLength
     *            The maximal allowed length in bytes.
     *
     * @throws IllegalArgumentException
     *             If the given length is out of range.
     */
    public static void checkSize(final long bytes, final int maxLength)
    {
        if (bytes < 0 || bytes > maxLength)
        {
            throw new IllegalArgumentException("Illegal message length: " +
                                               bytes +
                                               ". Must be between 0 and " +
                                               maxLength);
        }
    }

    /**
     * Sends a message to the supplied OutputStream.
     *
     * @param outputStream
     *            The output stream to write the message onto.
     * @param message
     *            The message to send.
     * @throws IOException
     *             if an underlying I/O error occurs
     * @see #sendMessageOverStream(OutputStream, Message, FastByteBuffer, FastByteBuffer, int)
     */
    public static void sendMessageOverStream(
        final OutputStream outputStream,
        final Message message) throws IOException
    {
        final int length = message.getMessageLength();

        sendMessageOverStream(outputStream,
                              message,
                              FastByteBuffer.allocate(length),
                              FastByteBuffer.allocate(4),
                              length);
    }

    /**
     * Sends a message to the supplied OutputStream.
     *
     * @param outputStream
     *            The output stream to write the message onto.
     * @param message
     *            The message to send.
     * @param messageBuffer
     *            The buffer, where the message will be temporarily stored. Must be have enough
     *            capacity
     * @param lengthBuffer a 4 byte buffer for storing the message's length
     * @param maxLength
     *            The upper limit of the message's length
     * @throws IOException
     *             if an I/O error occurs while communicating over the socket
     */
    public static void sendMessageOverStream(
        final OutputStream outputStream,
        final Message message,
        final FastByteBuffer messageBuffer,
        final FastByteBuffer lengthBuffer,
        final int maxLength) throws IOException
    {
        final int length = message.toByteBuffer(messageBuffer);

        checkSize(length, maxLength);

        lengthBuffer.putInt(length, 0);
        outputStream.write(lengthBuffer.getBackingArray());
        outputStream.write(messageBuffer.getBackingArray(), 0, length);
        outputStream.flush();
    }

    /**
     * Add a segment end message parameter to message.
     *
     * @param message
     *            The message.
     */
    public static void closeSegment(final Message message)
    {
        message.addParam(SEG_END);
    }

    /**
     * Add a segment start message parameter to message.
     *
     * Specializes {@link #startSegment(String, String, int, Message)} using component type, version and checksum of
     * {@code segment}.
     *
     * @param segment
     *            The segment to start.
     * @param message
     *            The message to add the new segment start info to.
     */
    public static void startSegment(final ISegment segment, final Message message)
    {
        startSegment(segment.getComponentType(),
                     segment.getComponentVersion(),
                     segment.getChecksum(),
                     message);
    }

    /**
     * Add a segment start message parameter to message.
     *
     * @param segmentType
     *            The segment's type.
     * @param segmentVersion
     *            The segment's version.
     * @param segmentCheckSum
     *            The segment's checksum.
     * @param message
     *            The message.
     */
    public static void startSegment(
        final String segmentType,
        final String segmentVersion,
        final int segmentCheckSum,
        final Message message)
    {
        message.addParam(SEG_BEGIN);
        message.addParam(segmentType);
        message.addParam(segmentVersion);
        message.addParam(segmentCheckSum);
    }

    /**
     * Adds a segment to the message.
     *
     * @param segmentType
     *            Type of the segment to add.
     * @param segmentVersion
     *            Version of the segment to add.
     * @param segmentCheckSum
     *            CheckSum of the segment to add.
     * @param message
     *            Msg that sequentially contains the segments info.
     * @param messageToAddAsSegment
     *            Data of the segment to add.
     */
    public static void addSegment(
        final String segmentType,
        final String segmentVersion,
        final int segmentCheckSum,
        final Message message,
        final Message messageToAddAsSegment)
    {
        startSegment(segmentType, segmentVersion, segmentCheckSum, message);

        for (int i = 0; i < messageToAddAsSegment.getParamCount(); i++)
        {
            message.addParam(messageToAddAsSegment.getParam(i));
        }

        closeSegment(message);
    }

    /**
     * Return the number of segments contained in message.
     *
     * @param message
     *            The message to determine the segment count for.
     * @return The number of segments
     */
    public static int getSegmentCount(final Message message)
    {
        int retVal = 0;

        for (int i = 0; i < message.getParamCount(); i++)
        {
            if (message.getParam(i).toString().equals(SEG_BEGIN))
            {
                retVal++;
            }
        }

        return retVal;
    }

    /**
     * Reads a segment from the message to a new Message object.
     *
     * @param message
     *            Received message.
     * @param segmentIndex
     *            Index of the segment to read.
     * @param segmentName
     *            Name of the segment to read (usually COMP_SEG or SEQ_SEG)
     * @return The Sunrise Message of the segment.
     */
    public static Message getSegment(final Message message,
                                     final int segmentIndex,
                                     final String segmentName)
    {
        int currentSegmentIndex = 0;

        Message retVal = null;

        for (int i = 0; i < message.getParamCount(); i++)
        {
            if (message.getParam(i).toString().equals(SEG_BEGIN))
            {
                if ((segmentIndex == currentSegmentIndex) &&
                    message.getParam(i + 1).toString().equals(segmentName))
                {
                    retVal = getSegment(message, i + 4);
                    break;
                }
                else
                {
                    currentSegmentIndex++;
                }
            }
        }
        return retVal;
    }

    private static Message getSegment(final Message message, final int startIndex)
    {
        final Message retVal = new Message();

        if (message == null) throw new IllegalArgumentException("message is null");

        if (startIndex >= message.getParamCount())
            throw new IllegalArgumentException("startIndex is greater than parameter count");

        // start at start index so we go in by default
        for (int i = startIndex; i < message.getParamCount(); i++)
        {
            if (message.getParam(i).toString().equals(SEG_END))
            {
                break;
            }

            retVal.addParam(message.getParam(i));
        }

        return retVal;
    }

    /**
     * Returns an Error Message from a Throwable instance.
     *
     * @param id
     *            The id to set on the message.
     * @param cause
     *            The exception. Uses the exception message and the serialized exception, if the
     *            exception is
     *            serializable as well.
	 *
     * @return The error message.
     */
    public static Message generateErrorMessage(final long id, final Throwable cause)
    {
        final Message message = new Message(id, MessageType.Error.getId());
        final String exMsg = cause.getMessage();
        message.addParam(exMsg != null ? exMsg : "");

        // store serialized exception in message
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try
        {
            oos = new ObjectOutputStream(bos);
            oos.writeObject(cause);
            final byte[] blob = bos.toByteArray();
            message.addParam(blob);
        }
        catch (final IOException ex)
        {
            // ignore ... then there must be a priori something wrong.
        }
        finally
        {
            if (oos != null) try
            {
                oos.close();
            }
            catch (final IOException e)
            {
                // ignore
            }
        }

        return message;
    }

    /**
     * Extracts a Throwable from an Error Message.
     *
     * @param errorMessage
     *            The message to extract the exception from.
     *
     * @return The Throwable extracted from the message.
     */
    public static Throwable recoverException(final Message errorMessage)
    {
        if (errorMessage.getType() != MessageType.Error.getId())
        {
            throw new IllegalArgumentException("Message must be of type Error");
        }

        if (errorMessage.getParamCount() <= 1) return null;

        Throwable cause = null;

        // try to reconstruct the throwable delivered by java application side
        final byte[] throwableBlob = errorMessage.getParamBlob(1);
        final ByteArrayInputStream bis = new ByteArrayInputStream(throwableBlob);
        ObjectInputStream ois = null;
        try
        {
            ois = new ObjectInputStream(bis)
            {
                @Override
                protected Class<?> resolveClass(final ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException
                {
                    final Class<?> type = super.resolveClass(desc);
                    if (!isAllowedErrorClass(type))
                    {
                        throw new InvalidClassException(desc.getName(), "class not permitted in error message");
                    }
                    return type;
                }
            };
            cause = (Throwable)ois.readObject();
        }
        catch (final IOException e)
        {
            // ignore
        }
        catch (final ClassNotFoundException e)
        {
            // ignore
        }
        finally
        {
            if (ois != null) try
            {
                ois.close();
            }
            catch (final IOException e)
            {
                // ignore
            }
        }

        return cause;
    }

    private static boolean isAllowedErrorClass(final Class<?> type)
    {
        Class<?> c = type;
        while (c.isArray())
        {
            c = c.getComponentType();
        }
        final String name = c.getName();
        return c.isPrimitive()
            || Throwable.class.isAssignableFrom(c)
            || (name.startsWith("java.lang.") && name.indexOf('.', "java.lang.".length()) < 0)
            || ERROR_BLOB_UTIL_CLASSES.contains(name);
    }
}
