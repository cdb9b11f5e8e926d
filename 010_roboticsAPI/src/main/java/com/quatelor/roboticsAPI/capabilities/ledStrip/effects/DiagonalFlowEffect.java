package com.quatelor.roboticsAPI.capabilities.ledStrip.effects;

import com.quatelor.roboticsAPI.capabilities.ledStrip.Segment;
import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers.DiagonalFlowEffectController;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers.ILEDStripEffectController;

/**
 * Implements the diagonal flow effect and provides the instanced {@code IEffectController}.<br>
 * If constructed with a 'long' argument representing the duration of the segments,
 * the API user will get a fixed effect cycle time.
 */
public class DiagonalFlowEffect extends AbstractLEDStripEffect
{
    /**
     * Used when no duration is given; 1000 ms per segment means one full flow step every second.
     */
    private static final int DEFAULT_SEGMENT_DURATION = 1000;
    
    // Instance attributes
    private final long _effectCycle;

    /**
     * Creates an instance of a diagonal flow effect. Duration time interval of segments can be freely defined.
     *
     * @param priority initial priority of the visual effect
     * @param color color of the effect
     * @param segment segment where the visual effect should be visualized
     * @param effectCycle duration time interval of one segment of the effect in milliseconds
     */
    public DiagonalFlowEffect(final LEDStripEffectPriority priority, final SegmentColor color, final Segment segment,
                              final long effectCycle)
    {
        super(priority, color, segment);
        // Not validated; zero or negative durations are passed unchanged to the controller.
        _effectCycle = effectCycle;
    }

    /**
     * Creates an instance of a diagonal flow effect. Duration time interval
     * of segments has a default value of 1000ms.
     *
     * @param priority initial priority of the visual effect
     * @param color color of the effect
     * @param segment segment where the visual effect should be visualized
     */
    public DiagonalFlowEffect(final LEDStripEffectPriority priority, final SegmentColor color, final Segment segment)
    {
        super(priority, color, segment);
        _effectCycle = DEFAULT_SEGMENT_DURATION;
    }

    @Override
    public ILEDStripEffectController getEffectController()
    {
        // Each call returns a fresh controller bound to this effect, so its timing state is not
        // shared between calls.
        return new DiagonalFlowEffectController(this);
    }
    
    /**
     * Gets the set effect duration.
     * 
     * @return effect cycle
     */
    public long getEffectCycle()
    {
        return _effectCycle;
    }
}
