package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.roboticsAPI.motionModel.IErrorHandler;

/**
 * Provides functionalities to control the application itself.
 */
public interface IApplicationControl extends IApplicationOverrideControl {
	/**
	 * Pauses all pausable execution services and waits till the pause was applied.
	 */
	void pause();

	/**
	 * Pauses all pausable execution services and waits till their execution is resumed again.
	 */
	void halt();

	/**
	 * Registers an {@link IErrorHandler} to asynchronous motion error events (like collision detection).
	 * 
	 * @param handler
	 *            {@link IErrorHandler}
	 */
	void registerMoveAsyncErrorHandler(IErrorHandler handler);
}
