package com.quatelor.roboticsAPI.capabilities.honk.effects.interfaces;

/**
 * Represents one step in a honk effect definition.
 * 
 */
public interface IHonkEffectStep
{
    /**
     * @return the duration of the corresponding effect step.
     */
    long getDuration();

    /**
     * @return the state of the warning signal.
     */
    boolean isSoundOn();
}
