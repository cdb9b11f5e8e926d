package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.requestModel.INavigationRequestData;

/* class for navigation request data */
public class NavigationRequestData extends NavigationMessage implements INavigationRequestData
{
    // time when this instance was created
    private final Long _creationTime;

    // request id
    private final Integer _requestID;

    // constructor
    public NavigationRequestData(final Integer requestID, final Integer robotID)
    {
        // save time
        _creationTime = System.currentTimeMillis();

        // set request id
        _requestID = requestID;

        // set robot id
        setRobotID(robotID);
    }

    // get creation time
    @Override
    public Long getcreationTime()
    {
        return _creationTime;
    }

    // get request id
    @Override
    public Integer getRequestID()
    {
        return _requestID;
    }

};
