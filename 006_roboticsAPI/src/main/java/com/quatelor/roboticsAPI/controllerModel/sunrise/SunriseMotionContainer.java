/*
 * Sunrise motion batch container that passes the execution service's event and cleanup workers to
 * the base container and sends appended motions and finish notifications back to that service. For
 * each motion the base requests, createExecutionContainerInternal builds a
 * SunriseMotionExecutionContainer. Its instruction reuses this command's default motion frame, and
 * it inherits the batch parameters and the batch. This container acts as both its state listener
 * and its motion container. The thread that constructed the container is kept for
 * getCallingThread.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.motionModel.AbstractMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;

import java.util.concurrent.CountDownLatch;

public class SunriseMotionContainer extends AbstractMotionContainer 
{

	private final SunriseExecutionService _sunriseExecutionService;
	private final Thread _callingThread;

	/**
	 * 
	 * @param command
	 * @param wait
	 * @param sunriseExecutionService
	 *            Execution Service providing the event and cleanup workers and
	 *            executing appended motions.
	 */
	SunriseMotionContainer(MotionInstruction command, boolean wait, SunriseExecutionService sunriseExecutionService)
	{
		super(command, wait, sunriseExecutionService.getContainerEventWorker(), sunriseExecutionService.getContainerCleanupWorker());
		_sunriseExecutionService = sunriseExecutionService;
		// Taken at construction, so it is the thread that commanded the motion, not a worker
		// thread.
		_callingThread = Thread.currentThread();
	}

	@Override
	protected SunriseMotionExecutionContainer createExecutionContainerInternal(IMotion motion, boolean useExecutionHandlerFromCurrentContext) {
		final MotionInstruction instr = new MotionInstruction(getCommand().getDefaultMotionFrame(), motion);
		final SunriseMotionExecutionContainer seContainerForMotion = new SunriseMotionExecutionContainer(instr, getEventWorker(), this, this);
		seContainerForMotion.setDefaultParams(getBatchParams());
		seContainerForMotion.setBatch(getBatch());
		
		return seContainerForMotion;
	}


	
	@Override
	protected void executeAppendedMotion(ICommandContainer container) {
		// The cast holds for containers built by createExecutionContainerInternal, since
		// SunriseMotionExecutionContainer extends SunriseExecutionContainer.
		_sunriseExecutionService.executeActiveContainer((SunriseExecutionContainer)container);
	}

	@Override
	protected void onContainerFinishedInternal(ICommandContainer cont, CountDownLatch handlerFinished)
	{
		// The finished child container is not passed on; the service is told that this whole batch
		// container finished, and it gets the latch.
		this._sunriseExecutionService.onMotionContainerFinished(this, handlerFinished);
	}

	@Override
	public SunriseExecutionContainer getFirstCommandContainer() {
		return (SunriseExecutionContainer)super.getFirstCommandContainer();
	}

	@Override
	protected void silentCancel() {
		super.silentCancel();
	}

	/**
	 * @return Thread on which this motion was commanded
	 */
	Thread getCallingThread()
	{
		return _callingThread;
	}
	
}
