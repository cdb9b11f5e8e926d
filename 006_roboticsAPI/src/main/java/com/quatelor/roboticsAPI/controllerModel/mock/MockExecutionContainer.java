package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.executionModel.IFiredConditionInfo;

import java.util.concurrent.ExecutorService;

/**
 * {@link IExecutionContainer} implementation for mock {@link ExecutionService} based on
 * {@link SunriseExecutionContainer}.
 * <p>
 */
public class MockExecutionContainer extends SunriseExecutionContainer implements IMockExecutionContainer {

	/**
	 * Instantiates a new mock execution container.
	 *
	 * @param command
	 *            the command.
	 * @param eventWorker
	 *            the event worker.
	 * @param stateListener
	 *            the state listener.
	 */
	public MockExecutionContainer(IControllerCommand command, ExecutorService eventWorker,
			IContainerStateListener stateListener) {
		super(command, eventWorker, stateListener);
	}

	@Override
	public synchronized void setState(ExecutionState state) {
		super.setState(state);
	}

	@Override
	public void setFiredStopCondition(IFiredConditionInfo stopCondition) {
		super.setFiredStopCondition(stopCondition);
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		super.setErrorMessage(errorMessage);
	}

	@Override
	public void setMappingToken(SunriseMappingToken token) {
		super.setMappingToken(token);
	}

}
