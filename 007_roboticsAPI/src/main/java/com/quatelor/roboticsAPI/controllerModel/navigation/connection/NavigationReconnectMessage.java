package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/* class for navigation reconnect message */
public class NavigationReconnectMessage extends NavigationMessage
{
    // rapi id
    private int _rapiID;

    // ip address of out side connection
    private String _outsideConnectionIP;

    // port of out side connection
    private int _outsideConnectionPort;

    // how should wait for job finished
    private int _waitForJobFinished;

    public int getRapiID()
    {
        return _rapiID;
    }

    public void setRapiID(int rapiID)
    {
        _rapiID = rapiID;
    }

    public String getOutsideConnectionIP()
    {
        return _outsideConnectionIP;
    }

    public void setOutsideConnectionIP(String outsideConnectionIP)
    {
        _outsideConnectionIP = outsideConnectionIP;
    }

    public int getOutsideConnectionPort()
    {
        return _outsideConnectionPort;
    }

    public void setOutsideConnectionPort(int outsideConnectionPort)
    {
        _outsideConnectionPort = outsideConnectionPort;
    }

    public int getWaitForJobFinished()
    {
        return _waitForJobFinished;
    }

    public void setWaitForJobFinished(int waitForJobFinished)
    {
        _waitForJobFinished = waitForJobFinished;
    }

};
