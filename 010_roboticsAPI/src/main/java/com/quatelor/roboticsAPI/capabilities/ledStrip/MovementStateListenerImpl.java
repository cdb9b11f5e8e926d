/*
 * Turns movement state numbers into LED strip effects. Each call to onMovementStateChanged maps
 * the number to a PlatformMovementState, records it, and picks an indication. Straight moves blink
 * one blue side, diagonal moves run a blue flow on the matching corner, rotations run a blue
 * rotary flow, and STOP only removes the last effect. Every indication first asks the shared
 * effect manager to remove the effect held in _effect and then registers its new one, so this
 * listener keeps at most one movement effect registered. The synchronized entry method keeps that
 * swap from interleaving between threads.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip;

import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.AbstractLEDStripEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.BlinkingEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.DiagonalFlowEffect;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.LEDStripEffectPriority;
import com.quatelor.roboticsAPI.capabilities.ledStrip.effects.RotaryFlowEffect;
import com.quatelor.roboticsAPI.capabilities.platformMovementDirection.PlatformMovementState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovementStateListenerImpl implements IMovementStateListener
{
  private static final Logger LOG = LoggerFactory.getLogger(MovementStateListenerImpl.class);

  /**
   * Passed as the last BlinkingEffect constructor argument for straight moves.
   */
  private static final long BLINK_PERIOD_IN_MS = 800L;

  /**
   * Duration for which linear and diagonal effects are registered (3,600,000 ms); rotary effects
   * are added with no duration.
   */
  private static final long BLINK_TIMEOUT_IN_MILLISECONDS = 3600000L; // 1h

  /**
   * Written only inside the synchronized handler; volatile lets reads made outside the lock see
   * the latest state.
   */
  private volatile PlatformMovementState _currentState;

  /**
   * Last effect this listener registered; it is not cleared on STOP, so the next indication asks
   * the manager to remove it again before replacing it.
   */
  private AbstractLEDStripEffect _effect;

  /* (non-Javadoc)
   * @see com.quatelor.roboticsAPI.capabilities.ledStrip.IMovementStateListener#onMovementStateChanged(int)
   */
  @Override
  public synchronized void onMovementStateChanged(final int stateNumber)
  {
    final PlatformMovementState newState = PlatformMovementState.getMovementState(stateNumber);

    LOG.debug(String.format("Received direction change event %s -> %s.", _currentState, newState));

    _currentState = newState;

    switch (_currentState)
    {
    case STOP:
      indicateNoMovement();
      break;
    case X_POS:
      indicateLinearMovement(Segment.FRONT);
      break;
    case X_POS_Y_MIN:
      indicateDiagonalMovement(Segment.FRONT_RIGHT);
      break;
    case Y_MIN:
      indicateLinearMovement(Segment.RIGHT);
      break;
    case X_MIN_Y_MIN:
      indicateDiagonalMovement(Segment.REAR_RIGHT);
      break;
    case X_MIN:
      indicateLinearMovement(Segment.REAR);
      break;
    case X_MIN_Y_POS:
      indicateDiagonalMovement(Segment.REAR_LEFT);
      break;
    case Y_POS:
      indicateLinearMovement(Segment.LEFT);
      break;
    case X_POS_Y_POS:
      indicateDiagonalMovement(Segment.FRONT_LEFT);
      break;
    case THETA_POS:
      // THETA_POS maps to isClockwise false and THETA_MIN to isClockwise true.
      indicateRotatoryMovement(false);
      break;
    case THETA_MIN:
      indicateRotatoryMovement(true);
      break;
    default:
      // Only a state with no case here lands in this branch; SLF4J uses {} placeholders.
      LOG.error("Invalid movement state {} received.", _currentState);
      break;
    }
  }

  private void indicateNoMovement()
  {
    if (_effect != null)
    {
      LEDStripEffectManagerImpl.INSTANCE.removeLEDStripEffect(_effect);
    }
  }

  private void indicateLinearMovement(final Segment segment)
  {
    // Removing first keeps the previous effect from staying registered next to the new one.
    indicateNoMovement();

    _effect = new BlinkingEffect(LEDStripEffectPriority.MOVEMENT, SegmentColor.BLUE, segment, false, BLINK_PERIOD_IN_MS);
    LEDStripEffectManagerImpl.INSTANCE.addLEDStripEffectForDuration(_effect, BLINK_TIMEOUT_IN_MILLISECONDS);
  }

  private void indicateRotatoryMovement(final boolean isClockwise)
  {
    indicateNoMovement();

    _effect = new RotaryFlowEffect(LEDStripEffectPriority.MOVEMENT, SegmentColor.BLUE, isClockwise);
    // No duration here, so the rotation stays until a later state change removes it.
    LEDStripEffectManagerImpl.INSTANCE.addLEDStripEffect(_effect);
  }

  private void indicateDiagonalMovement(final Segment segment)
  {
    indicateNoMovement();

    _effect = new DiagonalFlowEffect(LEDStripEffectPriority.MOVEMENT, SegmentColor.BLUE, segment);
    LEDStripEffectManagerImpl.INSTANCE.addLEDStripEffectForDuration(_effect, BLINK_TIMEOUT_IN_MILLISECONDS);
  }
}
