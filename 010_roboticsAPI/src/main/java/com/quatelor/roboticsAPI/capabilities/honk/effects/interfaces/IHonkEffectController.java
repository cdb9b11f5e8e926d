package com.quatelor.roboticsAPI.capabilities.honk.effects.interfaces;

/**
 * The controller of the honk effect. Defines when and which effects should be played.
 * 
 * @see IHonkEffectStep
 *
 */
public interface IHonkEffectController
{

    /**
     * @return next step of the effect.
     */
    IHonkEffectStep getNextEffectStep();

    /**
     * Resets effect step to first element.
     */
    void restartController();

}
