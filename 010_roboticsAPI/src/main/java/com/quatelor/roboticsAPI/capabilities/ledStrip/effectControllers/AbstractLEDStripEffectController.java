/*
 * Base loop for effect controllers: run repeatedly asks the subclass for the next LED state and
 * sleeps for the number of milliseconds it returns. An interrupt during the sleep cancels fading
 * commands on the LED strip capability and ends the loop, which is the only exit the loop has.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers;

import com.quatelor.roboticsAPI.capabilities.ledStrip.LEDStripCapabilityImpl;

public abstract class AbstractLEDStripEffectController implements ILEDStripEffectController
{
  /**
   * Fade duration sent with every fading command by the flow controllers.
   */
  protected static final int FADE_DURATION = 1;

  private boolean _isAlive;

  protected AbstractLEDStripEffectController()
  {
    _isAlive = true;
  }

  @Override
  public void run()
  {
    while (_isAlive)
    {
      final long untilNext = setNextLEDState();
      trySleep(untilNext);
    }
  }

  protected void trySleep(final long millis)
  {
    try
    {
      Thread.sleep(millis);
    }
    catch (InterruptedException ex)
    {
      LEDStripCapabilityImpl.INSTANCE.cancelFadingCommands();
      _isAlive = false;
    }
  }

  protected abstract long setNextLEDState();
}
