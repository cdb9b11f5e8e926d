package com.quatelor.roboticsAPI.deviceModel;

/**
 * Enum used to access joint values via human readable names with a fixed number
 * of DoF.
 * 
 */
public enum JointEnum {
    J1,
    J2,
    J3,
    J4,
    J5,
    J6,
    J7,
    J8,
    J9,
    J10,
    J11,
    J12;

    /**
     * Converts given enum to the underlying integer
     */
    public int toInt() {
        return this.ordinal();
    }
}
