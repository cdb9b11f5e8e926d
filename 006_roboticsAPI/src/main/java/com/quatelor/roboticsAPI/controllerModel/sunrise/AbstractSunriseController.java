/*
 * Abstract base for Sunrise controllers: it passes the context and name to Controller and requires
 * each subclass to supply the SPR for application state.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

/**
 * Base class for Sunrise controller model objects.
 * 
 */
public abstract class AbstractSunriseController extends Controller
{
	public AbstractSunriseController(RoboticsAPIContext context, String name)
	{
		super(context, name);
	}
	
	public abstract SPR getApplicationStateSPR();
}
