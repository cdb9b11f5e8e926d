package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.IExecutionListener;

/**
 * Provides callback methods to react on command events.
 */
public interface ISunriseExecutionListener extends IExecutionListener {

	/**
	 * Called when a motion container is queued.
	 * 
	 * @param container
	 *            the motion container that has been queued.
	 */
	void onMotionContainerQueued(SunriseMotionContainer container);

	/**
	 * Called when an execution container is queued.
	 * 
	 * @param container
	 *            the execution container that has been queued.
	 */
	void onExecutionContainerQueued(SunriseExecutionContainer container);
}
