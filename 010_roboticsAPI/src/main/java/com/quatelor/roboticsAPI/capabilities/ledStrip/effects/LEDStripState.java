package com.quatelor.roboticsAPI.capabilities.ledStrip.effects;

import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;

/**
 * A base color of the whole LED strip with its priority; states are told apart by identity.
 */
public class LEDStripState
{
    public final LEDStripStatePriority priority;
    public final SegmentColor color;

    public LEDStripState(LEDStripStatePriority priority, SegmentColor color)
    {
        this.priority = priority;
        this.color = color;
    }
}
