package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public enum MessageType
{
    /**
     * error type
     */
    Error(0),

    /**
     * SPR type
     */
    SPR(0x00010001),

    /**
     * SSR type
     */
    SSR(0x00010002),

    /**
     * state type
     */
    State(0x02),

    /**
     * command answer type
     */
    CmdAnswer(0x4),

    /**
     * command type
     */
    Command(0x5),

    /**
     * compound io configuration type
     */
    CompoundIOConfig(0x00000066), // 102

    /**
     * compound type dealing with getting back actual io and driver states
     */
    CompoundIOValues(0x0000006F), // 111

    /**
     * event type
     */
    Event(0x00000015),

    /**
     * list type
     */
    List(0x0000000D),

    /**
     * return state type
     */
    ReturnState(0x0000000E),

    /**
     * update type
     */
    Update(0x0000001E),

    /**
     * stop type
     */
    Stop(0x0000001F),

    /**
     * keep alive signal type
     */
    KeepAlive(0x48492100),

    /**
     * signal type
     */
    Register(0x52454700),

    /**
     * compound request type
     */
    CompoundRequest(0x00000078), // 120

    /**
     * compound type for reply
     */
    CompoundReply(0x00000079), // 121

    /**
     * compound type for event
     */
    CompoundEvent(0x0000007A), // 122

    /**
     * unknown type
     */
    Unknown(-1);

	private int _id;
    private static MessageType[] _types = values();

    private MessageType(final int id)
    {
        _id = id;
    }

    /**
     * Gets the unique type id of the enum value.
     *
     * @return Id of the enum value
     */
    public int getId()
    {
        return _id;
    }

    /**
     * Gives back the enum value from an id or Unknown if the id is unknown.
     *
     * @param id
     *            An id of an enum value
     * @return The message type with the specified id
     */
    public static MessageType fromId(final int id)
    {
        for (final MessageType type : _types)
        {
            if (type._id == id)
            {
                return type;
            }
        }
        return Unknown;
    }
}
