package com.quatelor.roboticsAPI.capabilities.ledStrip.effects;

import com.quatelor.roboticsAPI.capabilities.ledStrip.Segment;
import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers.BlinkingEffectController;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers.ILEDStripEffectController;

/**
 * Visualizes a blinking visual effect with a specified color.
 */
public class BlinkingEffect extends AbstractLEDStripEffect
{
    // Instance attributes
    private final long _period;
    private final long _onTime;
    private final long _offTime;
    private final boolean _forceOffColor;

    /**
     * Creates an instance of a blinking visual effect. The given period will be
     * divided by two to calculate on- and off-time.
     * If you pass "1000" as period for a red blinking effect, the red color will
     * be visualized for 500ms, followed by 500ms during which the
     * default state color will be visualized.
     *
     * @param priority initial priority of the visual effect
     * @param color color of the effect
     * @param segment segment where the visual effect should be visualized
     * @param forceOffColor forces visualization of off-color
     * @param period period of the blinking effect in milliseconds
     */
    public BlinkingEffect(final LEDStripEffectPriority priority, final SegmentColor color, final Segment segment,
                          final boolean forceOffColor, final long period)
    {
        // Integer division gives the odd millisecond to the off-time: a period of 1001 yields 500
        // ms on and 501 ms off, so on plus off always equals the period.
        super(priority, color, segment);
        _period = period;
        _onTime = _period / 2;
        // Derived by subtraction rather than a second halving so that no millisecond of an odd
        // period is lost.
        _offTime = _period - _onTime;
        _forceOffColor = forceOffColor;
    }

    /**
     * Creates an instance of a blinking visual effect.
     *
     * @param priority initial priority of the visual effect
     * @param color color of the effect
     * @param segment segment where the visual effect should be visualized
     * @param forceOffColor forces visualization of off-color
     * @param onTime on-time of the effect
     * @param offTime off-time of the effect
     */
    public BlinkingEffect(final LEDStripEffectPriority priority, final SegmentColor color, final Segment segment,
                          final boolean forceOffColor, final long onTime, final long offTime)
    {
        super(priority, color, segment);
        // No range check is done; negative times are accepted, and a sum above Long.MAX_VALUE
        // wraps to a negative period.
        _period = onTime + offTime;
        _onTime = onTime;
        _offTime = offTime;
        _forceOffColor = forceOffColor;
    }

    /**
     * Gets period of the blinking effect.
     *
     * @return period of the blinking effect in milliseconds
     */
    public long getPeriod()
    {
        return _period;
    }

    /**
     * Gets on-time of the blinking effect.
     *
     * @return on-time of the blinking effect in milliseconds
     */
    public long getOnTime()
    {
        return _onTime;
    }

    /**
     * Gets off-time of the blinking effect.
     *
     * @return off-time of the blinking effect in milliseconds
     */
    public long getOffTime()
    {
        return _offTime;
    }

    /**
     * Gets information whether to force visualization of off-color.
     *
     * @return true if off-color has to be visualized
     */
    public boolean isForceOffColor()
    {
        return _forceOffColor;
    }

    @Override
    public ILEDStripEffectController getEffectController()
    {
        // A new controller is created on every call, so callers that need one shared controller
        // must keep the returned instance.
        return new BlinkingEffectController(this);
    }
}
