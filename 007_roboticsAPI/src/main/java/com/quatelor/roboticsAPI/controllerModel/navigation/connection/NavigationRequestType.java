/*
 * Maps request types to fixed integer ids and back, and returns UNDEF for an unknown id.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/* request types */
public enum NavigationRequestType
{
    REQUEST_LASERSCAN(0), REQUEST_TRAJECTORYDATA_ENABLE(1), REQUEST_TRAJECTORYDATA_DISABLE(2), UNDEF(6);

    private int _id;

    /**
     * Caches values() once, because each values() call returns a new array copy.
     */
    private static NavigationRequestType[] _types = values();

    private NavigationRequestType(final int id)
    {
        _id = id;
    }

    public int getId()
    {
        return _id;
    }

    /**
     * A linear scan over the cached values; for example, fromId(2) returns
     * REQUEST_TRAJECTORYDATA_DISABLE, while fromId(3) and fromId(6) both return UNDEF.
     */
    public static NavigationRequestType fromId(final int id)
    {
        for (NavigationRequestType type : _types)
        {
            if (type._id == id)
            {
                return type;
            }
        }
        // no matching type found -> UNDEF
        return UNDEF;
    }
};
