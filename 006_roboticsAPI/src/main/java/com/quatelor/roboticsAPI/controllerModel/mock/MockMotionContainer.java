/*
 * Motion container that builds one MockExecutionContainerForMotion per motion and hands it to
 * MockExecutionService for simulated execution. Its event and cleanup workers are taken from the
 * same service.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.motionModel.AbstractMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;

import java.util.concurrent.CountDownLatch;

public class MockMotionContainer extends AbstractMotionContainer {

	private final MockExecutionService _mockExecutionService;

	MockMotionContainer(MotionInstruction command, boolean isSynchron, MockExecutionService mockExecutionService) {
		super(command, isSynchron, mockExecutionService.getContainerEventWorker(), mockExecutionService
				.getContainerCleanupWorker());
		_mockExecutionService = mockExecutionService;
	}

	@Override
	protected ICommandContainer createExecutionContainerInternal(IMotion motion, boolean synchron) {
		// Each motion is wrapped in its own MotionInstruction with the command's default motion
		// frame, and the batch parameters are applied as its defaults.
		MockExecutionContainerForMotion container = new MockExecutionContainerForMotion(new MotionInstruction(
				getCommand().getDefaultMotionFrame(), motion), getEventWorker(), this, this);
		container.setDefaultParams(getBatchParams());
		return container;
	}

	@Override
	protected void executeAppendedMotion(ICommandContainer container) {
		// Appended motions go through the same executeActiveContainer path as the motions sent
		// when execution begins.
		_mockExecutionService.executeActiveContainer((IMockExecutionContainer) container);
	}

	@Override
	protected void onContainerFinishedInternal(ICommandContainer cont, CountDownLatch handlerFinished) {
		// The service callback runs before the latch is counted down, so whoever waits on the
		// latch sees the handler as finished only after the callback.
		_mockExecutionService.onContainerInvalid(this);
		handlerFinished.countDown();
	}
}
