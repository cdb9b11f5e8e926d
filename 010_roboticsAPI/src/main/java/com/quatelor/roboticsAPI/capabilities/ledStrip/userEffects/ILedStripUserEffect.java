package com.quatelor.roboticsAPI.capabilities.ledStrip.userEffects;

/**
 * Marker interface for identifying user LED Strip effects.
 *
 */
public interface ILedStripUserEffect
{

}
