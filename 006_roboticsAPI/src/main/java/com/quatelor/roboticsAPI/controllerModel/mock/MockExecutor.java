/*
 * Simulates one controller command as a Runnable that MockExecutionService queues on the
 * single-threaded worker for the command's device or controller. The container moves from Queued
 * to Executing after two 50 ms pauses. It then waits the configured duration, applies the
 * device-state action and ends Finished or Invalid. The cancel flag is checked between steps, and
 * cancel() also interrupts the worker's sleep. Whatever happens, the service is told in the
 * finally block so it drops this executor from its cancellable list.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.executionModel.ExecutionContainer;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IFiredConditionInfo;
import com.quatelor.roboticsAPI.motionModel.BrakeTest;
import com.quatelor.roboticsAPI.motionModel.IKROSMotion;
import com.quatelor.roboticsAPI.motionModel.Motion;
import com.quatelor.roboticsAPI.motionModel.MotionBatch;
import com.quatelor.roboticsAPI.motionModel.RobotMotion;
import com.quatelor.roboticsAPI.motionModel.stopConditions.MotionStopCondition;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MockExecutor implements Runnable {
	private static final Logger LOG = LoggerFactory.getLogger(MockExecutor.class);

	private final IMockExecutionContainer _container;
	private final boolean _fail;
	private final MockExecutionService _service;
	/**
	 * Volatile because cancel() writes it from another thread while run() reads it on the worker.
	 */
	private volatile boolean _cancel;
	private final int _durationMs;
	/**
	 * Goes up by 0.1 after each sleep (0.1, 0.2, 0.3) and is set to 1.0 just before the container
	 * is finished.
	 */
	private double _progress;
	/**
	 * Stays null until run() starts, so a cancel() that comes earlier only sets the flag, which is
	 * seen after the first sleep.
	 */
	private Thread _myThread;

	public MockExecutor(MockExecutionService service, IMockExecutionContainer container, boolean fail, int durationMs) {
		_service = service;
		_fail = fail;
		_container = container;
		_durationMs = durationMs;
	}

	@Override
	public void run() {
		_myThread = Thread.currentThread();
		try {
			Thread.sleep(50);
			_progress += 0.1;
			if (_cancel) {
				setCancelled(_container);
				return;
			}
			_container.setState(ExecutionState.Queued);

			Thread.sleep(50);
			_progress += 0.1;
			if (_cancel) {
				setCancelled(_container);
				return;
			}
			_container.setState(ExecutionState.Executing);

			Thread.sleep(_durationMs);
			_progress += 0.1;

			// This runs before the last cancel check, so a cancel that comes after the duration
			// sleep still changes the device state and then reports cancellation.
			getDeviceState().performContainerAction((ExecutionContainer) _container);

			if (_cancel) {
				setCancelled(_container);
				return;
			}

			_progress = 1.0;
			finishContainer();
		} catch (InterruptedException ex) {
			// cancel() interrupting any of the three sleeps ends here, so the device action is
			// skipped.
			setCancelled(_container);
		} catch (RejectedExecutionException e) {
			// timing problems upon shutdown could lead to reject exceptions (e.g. when cancel is called
			// asynchronously), in case that happens we just finish the thread (this is not a real life problem)
		} catch (Exception ex) {
			LOG.error("Mock controller stopped command due to unexpected error.", ex);
			_container.setErrorMessage("Mock controller stopped command due to unexpected error: " + ex);

			// Errors from this state change are swallowed so that the finally block still runs.
			try {
				_container.setState(ExecutionState.Invalid);
			} catch (Exception ex2) {
			}
		} finally {
			// Runs on every exit path, including cancellation and errors, so cancelAll and cancel
			// no longer reach this executor.
			_service.finished(this);
		}
	}

	/**
	 * For a MotionBatch only the last motion's conditions are used; for example, with three
	 * motions it takes motions[2]. An empty batch indexes -1 and throws, which run() turns into
	 * Invalid.
	 */
	private void finishContainer() {
		if (_container.getCommand() instanceof Instruction) {
			Instruction instr = (Instruction) _container.getCommand();

			IKROSMotion motion = null;
			if (instr.getAction() instanceof MotionBatch) {
				List<RobotMotion<?>> motionList = ((MotionBatch) instr.getAction()).getMotions();
				RobotMotion<?>[] motions = motionList.toArray(new RobotMotion[motionList.size()]);
				motion = motions[motions.length - 1];
			} else if (instr.getAction() instanceof Motion && !(instr.getAction() instanceof BrakeTest)) {
				motion = (IKROSMotion) instr.getAction();
			}

			if (motion != null && motion.getConditions() != null) {
				for (ICondition motSc : motion.getConditions()) {
					if (motSc != null) {
						ICondition theMotSc = motSc;
						// A MotionStopCondition that has an error message makes the container
						// Invalid at once and returns, so the fail flag and later conditions are
						// not looked at.
						if (motSc instanceof MotionStopCondition) {
							String msg = ((MotionStopCondition) theMotSc).getErrorMessage();
							if (msg != null) {
								_container.setErrorMessage(msg);
								_container.setState(ExecutionState.Invalid);
								return;
							}
						}

						// This is called once for each non-null condition, in list order, and
						// reports only the condition, with no position or stopped motion.
						_container.setFiredStopCondition(new IFiredConditionInfo() {

							@Override
							public PositionInformation getPositionInfo() {
								return null;
							}

							@Override
							public ICondition getFiredCondition() {
								return motSc;
							}

							@Override
							public Motion<?> getStoppedMotion() {
								return null;
							}

						});
					}
				}
			}
		}

		// The fail flag comes from MockController.shouldFailNextExecution(), read once in
		// doExecute, and turns an otherwise normal end into Invalid with this message.
		if (_fail) {
			_container.setErrorMessage("Invalid because MOCK has active fail flag.");
		}
		_container.setState(_fail ? ExecutionState.Invalid : ExecutionState.Finished);
	}

	/**
	 * A cancelled command ends Finished with an explanatory message, not Invalid.
	 */
	private void setCancelled(IMockExecutionContainer container) {
		// TODO: find out what real controller does in this case
		container.setErrorMessage("Mock controller stopped command due to cancel request");
		container.setState(ExecutionState.Finished);
	}

	/**
	 * The cast requires the command's controller to use a MockRequestService.
	 */
	private MockDeviceState getDeviceState() {
		MockRequestService dev = (MockRequestService) _container.getCommand().getController().getRequestService();
		return dev.getDeviceState();
	}

	public ICommandContainer getContainer() {
		return _container;
	}

	public void cancel() {
		_cancel = true;
		if (_myThread != null) {
			_myThread.interrupt();
		}
	}

	public double getEstimatedProgress() {
		return _progress;
	}
}
