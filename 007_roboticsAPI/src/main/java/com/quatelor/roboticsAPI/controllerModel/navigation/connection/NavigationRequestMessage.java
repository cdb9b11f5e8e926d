package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/* class for request messages */
public class NavigationRequestMessage extends NavigationMessage
{

    private Integer _requestID;

    private NavigationRequestType _requestType;

    // get request id
    public Integer getRequestID()
    {
        return _requestID;
    }

    // set request id
    public void setRequestID(final Integer requestID)
    {
        _requestID = requestID;
    }

    // get request/command _type
    public NavigationRequestType getRequestType()
    {
        return _requestType;
    }

    // set request/command _type
    public void setRequestType(final NavigationRequestType requestType)
    {
        _requestType = requestType;
    }

}
