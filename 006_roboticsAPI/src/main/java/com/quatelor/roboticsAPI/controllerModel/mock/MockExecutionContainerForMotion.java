/*
 * Gives MockExecutionService and MockExecutor a motion execution container whose state, fired stop
 * condition, error message and mapping token they can set through IMockExecutionContainer. Each
 * override only passes the value on to SunriseMotionExecutionContainer.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.executionModel.IFiredConditionInfo;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;

import java.util.concurrent.ExecutorService;

public class MockExecutionContainerForMotion extends SunriseMotionExecutionContainer implements
		IMockExecutionContainer {

	/**
	 * MockMotionContainer passes itself as both the state listener and the owning motion
	 * container.
	 */
	public MockExecutionContainerForMotion(MotionInstruction command, ExecutorService eventWorker,
			IContainerStateListener stateListener, IMotionContainer motionContainer) {
		super(command, eventWorker, stateListener, motionContainer);
	}

	/**
	 * The synchronized override lets only one thread change state at a time: either the worker
	 * thread running MockExecutor or the service thread marking a mapping failure Invalid.
	 */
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
