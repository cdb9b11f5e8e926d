package com.quatelor.roboticsAPI.capabilities.ledStrip.effects;

/**
 * Specifies priority of the visual effects.
 */
public enum LEDStripEffectPriority
{
    /** WARNING states, e.g. IPO or software limits violated, charging */
    WARNING(0),
    /** Effects from inside the API */
    USER(1),
    /** Movement effect */
    MOVEMENT(2);

    // Instance attribute
    private final int _priority;

    /**
     * Creates an instance of a priority for a visual state.
     * 
     * @param priority priority value
     */
    private LEDStripEffectPriority(int priority)
    {
        // A lower value means a higher priority; WARNING (0) ranks above USER (1) and MOVEMENT
        // (2).
        _priority = priority;
    }

    /**
     * Gets the value of the priority for visual effects.
     * 
     * @return priority value
     */
    public int getValue()
    {
        return _priority;
    }
}
