package com.quatelor.roboticsAPI.geometricModel;

/**
 * Defines all available cartesian planes.
 */
public enum CartPlane
{
    /**
     * X- and Y-Direction
     */
    XY,
    /**
     * Y- and Z-Direction
     */
    YZ,
    /**
     * X- and Z-Direction
     */
    XZ
}
