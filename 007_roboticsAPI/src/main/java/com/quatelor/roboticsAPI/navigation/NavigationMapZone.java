package com.quatelor.roboticsAPI.navigation;

import java.util.HashMap;
import java.util.Map;

public final class NavigationMapZone
{
    private Integer _id = -1;
    private Integer _mapId = -1;
    private String _name = "";
    private String _contour = "";
    private Boolean _enabled = true;
    private Map<Integer, NavigationMapZoneConfig> _configuration = new HashMap<Integer, NavigationMapZoneConfig>();

    /**
     * Gets the id of the zone.
     *
     * @return the id of the zone.
     */
    public Integer getId()
    {
        return _id;
    }

    /**
     * Sets the id of the zone.
     *
     * @param id
     *         The id of the zone to set.
     */
    public void setId(Integer id)
    {
        _id = id;
    }

    /**
     * Gets the associated map id of the zone.
     *
     * @return the associated map id of the zone.
     */
    public Integer getMapId()
    {
        return _mapId;
    }

    /**
     * Sets the associated map id of the zone.
     *
     * @param mapId
     *         The associated map id of the zone to set.
     */
    public void setMapId(Integer mapId)
    {
        _mapId = mapId;
    }

    /**
     * Gets the name of the zone.
     *
     * @return the name of the zone.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Sets the name of the zone.
     *
     * @param name
     *         The name of the zone to set.
     */
    public void setName(String name)
    {
        this._name = name;
    }

    /**
     * Gets the contour of the zone.
     *
     * @return the contour of the zone.
     */
    public String getContour()
    {
        return _contour;
    }

    /**
     * Sets the contour of the zone.
     *
     * @param contour
     *         The contour of the zone to set.
     */
    public void setContour(String contour)
    {
        this._contour = contour;
    }

    /**
     * Is the zone enabled?
     *
     * @return zone is enabled?
     */
    public Boolean getEnabled()
    {
        return _enabled;
    }

    /**
     * Sets enabled state of the zone.
     *
     * @param enabled
     *         Is enabled?
     */
    public void setEnabled(Boolean enabled)
    {
        this._enabled = enabled;
    }

    /**
     * Gets a map with list of zone configurations for any possible robot type.
     *
     * @return map of zone configurations.
     */
    public Map<Integer, NavigationMapZoneConfig> getConfiguration()
    {
        return _configuration;
    }

    /**
     * Sets a map with list of zone configurations for any possible robot type.
     *
     * @param configuration
     *         the map of zone configurations to set.
     */
    public void setConfiguration(Map<Integer, NavigationMapZoneConfig> configuration)
    {
        if (configuration == this._configuration)
        {
            return;
        }
        this._configuration.clear();
        this._configuration.putAll(configuration);
    }

    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((_configuration == null) ? 0 : _configuration.hashCode());
		result = prime * result
				+ ((_contour == null) ? 0 : _contour.hashCode());
		result = prime * result + ((_enabled == null) ? 0 : _enabled.hashCode());
		result = prime * result + ((_id == null) ? 0 : _id.hashCode());
		result = prime * result + ((_mapId == null) ? 0 : _mapId.hashCode());
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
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
		NavigationMapZone other = (NavigationMapZone) obj;
		if (_configuration == null) {
			if (other._configuration != null)
				return false;
		} else if (!_configuration.equals(other._configuration))
			return false;
		if (_contour == null) {
			if (other._contour != null)
				return false;
		} else if (!_contour.equals(other._contour))
			return false;
		if (_enabled == null) {
			if (other._enabled != null)
				return false;
		} else if (!_enabled.equals(other._enabled))
			return false;
		if (_id == null) {
			if (other._id != null)
				return false;
		} else if (!_id.equals(other._id))
			return false;
		if (_mapId == null) {
			if (other._mapId != null)
				return false;
		} else if (!_mapId.equals(other._mapId))
			return false;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "NavigationMapZone [_id=" + _id + ", _mapId=" + _mapId
				+ ", _name=" + _name + ", _contour=" + _contour + ", _enabled="
				+ _enabled + ", _configuration=" + _configuration + "]";
	}

    

}
