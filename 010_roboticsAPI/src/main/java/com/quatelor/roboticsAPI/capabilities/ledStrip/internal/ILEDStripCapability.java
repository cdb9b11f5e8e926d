package com.quatelor.roboticsAPI.capabilities.ledStrip.internal;

import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.AbstractLEDStripEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripState;

/**
 * LED Strip capability implementation interface for setting state and effects.
 */
public interface ILEDStripCapability
{
    /**
     * Sets an LED strip state.
     * 
     * @param state to be set
     */
    void setActiveState(LEDStripState state);
    
    /**
     * Activates the default LED strip state.
     */
    void activateDefaultState();
    
    /**
     * Activates an LED strip effect.
     * 
     * @param effect LED strip effect
     */
    void setActiveEffect(AbstractLEDStripEffect effect);
    
    /**
     * Turns the LED strip off.
     */
    void switchOff();
}
