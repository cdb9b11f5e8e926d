package com.quatelor.roboticsAPI.capabilities.ledStrip.effects;

import com.quatelor.roboticsAPI.capabilities.ledStrip.Segment;
import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers.ILEDStripEffectController;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers.RotaryFlowEffectController;

/**
 * Implements the rotary flow effect and provides the instanced {@code IEffectController}.<br>
 * If constructed with an additional 'long' argument representing the duration of the segments,
 * the API user will get a fixed effect cycle time.
 */
public class RotaryFlowEffect extends AbstractLEDStripEffect
{
    private static final int DEFAULT_SEGMENT_DURATION = 1000;
    
    // Instance attributes
    private final long _effectCycle;
    private final boolean _isClockwise;

    /**
     * Creates an instance of the rotary flow effect. The rotation direction
     * can be set to clockwise or counterclockwise.
     *
     * @param priority initial priority of the visual effect
     * @param color color of the effect
     * @param isClockwise sets direction of the rotational effect
     *        true: effect is moving clockwise
     *        false: effect is moving counterclockwise
     * @param effectCycle duration time interval in milliseconds of one segment of the effect.
     */
    public RotaryFlowEffect(final LEDStripEffectPriority priority, final SegmentColor color,
                            final boolean isClockwise, final long effectCycle)
    {
        // A rotary effect always covers every segment, which is why neither constructor takes a
        // segment argument.
        super(priority, color, Segment.ALL);
        _effectCycle = effectCycle;
        _isClockwise = isClockwise;
    }

    /**
     * Creates an instance of a rotational flow effect. Duration time interval
     * of segments has a default value of 1000ms.
     *
     * @param priority initial priority of the visual effect
     * @param color color of the effect
     * @param isClockwise sets direction of the rotational effect
     *        true: effect is moving clockwise
     *        false: effect is moving counterclockwise
     */
    public RotaryFlowEffect(final LEDStripEffectPriority priority, final SegmentColor color,
                            final boolean isClockwise)
    {
        super(priority, color, Segment.ALL);
        // The default of 1000 ms per segment matches DiagonalFlowEffect, so both flows advance at
        // the same speed unless a duration is given.
        _effectCycle = DEFAULT_SEGMENT_DURATION;
        _isClockwise = isClockwise;
    }
    
    @Override
    public ILEDStripEffectController getEffectController()
    {
        // A new controller per call; direction and cycle are read from this effect.
        return new RotaryFlowEffectController(this);
    }
    
    /**
     * Gets the effect cycle time interval.
     * 
     * @return effect cycle
     */
    public long getEffectCycle()
    {
        return _effectCycle;
    }
    
    /**
     * Gets the currently set rotation direction.
     * 
     * @return is rotation clockwise
     */
    public boolean getIsClockwise()
    {
        return _isClockwise;
    }
}
