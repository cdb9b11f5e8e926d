/*
 * Blinks one segment by switching phase on each loop pass. The on phase sends the effect color to
 * the segment and sleeps for the on time. The off phase either sends OFF to that segment or
 * restores the state color, then sleeps for the off time. _isOn starts true, so the first pass
 * lights the segment.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers;

import com.quatelor.roboticsAPI.capabilities.ledStrip.LEDStripCapabilityImpl;
import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.BlinkingEffect;

public class BlinkingEffectController extends AbstractLEDStripEffectController
{
  private final BlinkingEffect _effect;
  private boolean _isOn;

  public BlinkingEffectController(final BlinkingEffect effect)
  {
    _effect = effect;
    _isOn = true;
  }

  @Override
  protected long setNextLEDState()
  {
    if (_isOn)
    {
      LEDStripCapabilityImpl.INSTANCE.sendSimpleCommandToDMXController(_effect.getSegment(), _effect.getColor(), this);
      _isOn = false;

      return _effect.getOnTime();
    }
    if (_effect.isForceOffColor())
    {
      LEDStripCapabilityImpl.INSTANCE.sendSimpleCommandToDMXController(_effect.getSegment(), SegmentColor.OFF, this);
    }
    else
    {
      LEDStripCapabilityImpl.INSTANCE.activateStateColor();
    }

    _isOn = true;

    return _effect.getOffTime();
  }
}
