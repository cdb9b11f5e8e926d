/*
 * Trocar motion states with the integer codes the runtime reports. fromValue maps a code by linear
 * search and falls back to UNKNOWN; for example, -7 gives NEAR_SINGULAR_POSE and 5 gives UNKNOWN.
 */
package com.quatelor.roboticsAPI.motionModel;

/**
 * Indicates the state of a trocar motion, i.e. whether the motion is error-free and if not, indicates
 * the type of the error.
 */
public enum TrocarMotionState
{
    SUCCESS(1),
    AXIS_LIMIT_VIOLATED(-10),
    NEAR_SINGULAR_POSE(-7),
    OUTPUT_JUMP(-13),
    OTHER_INVALID(-99),
    UNKNOWN(-100);

    private int _value;

    private TrocarMotionState(int value)
    {
        this._value = value;
    }

    /**
     * @param value
     *                value from the Model
     * @return the resulting TrocarMotionState object
     */
    public static TrocarMotionState fromValue(int value)
    {
        for(TrocarMotionState state : TrocarMotionState.values())
        {
            if (state._value == value)
            {
                return state;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns whether the TrocarMotionState is an error state.
     */
    public boolean isErrorState()
    {
        // Every state except SUCCESS counts as an error, including UNKNOWN and OTHER_INVALID.
        return !this.equals(SUCCESS);
    }
}
