package com.quatelor.roboticsAPI.capabilities.ledStrip.effects;

import com.quatelor.roboticsAPI.capabilities.ledStrip.Segment;
import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers.ILEDStripEffectController;

/**
 * Base class for all LED strip visuals.
 */
public abstract class AbstractLEDStripEffect
{
    // Instance attributes
    private final LEDStripEffectPriority _priority;
    /**
     * The color and segment are fixed at construction; subclasses only add timing or direction
     * parameters on top of them.
     */
    private final SegmentColor _color;
    private final Segment _segment;

    /**
     * Creates an instance of a complete visual effect.
     * 
     * @param priority initial priority of the effect
     * @param color color of the effect 
     * @param segment segment where the visual effect should be visualized
     */
    protected AbstractLEDStripEffect(final LEDStripEffectPriority priority, final SegmentColor color, final Segment segment)
    {
        // No null checks are done here, so a null color or segment is stored as given and only
        // shows up when a controller uses it.
        _color = color;
        _segment= segment;
        _priority = priority;
    }

    /**
     * Gets priority of this visual effect.
     * 
     * @return priority
     */
    public LEDStripEffectPriority getPriority()
    {
        return _priority;
    }

    /**
     * Gets the color of the visual effect.
     * 
     * @return color
     */
    public SegmentColor getColor()
    {
        return _color;
    }

    /**
     * Gets the segment where the visual effect should be visualized.
     * 
     * @return segment
     */
    public Segment getSegment()
    {
        return _segment;
    }
    
    /**
     * Gets effect controller of this visual effect.
     * 
     * @return effect controller
     */
    public abstract ILEDStripEffectController getEffectController();
}
