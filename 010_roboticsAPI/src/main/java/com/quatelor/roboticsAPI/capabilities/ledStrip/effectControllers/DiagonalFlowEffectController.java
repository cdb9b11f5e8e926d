/*
 * Plays a flow on one corner of the strip. The constructor splits the corner into two sub-segments
 * and builds a time-sorted list of fading stages. The first sub-segment is walked in configured
 * address order and the second in reverse, both within the first 80% of the cycle. A final stage
 * at the full cycle cancels fading commands. Each loop pass fades the current stage's address,
 * then sleeps until the next stage's time, wrapping around after the cancel stage.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers;

import com.quatelor.roboticsAPI.capabilities.ledStrip.LEDStripCapabilityImpl;
import com.quatelor.roboticsAPI.capabilities.ledStrip.Segment;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.DiagonalFlowEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.internal.LEDStripConfig;
import com.quatelor.roboticsAPI.capabilities.ledStrip.utility.DMXCommandGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiagonalFlowEffectController extends AbstractLEDStripEffectController
{
  private final DiagonalFlowEffect _effect;
  private int _currentSegment;
  private List<FlowStage> _stages;

  public DiagonalFlowEffectController(final DiagonalFlowEffect effect)
  {
    _effect = effect;
    Segment seg1, seg2;
    // Only the four corner segments are accepted; any other segment throws before a stage is
    // built.
    switch (_effect.getSegment())
    {
    case FRONT_LEFT:
      seg1 = Segment.FRONT_LEFT_LEFT;
      seg2 = Segment.FRONT_LEFT_FRONT;
      break;
    case FRONT_RIGHT:
      seg1 = Segment.FRONT_RIGHT_FRONT;
      seg2 = Segment.FRONT_RIGHT_RIGHT;
      break;
    case REAR_LEFT:
      seg1 = Segment.REAR_LEFT_REAR;
      seg2 = Segment.REAR_LEFT_LEFT;
      break;
    case REAR_RIGHT:
      seg1 = Segment.REAR_RIGHT_RIGHT;
      seg2 = Segment.REAR_RIGHT_REAR;
      break;
    default:
      throw new IllegalArgumentException("DiagonalFlow does not support the following segment: " + _effect.getSegment());
    }
    generateStages(seg1, seg2);
    // Starting at the last stage means the first pass cancels fading and sleeps for stage 0's
    // time, so each run begins from the cancel step.
    _currentSegment = _stages.size() - 1;
  }

  // Adds two halfs of a flow effect at times from 0 to effect cycle x 0.8
  // the last 20% of effect cycle are free to switch off all stripe
  // these effects will be added to flow stage list
  private void generateStages(final Segment ccwSegment, final Segment cwSegment)
  {
    _stages = new ArrayList<>();
    int i = 1;
    // ccw direction
    final int[] ccwAddresses = LEDStripConfig.getInstance().getSegmentAddresses(ccwSegment);
    // Example: a 1000 ms cycle over 5 addresses gives (int)(800 / 5) = 160, so the stages sit at
    // 160, 320, 480, 640 and 800.
    final int waitCycle = (int) (_effect.getEffectCycle() * 0.8 / ccwAddresses.length); // each effectTime corresponds to an
                                                                                        // single DMX stripe send command
    for (final int segmentNumber : ccwAddresses)
    {
      _stages.add(new FlowStage(waitCycle * i, segmentNumber));
      i++;
    }
    i = 1;
    // cw direction
    final int[] cwAddresses = DMXCommandGenerator.reverseIntArray(LEDStripConfig.getInstance().getSegmentAddresses(cwSegment));
    // each effectTime corresponds to an single DMX stripe send command
    final int waitCycle2 = (int) (_effect.getEffectCycle() * 0.8 / cwAddresses.length);
    for (final int segmentNumber : cwAddresses)
    {
      _stages.add(new FlowStage(waitCycle2 * i, segmentNumber));
      i++;
    }
    // final stage at the full effect cycle; reaching it cancels the fading commands
    _stages.add(new FlowStage((int) (_effect.getEffectCycle()), -1));
    // Sorting by time interleaves the two halves. With equal address counts, each address of one
    // half shares its time with its counterpart in the other half.
    Collections.sort(_stages, new Comparator<FlowStage>()
    {
      @Override
      public int compare(final FlowStage f1, final FlowStage f2)
      {
        return f1.waitTime > f2.waitTime ? 1 : -1;
      }
    });
  }

  @Override
  protected long setNextLEDState()
  {
    int waitTime = 0;
    // Normal step: sleep for the gap between this stage's time and the next one.
    if (_currentSegment < _stages.size() - 1)
    {
      final int currentTime = _stages.get(_currentSegment).waitTime;
      waitTime += _stages.get(_currentSegment + 1).waitTime - currentTime;
    }
    else
    {
      // From the last stage the timeline restarts at zero, so the wait is stage 0's own time.
      waitTime += _stages.get(0).waitTime;
    }
    if (_currentSegment == _stages.size() - 1)
    {
      LEDStripCapabilityImpl.INSTANCE.cancelFadingCommands();
    }
    else
    {
      LEDStripCapabilityImpl.INSTANCE.sendFadingCommandToDMXController(_stages.get(_currentSegment).segmentNumber,
          _effect.getColor(), FADE_DURATION, this);
    }
    _currentSegment++;
    if (_currentSegment >= _stages.size())
    {
      _currentSegment = 0;
    }
    // Stages with equal times give a gap of 0, which is raised here. For example, two stages at
    // 160 fire 20 ms apart, and every raised gap stretches the cycle past its nominal length.
    if (waitTime < 20) // wait at least 20 ms
    {
      waitTime = 20;
    }
    return waitTime;
  }

  /**
   * A segmentNumber of -1 marks the cancel stage. After sorting it is always last, because every
   * other time stays at or below 80% of the cycle, so it takes the cancel branch and is never sent
   * as an address.
   */
  private class FlowStage
  {
    public final int waitTime;
    public final int segmentNumber;

    public FlowStage(final int wt, final int sn)
    {
      this.waitTime = wt;
      this.segmentNumber = sn;
    }
  }
}
