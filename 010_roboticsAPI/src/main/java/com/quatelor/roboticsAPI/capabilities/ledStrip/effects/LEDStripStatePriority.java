package com.quatelor.roboticsAPI.capabilities.ledStrip.effects;

/**
 * Defines priorities of all known LED strip states.
 */
public enum LEDStripStatePriority
{
    /** Emergency off,emergency stop, reduced speed */
    SAFETY(0),
    /** IPOs or SWrit violated, powerOff, jobs have PROG_STOP, HOLD, SWrit protection zones, user defined error levels */
    WARNING(1),
    /** When charging */
    CHARGING(2),
    /** Actions defined by API user, e.g. Jobs with LED info, etc. */
    USER(3),
    /** Robot is initialized and ready, but not moving */
    DEFAULT(4);

    // Instance attribute
    private final int _priority;
    
    /**
     * Creates an instance of a priority for a visual state.
     * 
     * @param priority priority value
     */
    private LEDStripStatePriority(int priority)
    {
        // A lower value means a higher priority, so SAFETY (0) outranks DEFAULT (4); the values
        // follow declaration order.
        _priority = priority;
    }

    /**
     * Gets the value of the priority for visual states.
     */
    public int getValue()
    {
        return _priority;
    }
}
