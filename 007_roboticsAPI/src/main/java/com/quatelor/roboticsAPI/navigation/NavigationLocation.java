package com.quatelor.roboticsAPI.navigation;

/**
 * Its a container class for the location data which is stored on navigation server side.
 */
public class NavigationLocation
{
    private Integer        _locId          = -1;
    private Integer        _mapId          = -1;
    private String         _locName        = null;
    private NavigationPose _locPose        = null;
    private Boolean        _withSensorData = false;
    
    /**
     * Creates a new instance of this class.
     * 
     * @param locId
     *            identifier of the location
     * @param mapId
     *            identifier of the map where the location is
     * @param locName
     *            name of the location
     * @param locPose
     *            pose of the location
     */
    public NavigationLocation(Integer locId, Integer mapId, String locName, NavigationPose locPose)
    {
        _locId = locId;
        _mapId = mapId;
        _locName = locName;
        _locPose = locPose;
    }

    /**
     * Copy constructor.
     * 
     * @param loc
     *            instance to copy
     */
    public NavigationLocation(NavigationLocation loc)
    {
        this(loc.getLocId(), loc.getMapId(), loc.getLocName(), loc.getLocPose());
        _withSensorData = loc.getWithSensorData();
    }

    public Integer getLocId()
    {
        return _locId;
    }

    public void setLocId(Integer locId)
    {
        _locId = locId;
    }

    public Integer getMapId()
    {
        return _mapId;
    }

    public void setMapId(Integer mapId)
    {
        _mapId = mapId;
    }

    public String getLocName()
    {
        return _locName;
    }

    public void setLocName(String name)
    {
        if (name == null)
            throw new IllegalArgumentException("name is null");
        _locName = name;
    }

    public NavigationPose getLocPose()
    {
        return _locPose;
    }

    public void setLocPose(NavigationPose pose)
    {
        if (pose == null)
            throw new IllegalArgumentException("pose is null");
        _locPose = pose;
    }

    public Boolean getWithSensorData()
    {
        return _withSensorData;
    }
    
    public void setWithSensorData(Boolean withSensorData)
    {
        this._withSensorData = withSensorData;
    }

    @Override
    public String toString()
    {
        return "NavigationLocation(locationid = " + _locId + ", mapid = " + _mapId + ", name = " + _locName + ", posx = "
                + _locPose.getX() + ", posy = " + _locPose.getY() + ", postheta = " + _locPose.getTheta() + ")";
    }

    public NavigationLocation getControl()
    {
        return this;
    }
}
