package com.quatelor.roboticsAPI.geometricModel.math;

public enum CoordinateAxis
{
    /**
     * transformation along x axis
     */
    X,

    /**
     * transformation along y axis
     */
    Y,

    /**
     * transformation along z axis
     */
    Z;

    /**
     * Gets the String representation of this enum
     *
     * @return String representing the axis
     */
    @Override
    public String toString()
    {
        return name();
    }
}
