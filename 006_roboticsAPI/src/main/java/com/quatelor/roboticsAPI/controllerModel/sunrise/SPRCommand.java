/*
 * Wraps an SPR together with the controller it belongs to as a controller command; the constructor
 * rejects a null SPR or controller with IllegalArgumentException, so both getters never return
 * null.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.commandModel.AbstractControllerCommand;
import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

/**
 * A spr instruction.
 */
public class SPRCommand extends AbstractControllerCommand
{

	private final SPR _spr;
	private final Controller _controller;

	public SPRCommand(SPR spr, Controller controller)
	{
		// PARAMETER CHECKS
		if (spr == null)
		{
			throw new IllegalArgumentException("spr is null");
		}
		if (controller == null)
		{
			throw new IllegalArgumentException("controller is null");
		}

		this._spr = spr;
		this._controller = controller;
	}

	@Override
	public Controller getController()
	{
		return _controller;
	}

	public SPR getSPR()
	{
		return _spr;
	}

	@Override
	public String toString()
	{
		// Prefixes the SPR's own text with "SPR: ".
		return "SPR: " + _spr.toString();
	}

	/**
	 * Provides no runtime data; callers always receive null.
	 */
	@Override
	public ICommandRuntimeData getRuntimeData()
	{
		return null;
	}
}
