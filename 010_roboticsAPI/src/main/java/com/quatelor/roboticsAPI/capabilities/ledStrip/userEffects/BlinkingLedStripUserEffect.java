/*
 * Immutable description of a blinking LED strip effect: a color, a period and a force-off flag.
 * The constructor checks its arguments, so every instance has a non-null color and a positive
 * period.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.userEffects;

import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;

/**
 * LED Strip User Blinking Effect.
 *
 */
public class BlinkingLedStripUserEffect implements ILedStripUserEffect
{

    private final SegmentColor _color;
    private final long _period;
    private final boolean _forceOffColor;

    public BlinkingLedStripUserEffect(SegmentColor color, long period, boolean forceOffColor)
    {
        if (color == null)
        {
            throw new IllegalArgumentException("color is null");
        }
        // The period must be strictly above zero. A value of 0 or any negative value throws before
        // any field is set.
        if (!isPeriodValid(period))
        {
            throw new IllegalArgumentException("invalid period " + period);
        }
        this._color = color;
        this._period = period;
        this._forceOffColor= forceOffColor;
    }

    public SegmentColor getColor()
    {
        return _color;
    }

    public long getPeriod()
    {

        return _period;
    }

    public boolean isForceOffColor() {
        return _forceOffColor;
    }

    private boolean isPeriodValid(long period)
    {
        if (period > 0)
        {
            return true;
        }
        return false;
    }

}
