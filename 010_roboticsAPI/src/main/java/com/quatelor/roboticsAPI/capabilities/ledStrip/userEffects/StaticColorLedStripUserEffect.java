/*
 * Holds one non-null color for a steady LED strip effect. The constructor rejects a null color
 * with IllegalArgumentException.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.userEffects;

import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;

public class StaticColorLedStripUserEffect implements ILedStripUserEffect
{

    private SegmentColor _color;

    public StaticColorLedStripUserEffect(SegmentColor color) {
        if (color == null)
        {
            throw new IllegalArgumentException("color is null");
        }
        _color = color;
    }

    public SegmentColor getColor() {
        return _color;
    }
}
