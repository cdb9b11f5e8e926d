/*
 * Services used around SPRRuntime instances: removing finished runtimes, notification before a
 * possible state change and on entering maintaining, plus access to the connection, listener
 * worker and execution mode.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;

import java.util.concurrent.ExecutorService;

public interface ISunriseCommandExecutor {
	
	void removeFinishedSPRRuntime(SPRRuntime finishedsprRuntime);
	
	void sprStateChangeToMaintaining(SPRRuntime sprRuntime);
	
	void beforePossibleStateChange(SPRRuntime sprRuntime,
			SPRState oldState, SPRState newState);

	ExecutorService getSprListenerWorker();

	SunriseConnection getConnection();
	
	ExecutionMode getExecutionMode();

}
