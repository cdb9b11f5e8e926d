package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * contains directions like x and -x for 3 axes
 */
public enum CoordinateDirection
{

    /**
     * default direction +x
     */
    PosX,

    /**
     * default direction -x
     */
    NegX,

    /**
     * default direction +y
     */
    PosY,

    /**
     * default direction -y
     */
    NegY,

    /**
     * default direction +z
     */
    PosZ,

    /**
     * default direction -z
     */
    NegZ;

}
