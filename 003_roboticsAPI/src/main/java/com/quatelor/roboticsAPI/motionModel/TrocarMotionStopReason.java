/*
 * Stop reasons with integer codes. fromValue searches the constants and returns UNKNOWN for an
 * unmatched code; for example, 2 gives TROCAR_POINT_VIOLATED and 7 gives UNKNOWN.
 */
package com.quatelor.roboticsAPI.motionModel;

/**
 * Reason for stopping a trocar motion.
 */
public enum TrocarMotionStopReason
{
    /** trocar motion stopped by the user */
    USER_CANCELLED(0),
    /** trocar motion stopped for another reason */
    OTHER_REASON(1),
    /** trocar motion stopped because of a trocar point violation */
    TROCAR_POINT_VIOLATED(2),
    /** trocar motion stopped because of an invalid trocar state */
    TROCAR_STATE_INVALID(3),
    /** stop reason is not known */
    UNKNOWN(-100);

    private int _value;

    private TrocarMotionStopReason(int value)
    {
        this._value = value;
    }

    /**
     * @param value
     *                value from the Model
     * @return the resulting TrocarMotionStopReason object
     */
    public static TrocarMotionStopReason fromValue(int value)
    {
        // The codes are unique, so the first match is the only match.
        for(TrocarMotionStopReason state : TrocarMotionStopReason.values())
        {
            if (state._value == value)
            {
                return state;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns whether the TrocarMotionStopReason indicates a failure.
     */
    public boolean isFailureReason()
    {
        // Only USER_CANCELLED is not a failure; OTHER_REASON and UNKNOWN both count as failures.
        return !this.equals(USER_CANCELLED);
    }
}
