package com.quatelor.roboticsAPI.navigation;

public class NavigationMapZoneConfig
{
    private Integer _zoneId = -1;
    private Integer _robotTypeId = -1;
    private Boolean _zoneDisabled = false;
    private Double _maxVelT = 0.0;
    private Double _maxVelR = 0.0;

    /**
     * Gets the associated zone id.
     *
     * @return the associated zone id.
     */
    public Integer getZoneId()
    {
        return _zoneId;
    }

    /**
     * Sets the associated zone id.
     *
     * @param zoneId
     *          The associated zone id to set.
     */
    public void setZoneId(Integer zoneId)
    {
        this._zoneId = zoneId;
    }

    /**
     * Gets the associated robot type id.
     *
     * @return the associated robot type id.
     */
    public Integer getRobotTypeId()
    {
        return _robotTypeId;
    }

    /**
     * Sets the associated robot type id.
     *
     * @param robotTypeId
     *          The associated robot type id to set.
     */
    public void setRobotTypeId(Integer robotTypeId)
    {
        this._robotTypeId = robotTypeId;
    }

    /**
     * Is the zone disabled.
     *
     * @return zone is disabled?
     */
    public Boolean getZoneDisabled()
    {
        return _zoneDisabled;
    }

    /**
     * Sets the zone disabled state.
     *
     * @param zoneDisabled
     *          the zone disabled state to set.
     */
    public void setZoneDisabled(Boolean zoneDisabled)
    {
        this._zoneDisabled = zoneDisabled;
    }

    /**
     * Gets the maximal translation velocity of the zone.
     *
     * @return the maximal translation velocity of the zone.
     */
    public Double getMaxVelT()
    {
        return _maxVelT;
    }

    /**
     * Sets the maximal translation velocity of the zone.
     *
     * @param maxVelT
     *          the maximal translation velocity of the zone to set.
     */
    public void setMaxVelT(Double maxVelT)
    {
        this._maxVelT = maxVelT;
    }

    /**
     * Gets the maximal rotation velocity of the zone.
     *
     * @return the maximal rotation velocity of the zone.
     */
    public Double getMaxVelR()
    {
        return _maxVelR;
    }

    /**
     * Sets the maximal rotation velocity of the zone.
     *
     * @param maxVelR
     *          the maximal rotation velocity of the zone to set.
     */
    public void setMaxVelR(Double maxVelR)
    {
        this._maxVelR = maxVelR;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_maxVelR == null) ? 0 : _maxVelR.hashCode());
		result = prime * result + ((_maxVelT == null) ? 0 : _maxVelT.hashCode());
		result = prime * result
				+ ((_robotTypeId == null) ? 0 : _robotTypeId.hashCode());
		result = prime * result
				+ ((_zoneDisabled == null) ? 0 : _zoneDisabled.hashCode());
		result = prime * result + ((_zoneId == null) ? 0 : _zoneId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NavigationMapZoneConfig other = (NavigationMapZoneConfig) obj;
		if (_maxVelR == null) {
			if (other._maxVelR != null)
				return false;
		} else if (!_maxVelR.equals(other._maxVelR))
			return false;
		if (_maxVelT == null) {
			if (other._maxVelT != null)
				return false;
		} else if (!_maxVelT.equals(other._maxVelT))
			return false;
		if (_robotTypeId == null) {
			if (other._robotTypeId != null)
				return false;
		} else if (!_robotTypeId.equals(other._robotTypeId))
			return false;
		if (_zoneDisabled == null) {
			if (other._zoneDisabled != null)
				return false;
		} else if (!_zoneDisabled.equals(other._zoneDisabled))
			return false;
		if (_zoneId == null) {
			if (other._zoneId != null)
				return false;
		} else if (!_zoneId.equals(other._zoneId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "NavigationMapZoneConfig [_zoneId=" + _zoneId
				+ ", _robotTypeId=" + _robotTypeId + ", _zoneDisabled="
				+ _zoneDisabled + ", _maxVelT=" + _maxVelT + ", _maxVelR="
				+ _maxVelR + "]";
	}

}
