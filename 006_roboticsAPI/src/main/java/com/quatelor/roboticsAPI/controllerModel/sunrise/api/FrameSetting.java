/*
 * Holds the names of a reference frame and a target frame as an immutable pair for a segment sent
 * over the connection layer, while subclasses supply the rest of the ISegment contract. Both names
 * are fixed at construction and can never be null. Two settings hold the same data only when they
 * are of the exact same class and both names match.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISegment;

public abstract class FrameSetting implements ISegment
{
    private final String _referenceName;
    private final String _targetName;

    /**
     * Constructor
     * 
     * @param referenceName
     * @param targetName
     */
    protected FrameSetting(String referenceName, String targetName)
    {
        // Both names are checked here, so the getters never return null.
        if (referenceName == null)
        {
            throw new IllegalArgumentException("referenceName is null");
        }
        if (targetName == null)
        {
            throw new IllegalArgumentException("targetName is null");
        }
        _referenceName = referenceName;
        _targetName = targetName;
    }

    /**
     * 
     * @return reference frame name
     */
    public String getReferenceName()
    {
        return _referenceName;
    }

    /**
     * 
     * @return target frame name
     */
    public String getTargetName()
    {
        return _targetName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.common.IDataEquatable#hasSameDataAs(java.lang.Object)
     */
    @Override
    public boolean hasSameDataAs(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because of the exact-class check, two different subclasses with equal names are not
        // treated as the same data.
        if (getClass() != obj.getClass())
            return false;
        FrameSetting other = (FrameSetting) obj;
        if (_referenceName == null)
        {
            if (other._referenceName != null)
                return false;
        }
        else if (!_referenceName.equals(other._referenceName))
            return false;
        if (_targetName == null)
        {
            if (other._targetName != null)
                return false;
        }
        else if (!_targetName.equals(other._targetName))
            return false;
        return true;
    }

}
