/*
 * Lists the status codes of a nameserver reply, read at offset 160. Positive values are success or
 * information; negative values are errors that failOnError turns into an exception carrying the
 * reply's error text.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public enum NameserverRetVal
{
    NS_INFO_CONNECTION_NOT_REGISTERED(2),
    NS_SUCCESS(1),
    NS_ERROR_UNKNOWN_REQUEST_RECEIVED(-1),
    NS_ERROR_CONNECTION_NOT_REGISTERED(-2),
    NS_ERROR_CANNOT_REGISTER_A_CLIENT_AS_A_CONNECTION(-3),
    NS_ERROR_UNKNOWN_COMMUNICATION_TYPE(-4),
    NS_ERROR_CONNECTION_ALREADY_REGISTERED(-5),
    NS_ERROR_COMMUNICATION_TYPE_MISMATCH_AT_CLIENT_REQUEST(-6),
    NS_ERROR_MAX_NUM_CLIENTS_REACHED(-7),
    NS_ERROR_NO_COMMON_MEDIUM(-8),
    NS_ERROR_SERVER_LOSS(-9),
    NS_ERROR_SERVER_DOESNT_SUPPORT_ANY_MEDIA(-10),
    NS_ERROR_SERVGER_ALREADY_BUILDING(-11);

    private int _id;

    NameserverRetVal(int id)
    {
        _id = id;
    }

    public int getId()
    {
        return _id;
    }
}
