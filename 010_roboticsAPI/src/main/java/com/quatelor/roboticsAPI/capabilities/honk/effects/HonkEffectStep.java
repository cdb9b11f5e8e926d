package com.quatelor.roboticsAPI.capabilities.honk.effects;

import com.quatelor.roboticsAPI.capabilities.honk.effects.interfaces.IHonkEffectStep;

public class HonkEffectStep implements IHonkEffectStep
{

    private boolean _isSoundOn;
    private long _duration;

    /**
     * Creates a HonkEffectStep with a given duration and sound state
     * 
     * @param duration duration of the effect step.
     * @param isSoundOn effect on or off.
     * @throws IllegalArgumentException
     *             if duration is not positive
     * 
     */
    public HonkEffectStep(long duration, boolean isSoundOn)
    {
        if (duration <= 0)
        {
            throw new IllegalArgumentException("duration must be positive");
        }
        _duration = duration;
        _isSoundOn = isSoundOn;
    }

    @Override
    public long getDuration()
    {
        return _duration;
    }

    @Override
    public boolean isSoundOn()
    {
        return _isSoundOn;
    }
}
