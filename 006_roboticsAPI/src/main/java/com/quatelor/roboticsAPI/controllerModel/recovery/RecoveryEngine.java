/*
 * Wraps an IRecovery given at construction so it can be reached through the engine framework;
 * getEngineType reports RecoveryEngine itself, and getRecovery returns the stored instance
 * unchanged.
 */
package com.quatelor.roboticsAPI.controllerModel.recovery;

import com.quatelor.roboticsAPI.AbstractEngine;
import com.quatelor.roboticsAPI.IEngine;
import com.quatelor.roboticsAPI.RoboticsAPIContext;

/**
 * An engine that provides access to the recovery of robots.
 * 
 */
public class RecoveryEngine extends AbstractEngine
{
	private final IRecovery _recovery;

	public RecoveryEngine(RoboticsAPIContext context, IRecovery recovery)
	{
		super(context);

		_recovery = recovery;
	}

	@Override
	public Class<? extends IEngine> getEngineType()
	{
		return RecoveryEngine.class;
	}

	public IRecovery getRecovery()
	{
		return _recovery;
	}
}
