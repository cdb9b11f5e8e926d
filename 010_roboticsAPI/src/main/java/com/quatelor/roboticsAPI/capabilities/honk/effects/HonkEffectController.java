/*
 * Hands out a fixed honk pattern of on, off, on, off steps of 500 each, one per getNextEffectStep
 * call, cycling through the list. restartController resets the shared index so the next call
 * returns the first step.
 */
package com.quatelor.roboticsAPI.capabilities.honk.effects;

import com.quatelor.roboticsAPI.capabilities.honk.effects.interfaces.IHonkEffectController;
import com.quatelor.roboticsAPI.capabilities.honk.effects.interfaces.IHonkEffectStep;

import java.util.ArrayList;
import java.util.List;

public class HonkEffectController implements IHonkEffectController
{
    private int _stepIndex;
    private List<IHonkEffectStep> _honkEffectSteps = new ArrayList<IHonkEffectStep>();
    private static final long ON_TIME = 500;
    private static final long OFF_TIME = 500;

    public HonkEffectController()
    {
        _honkEffectSteps.add(new HonkEffectStep(ON_TIME, true));
        _honkEffectSteps.add(new HonkEffectStep(OFF_TIME, false));
        _honkEffectSteps.add(new HonkEffectStep(ON_TIME, true));
        _honkEffectSteps.add(new HonkEffectStep(OFF_TIME, false));
    }

    @Override
    public IHonkEffectStep getNextEffectStep()
    {
        IHonkEffectStep step = _honkEffectSteps.get(_stepIndex);
        _stepIndex++;
        // The index wraps right after the last step is returned, so it stays within 0 to 3. For
        // example, the fourth call returns the second off step and sets the index back to 0.
        if (_stepIndex == _honkEffectSteps.size())
        {
            restartController();
        }
        return step;
    }

    @Override
    public void restartController()
    {
        _stepIndex = 0;
    }
}
