package com.quatelor.roboticsAPI.capabilities.ledStrip;

/**
 * Defines the priority of LED Strip user colors.
 */
public enum LEDStripUserStatePriority
{
    /**
     * User priority.
     */
    USER(1),

    /**
     * Charging priority.
     */
    CHARGING(2),

    /**
     * Idle priority.
     */
    IDLE(3);

    private final int _priority;

    LEDStripUserStatePriority(int priority)
    {
        this._priority = priority;
    }

    public int getValue()
    {
        return _priority;
    }
}
