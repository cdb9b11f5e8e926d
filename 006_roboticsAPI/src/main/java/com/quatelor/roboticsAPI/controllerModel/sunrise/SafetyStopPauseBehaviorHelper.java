package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper to implement the "wait for pause state" behavior.
 */
class SafetyStopPauseBehaviorHelper {
	private static final Logger LOG = LoggerFactory.getLogger(SafetyStopPauseBehaviorHelper.class);

	private final AtomicReference<CountDownLatch> _pauseStartedLatch = new AtomicReference<CountDownLatch>();

	SafetyStopPauseBehaviorHelper(SPR spr) {
		spr.registerForReturnValues(spr.getGlobalDataServiceModule().getSafetyStopRequest(), 0);
	}

	/**
	 * Implements the "wait for pause state" behavior:
	 * <p>
	 * If the "safety stop request" station variable is &gt; 0 and the given state indicates command completion,
	 * block shortly or until {@link #onStartPause()} is called.
	 * 
	 * @param sprRuntime
	 *            the current SPR runtime
	 * @param newState
	 *            the new SPR state
	 */
	void onBeforeSetState(SPRRuntime sprRuntime, SPRState newState) {
		final OutPort safetyStopRequestPort =
				sprRuntime.getSPR().getGlobalDataServiceModule().getSafetyStopRequest();
		if (newState.isFinished() && safetyStopRequestPort.hasValue()
				&& ((Integer) safetyStopRequestPort.getValue()) > 0) {
			LOG.debug("Waiting for pause on SPR {} before setting state {}.", sprRuntime, newState);
			final CountDownLatch update = new CountDownLatch(1);
			if (_pauseStartedLatch.compareAndSet(null, update)) {
				try {
					// Wait is bounded by a timeout
					update.await(100, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} finally {
					_pauseStartedLatch.compareAndSet(update, null);
				}
			}
		}
	}

	/**
	 * Signals that the pause has started and releases a thread waiting in {@link #onBeforeSetState(SPRRuntime, SPRState)}.
	 */
	void onStartPause() {
		final CountDownLatch latch = _pauseStartedLatch.getAndSet(null);
		if (latch != null) {
			latch.countDown();
		}
	}

}
