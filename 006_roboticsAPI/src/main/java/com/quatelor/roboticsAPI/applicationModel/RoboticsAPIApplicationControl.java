/*
 * Implements pause, halt and override control over every pausable execution service of the
 * context's controllers. The constructor registers one shared listener on each such service. pause
 * and halt create count-down latches that the listener's pause and resume callbacks count down, so
 * the calling thread blocks until every service has reported. All override calls are forwarded to
 * a RoboticsAPIOverrideControl created from the same context.
 */
package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.ExecutionListenerAdapter;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.IExecutionListener;
import com.quatelor.roboticsAPI.controllerModel.IPausableExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ResumeMode;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.motionModel.IErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoboticsAPIApplicationControl implements IApplicationControl {
	private static final Logger	LOG						= LoggerFactory.getLogger(RoboticsAPIApplicationControl.class);

	/**
	 * Services the current pause still waits for. Guarded by _pauseLatchLock and emptied as each
	 * service reports.
	 */
	private final List<IPausableExecutionService> _pausedServicesList = new ArrayList<IPausableExecutionService>();
	/**
	 * Filled once at construction from the controllers' execution services.
	 */
	private final List<IPausableExecutionService> _pausableExecutionServices = new ArrayList<IPausableExecutionService>();
	private final Object _pauseLatchLock = new Object();

	private final RoboticsAPIContext _context;
	/**
	 * Both latches are non-null only while halt or pause waits; a callback that arrives when its
	 * latch is null only logs.
	 */
	private volatile CountDownLatch _resumeLatch;
	private CountDownLatch _pauseLatch;
	private RoboticsAPIOverrideControl _overrideControl;

	RoboticsAPIApplicationControl(final RoboticsAPIContext context) {
		_context = context;
		_overrideControl = RoboticsAPIOverrideControl.create(context);
		// The listener field is already set here, because instance field initializers run before
		// the constructor body.
		registerExecutionListener();
	}

	private void registerExecutionListener() {
		for (final Controller c : _context.getControllers()) {
			final ExecutionService execService = c.getExecutionService();
			// Only pausable services are tracked; other execution services are ignored by pause,
			// halt and the error handler.
			if (execService instanceof IPausableExecutionService) {
				final IPausableExecutionService pausableExecService = (IPausableExecutionService) execService;
				pausableExecService.addExecutionListener(_executionListener);
				_pausableExecutionServices.add(pausableExecService);
			}
		}
	}

	public void dispose() {
		_overrideControl.dispose();
		for (final IPausableExecutionService execService : _pausableExecutionServices) {
			execService.removeExecutionListener(_executionListener);
		}
		_pausableExecutionServices.clear();
		_pausedServicesList.clear();
	}

	private IExecutionListener _executionListener = new ExecutionListenerAdapter() {

		@Override
		public void onExecutionResumed(Controller controller, ResumeMode mode) {
			// Counts down only during halt, and each service's resume brings halt one step closer
			// to returning.
			final CountDownLatch resumeLatch = _resumeLatch;
			if (resumeLatch == null) {
				LOG.debug("The number of controllers for resuming the execution is null");
			}
			else {
				resumeLatch.countDown();
				LOG.debug("Execution resumed for controller {}", controller.getName());
			}
		}

		@Override
		public void onExecutionPaused(Controller controller) {
			final ExecutionService execService = controller.getExecutionService();

			synchronized (_pauseLatchLock) {
				if (_pauseLatch == null) {
					LOG.debug("The number of controllers for pausing the execution is null");
				}
				else {
					LOG.debug("'{}' reports that pause finished.", execService.toString());
					//check that the paused controller belongs to our services.
					if (_pausedServicesList.contains(execService)) {
						LOG.debug("Execution paused for controller '{}' => remove ExecutionService '{}' from '_pausedServicesList' and decrement '_pauseLatch'.", controller.getName(), execService.toString());

						_pausedServicesList.remove(execService);
						_pauseLatch.countDown();
					}
				}
			}
		}
	};

	@Override
	public synchronized void halt() {
		LOG.debug("Halt called.");

		// Created before pausing so that resume callbacks arriving during the pause are already
		// counted. It counts all tracked services, including those already paused. Example: with
		// two services, one already paused, pause waits for one callback and halt then waits for
		// two resumes.
		_resumeLatch = new CountDownLatch(_pausableExecutionServices.size());

		pause();

		try {
			LOG.debug("Wait till SunriseExecutionServices are resumed.");
			_resumeLatch.await();
			LOG.debug("All SunriseExecutionServices are resumed.");
		}
		catch (InterruptedException e) {
			LOG.info("Application-pause has been interrupted");
			throw new ThreadInterruptedException("Application-pause has been interrupted", e);
		}
		finally {
			// Reset so that later resume callbacks only log.
			_resumeLatch = null;
		}
	}

	@Override
	public synchronized void pause() {
		LOG.debug("Pause called.");
		// The list and latch are built under the same lock the pause callback takes. A callback
		// for a just-started pause therefore blocks until the latch exists instead of finding it
		// null.
		synchronized (_pauseLatchLock) {
			_pausedServicesList.clear();

			int numOfServicesToWaitFor = 0;
			for (final IPausableExecutionService execService : _pausableExecutionServices) {
				// Services already paused and stopped are skipped and not counted, so the latch
				// waits only for services commanded here.
				if (!execService.isPausedAndStopped()) {
					LOG.debug("Command pause for '{}' and add to list '_pausedServicesList'.", execService.toString());
					_pausedServicesList.add(execService);
					++numOfServicesToWaitFor;

					// we command the pause and if the pause is reached we get a
					// callback to _executionListener#onExecutionPaused
					execService.startPause();
				}
				else {
					LOG.debug("'{}' was already paused => do not take this SunriseExecutionService into consideration for '_pauseLatch'.", execService.toString());
				}
			}

			// With nothing to pause, the count is zero and await returns at once.
			_pauseLatch = new CountDownLatch(numOfServicesToWaitFor);
		}

		try {
			LOG.debug("Wait till all SunriseExecutionServcies are paused.");
			// Waits outside the lock so callbacks can acquire it and count down.
			_pauseLatch.await();
			LOG.debug("All SunriseExecutionServcies are paused.");
		}
		catch (InterruptedException e) {
			LOG.info("Application-pause has been interrupted");
			throw new ThreadInterruptedException("Application-pause has been interrupted", e);
		}
		finally {
			_pauseLatch = null;
			_pausedServicesList.clear();
		}
	}

	@Override
	public void registerMoveAsyncErrorHandler(IErrorHandler handler) {
		if (handler == null) {
			throw new IllegalArgumentException("Paramater 'handler' must not be null!");
		}
		for (final IPausableExecutionService execService : _pausableExecutionServices) {
			// The handler reaches only SunriseExecutionService instances; other pausable services
			// are passed over without error.
			if (execService instanceof SunriseExecutionService) {
				((SunriseExecutionService) execService).setErrorHandler(handler);
			}
		}
	}

	@Override
	public double getManualOverride() {
		// This and the override methods below forward to the override control unchanged.
		return _overrideControl.getManualOverride();
	}

	@Override
	public void clipManualOverride(double value) {
		_overrideControl.clipManualOverride(value);
	}

	@Override
	public double getApplicationOverride() {
		return _overrideControl.getApplicationOverride();
	}

	@Override
	public void setApplicationOverride(double newOverride) {
		_overrideControl.setApplicationOverride(newOverride);
	}

	@Override
	public void clipApplicationOverride(double newOverride) {
		_overrideControl.clipApplicationOverride(newOverride);
	}

	@Override
	public double getEffectiveOverride() {
		return _overrideControl.getEffectiveOverride();
	}

	@Override
	public void addOverrideListener(IApplicationOverrideListener listener) {
		_overrideControl.addOverrideListener(listener);
	}

	@Override
	public void removeOverrideListener(IApplicationOverrideListener listener) {
		_overrideControl.removeOverrideListener(listener);
	}
}
