package com.quatelor.roboticsAPI.capabilities.ledStrip;

import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.AbstractLEDStripEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripState;

/**
 * Keeps prioritized states and effects for the LED strip and shows the highest-priority one of
 * each.
 */
public interface ILEDStripEffectManager {

    /**
     * Add a new state to the LEDStrip. If the added state has a higher priority,
     * it will be immediately visible on the LED strip segment.
     *
     * @param state state to be added.
     */
    void addLEDStripState(LEDStripState state);

    /**
     * Remove the state from the LEDStrip. If state with lower priority will be present,
     * it will be applied. Otherwise, the state will return to the default one.
     *
     * @param state state to be removed.
     */
    void removeLEDStripState(LEDStripState state);

    /**
     * Add a new effect to the LEDStrip. If the added effect has a higher priority,
     * it will be immediately visible on the LED strip segment.
     *
     * @param effect effect to be added.
     */
    void addLEDStripEffect(AbstractLEDStripEffect effect);

    /**
     * Add a new effect to the LEDStrip. If the added effect has a higher priority,
     * it will be immediately visible on the LED strip segment.
     * The effect will be applied for specified amount of time and than
     * will be removed automatically.
     *
     * @param effect effect to be added.
     * @param milis  the effect duration.
     */
    void addLEDStripEffectForDuration(AbstractLEDStripEffect effect, long milis);

    /**
     * Removes the effect from the LEDStrip. If another effect with lower priority will be present,
     * it will be applied. Otherwise, the active LEDStripState color will be set.
     *
     * @param effect effect to be removed.
     */
    void removeLEDStripEffect(AbstractLEDStripEffect effect);
}
