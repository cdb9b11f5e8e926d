/*
 * Plays a rotation by stepping alternately along the right and left strips. Each pass fades one
 * address, right on even steps and left on odd steps. In the first half of the cycle the address
 * fades to the effect color, and in the second half back to the current state color. Clockwise
 * uses the configured address order; counter-clockwise reverses both arrays. Every pass sleeps the
 * same fixed delay.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers;

import com.quatelor.roboticsAPI.capabilities.ledStrip.LEDStripCapabilityImpl;
import com.quatelor.roboticsAPI.capabilities.ledStrip.Segment;
import com.quatelor.roboticsAPI.capabilities.ledStrip.SegmentColor;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.RotaryFlowEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.internal.LEDStripConfig;
import com.quatelor.roboticsAPI.capabilities.ledStrip.utility.DMXCommandGenerator;

public class RotaryFlowEffectController extends AbstractLEDStripEffectController
{
  private final RotaryFlowEffect _effect;
  private int[] _rightSegmentAddresses;
  private int[] _leftSegmentAddresses;
  private int _currentSegment;
  private final long _delay;

  public RotaryFlowEffectController(final RotaryFlowEffect effect)
  {
    _effect = effect;
    // Integer split of the cycle into segment count times two steps; a 1200 ms cycle with 6
    // segments gives 1200 / 12 = 100 ms per step.
    _delay = _effect.getEffectCycle() / (LEDStripConfig.getInstance().getSegmentCount() * 2);
    _leftSegmentAddresses = LEDStripConfig.getInstance().getSegmentAddresses(Segment.LEFT_STRIP);
    _rightSegmentAddresses = LEDStripConfig.getInstance().getSegmentAddresses(Segment.RIGHT_STRIP);
    if (!_effect.getIsClockwise())
    {
      _leftSegmentAddresses = DMXCommandGenerator.reverseIntArray(_leftSegmentAddresses);
      _rightSegmentAddresses = DMXCommandGenerator.reverseIntArray(_rightSegmentAddresses);
    }
    _currentSegment = 0;
  }

  @Override
  protected long setNextLEDState()
  {
    // first half of cycle we send effect color to mimic a flow
    if (_currentSegment < _rightSegmentAddresses.length * 2)
    {
      // Steps pair up: steps 0 and 1 hit right[0] and left[0], steps 2 and 3 hit right[1] and
      // left[1].
      if (_currentSegment % 2 == 0)
      {
        LEDStripCapabilityImpl.INSTANCE.sendFadingCommandToDMXController(_rightSegmentAddresses[_currentSegment / 2],
            _effect.getColor(), FADE_DURATION, this);
      }
      else
      {
        // The left array is indexed using the right array's length, so it needs at least as many
        // addresses as the right one.
        LEDStripCapabilityImpl.INSTANCE.sendFadingCommandToDMXController(_leftSegmentAddresses[(_currentSegment - 1) / 2],
            _effect.getColor(), FADE_DURATION, this);
      }
    }
    // in second half of cycle we restore the state color on all stripe addresses
    else
    {
      final SegmentColor color = LEDStripCapabilityImpl.INSTANCE.getStateColor();
      if (_currentSegment % 2 == 0)
      {
        // Subtracting the right length maps the second half back to index 0. With 4 right
        // addresses, step 8 gives 8 / 2 - 4 = 0.
        LEDStripCapabilityImpl.INSTANCE.sendFadingCommandToDMXController(
            _rightSegmentAddresses[_currentSegment / 2 - _rightSegmentAddresses.length], color, FADE_DURATION, this);
      }
      else
      {
        LEDStripCapabilityImpl.INSTANCE.sendFadingCommandToDMXController(
            _leftSegmentAddresses[(_currentSegment - 1) / 2 - _rightSegmentAddresses.length], color,
            FADE_DURATION, this);
      }
    }
    _currentSegment++;
    // start over once both halves of the cycle are done
    if (_currentSegment >= _rightSegmentAddresses.length * 2 * 2)
    {
      _currentSegment = 0;
    }
    // Same delay after every step, in both halves.
    return _delay;
  }
}
