package com.quatelor.roboticsAPI.motionModel;

/**
 * This enum holds the possible Kinematic Redundancy Parameter for the circ() motion.
 */
public enum RedundancyParam
{
    /**
     * Invalid
     */
    INVALID(0),
    /**
     * initial redundancy parameter: statusturn
     */
    STATUSTURN(1),
    /**
     * initial redundancy parameter: e1_redundancy
     */
    E1_REDUNDANCY(2),
    /**
     * initial redundancy parameter: alpha_redundancy
     */
    ALPHA_REDUNDANCY(3);

    private final int _value;

    /**
     * Sets the value of this enum
     * 
     * @param value
     *            integer value representing this enum value
     */
    private RedundancyParam(int value)
    {
        _value = value;
    }

    /**
     * Returns the int value of this object
     * 
     * @return int value
     */
    public int toInt()
    {
        return _value;
    }

}
