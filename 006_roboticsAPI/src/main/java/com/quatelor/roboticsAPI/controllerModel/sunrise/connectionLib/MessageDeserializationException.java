package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public class MessageDeserializationException extends Exception
{
    private static final long serialVersionUID = -3032686069382874097L;
    private final transient Message _receivedMessage;

    /**
     * Constructs an exception with the given message.
     *
     * @param message
     */
    public MessageDeserializationException(final String message)
    {
        super(message);
        this._receivedMessage = null;
    }

    /**
     * Creates a MessageDeserializationException instance.
     *
     * @param cause
     *            The exception which occurred.
     * @param msg
     *            The message decoded so far. Might be {@code null}.
     */
    public MessageDeserializationException(final Throwable cause, final Message msg)
    {
        super(((msg != null)
                    ? "Message decoded so far:\n" + msg
                    : "No message information available"), cause);
        this._receivedMessage = msg;
    }

    /**
     *
     * @return The message decoded so far or {@code null} if no information is available.
     */
    public Message getReceivedMessage()
    {
        return _receivedMessage;
    }
}
