/*
 * Lists the request codes written at offset 0 of a nameserver record. fromId maps a received code
 * back to its constant by a linear search and returns FALSE_TYPE for unknown codes.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public enum NameserverRequestType
{
    FALSE_TYPE(-1), CONTROL_COMMAND(0), REGISTER_CONNECTION(1), SET_SERVER_ADDRESS(2), UNREGISTER_CONNECTION(3), GET_CONNECTION(
            4), CLIENT_DISCONNECTED(5), IS_REGISTERED(6), SET_ADDRESS_REPLY(7), CLOSE_ACCEPT_TASK(8);

    private int _id;
    private static NameserverRequestType[] _types;

    static
    {
        // Cached once, because values() builds a new array on every call.
        _types = NameserverRequestType.values();
    }

    private NameserverRequestType(int id)
    {
        _id = id;
    }

    public int getId()
    {
        return _id;
    }

    public static NameserverRequestType fromId(int id)
    {
        for (NameserverRequestType type : _types)
        {
            if (type._id == id)
            {
                return type;
            }
        }
        return FALSE_TYPE;
    }
}
