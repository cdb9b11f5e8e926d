/*
 * Lets effect controllers be handed to anything that runs a Runnable.
 */
package com.quatelor.roboticsAPI.capabilities.ledStrip.effectControllers;

public interface ILEDStripEffectController extends Runnable
{

}
