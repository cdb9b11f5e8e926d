package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;

/**
 * Stores a single laser scan data.
 * 
 */
public class NavigationLaserScan
{
    private int _laserId;
    private NavigationLaserConfig _config;
    private int _numReadings;
    private float[] _range;
    private int _numRemissions;
    private float[] _remission;
    private NavigationPose _laserPose;
    private double _transVelocity;
    private double _rotatVelocity;
    private double _timestamp;
    private NavigationLaserEndPoint[] _endPoints = null;
 
    public NavigationLaserScan()
    {
    }
    
    public NavigationLaserScan(IpcMessages.kuka_robot_laser_out msg)
    {
        this._laserId = msg.id;
        this._config = new NavigationLaserConfig(msg.config);
        this._numReadings = msg.numReadings;
        this._range = msg.range;
        this._numRemissions = msg.numRemissions;
        this._remission = msg.remission;
        this._laserPose = new NavigationPose(msg.laserPose);
        this._transVelocity = msg.tv;
        this._rotatVelocity = msg.rv;
        this._timestamp = msg.timestamp;
    }

    /**
     * Returns the id of the laser for which the scan data has been taken 
     * 
     * @return the id of the laser
     */
    public int getLaserId()
    {
        return _laserId;
    }
    
    /**
     *
     * @param id
     *          id of the laser
     */
    public void setLaserId(int id)
    {
        this._laserId = id;
    }
    
    /**
     * Returns the configuration of the laser.
     * 
     * @return the configuration of the laser
     */
    public NavigationLaserConfig getConfig()
    {
        return _config;
    }
    
    /**
     *
     * @param config
     *          configuration of the laser
     */
    public void setConfig(NavigationLaserConfig config)
    {
        this._config = config;
    }

    /**
     * Returns the number of readings in the scan.
     * 
     * @return the number of readings in the scan
     */
    public int getNumReadings()
    {
        return _numReadings;
    }
    
    /**
     *
     * @param numReadings
     *          number of readings in the scan
     */
    public void setNumReadings(int numReadings)
    {
        this._numReadings = numReadings;
    }
    
    /**
     * Returns the vector of ranges of the scan.
     * 
     * @return the vector of ranges
     */
    public float[] getScannedRanges()
    {
        return _range;
    }
    
    /**
     *
     * @param range
     *          vector of ranges of the scan
     */
    public void setScannedRange(float[] range)
    {
        this._range = range.clone();
    }

    /**
     * Returns the number of remissions.
     *
     * @return the number of remissions
     */
    public int getNumRemissions()
    {
        return _numRemissions;
    }

    /**
     *
     * @param numRemissions
     *          number of remissions
     */
    public void setNumRemissions(int numRemissions)
    {
        this._numRemissions = numRemissions;
    }

    /**
     * Returns the vector of remissions.
     * 
     * @return the vector of remissions
     */
    public float[] getRemission()
    {
        return _remission;
    }
    
    /**
     *
     * @param remission
     *          vector of remissions
     */
    public void setRemission(float[] remission)
    {
        this._remission = remission.clone();
    }
    
    /**
     * Returns the pose of the laser at the moment of the scan.
     * 
     * @return the pose of the laser
     */
    public NavigationPose getLaserPose()
    {
        return _laserPose;
    }
    
    /**
     *
     * @param laserPose
     *          pose of the laser
     */
    public void setLaserPose(NavigationPose laserPose)
    {
        this._laserPose = laserPose;
    }

    /**
     * Returns the translation velocity at the moment of the scan.
     * 
     * @return the translation velocity
     */
    public double getTv()
    {
        return _transVelocity;
    }
    
    /**
     *
     * @param tv
     *          translation velocity
     */
    public void setTv(double tv)
    {
        this._transVelocity = tv;
    }
    
    /**
     * Returns the rotation velocity at the moment of the scan.
     * 
     * @return the rotation velocity
     */
    public double getRv()
    {
        return _rotatVelocity;
    }
    
    /**
     *
     * @param rv
     *          rotation velocity
     */
    public void setRv(double rv)
    {
        this._rotatVelocity = rv;
    }
    
    /**
     * Returns the timestamp at the moment of the scan.
     * 
     * @return the timestamp
     */
    public double getTimestamp()
    {
        return _timestamp;
    }
    
    /**
     *
     * @param timestamp
     *          timestamp
     */
    public void setTimestamp(double timestamp)
    {
        this._timestamp = timestamp;
    }

    public NavigationLaserEndPoint[] getEndPoints()
    {
        return _endPoints;
    }

    public void setEndPoints(NavigationLaserEndPoint[] endPoints)
    {
        _endPoints = endPoints.clone();
    }


}
