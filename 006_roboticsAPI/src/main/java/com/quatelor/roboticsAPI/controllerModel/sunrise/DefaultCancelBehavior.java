/*
 * Handles a cancel request for an SPR only by calling cancelOnController on the given runtime.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

/**
 * Default cancel behavior of an SPR: send a cancel message to the controller side.
 * 
 */
public class DefaultCancelBehavior implements ISPRCancelBehavior
{
	@Override
	public void executeCancel(SPRRuntime runtime)
	{
		runtime.cancelOnController();
	}
}
