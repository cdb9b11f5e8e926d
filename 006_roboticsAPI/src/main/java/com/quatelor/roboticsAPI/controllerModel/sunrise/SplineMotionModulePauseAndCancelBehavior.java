/*
 * Pauses, resumes and cancels one spline motion on the controller, choosing what to do from the
 * SPR state at the moment of the pause. executePause first removes the reset and first-motion
 * parameters from an already active SPR. pauseAndCancel then cancels the SPR, marks it stopped, or
 * sends a pause request and waits, and its result decides between a joint-position result and a
 * plain resumable result. Controller events arrive through onCompoundEvent and beforeSetState on
 * other threads; these set the stopped and safety-stop flags and release the latch that
 * sendPauseAndWait waits on. executeResume clears both flags again.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SplineMotionModule;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SplineMotionModulePauseAndCancelBehavior implements ISPRPauseBehavior, ISPRStateListener,
        ISPRCancelBehavior {
    private final static Logger LOG = LoggerFactory.getLogger(SplineMotionModulePauseAndCancelBehavior.class);
    
    private final Robot _robot;
	private final SplineMotionModule _splineMotionModule;

	/**
	 * Starts at count zero, so any countDown before the first pause does nothing; sendPauseAndWait
	 * replaces it with a fresh one-count latch for each pause request.
	 */
	private CountDownLatch _splineMotionModuleStoppedLatch = new CountDownLatch(0);

	/**
	 * Tells executePause whether to return a position result, and tells executeResume whether
	 * stopped-motion handling is needed.
	 */
	private boolean _isStopped = false;
	/**
	 * Set by a MOTION_SAFETY_STOP event; it makes the next pauseAndCancel cancel the SPR instead
	 * of pausing it.
	 */
	private boolean _isSafetyStop = false;

    private final SafetyStopPauseBehaviorHelper _safetyStopHelper;

	public SplineMotionModulePauseAndCancelBehavior(final Robot robot, final SplineMotionModule splineMotionModule) {
		super();
		_robot = robot;
		_splineMotionModule = splineMotionModule;

		final SPR spr = _splineMotionModule.getSPR();
		// Registers one return slot per joint for the axis command; executePause reads this value
		// when the module reports no paused axes.
		spr.registerForReturnValues(splineMotionModule.getAxCmd(), new double[robot.getJointCount()]);

		_safetyStopHelper = new SafetyStopPauseBehaviorHelper(spr);
	}

	@Override
	public IPauseExecutionResult executePause(SPRRuntime runtime) {
	    // Runs before pausing, so an SPR that is already Active or later does not restart with
	    // reset and IsFirstMotion parameters when it resumes.
	    removeFlagsForAlreadyActiveSPRs(runtime);
	    
	    _safetyStopHelper.onStartPause();

        final boolean returnPausePosition = pauseAndCancel(runtime);
        
        double[] pausedAxes = null;
        if (returnPausePosition) {
            pausedAxes = _splineMotionModule.getPausedAxes();
            // An empty array means the module gave no pause position, so the last axis command
            // value is used instead.
            if (pausedAxes.length == 0) {
                pausedAxes = (double[]) _splineMotionModule.getAxCmd().getValue();
                LOG.debug("No paused axes, getting from SplineMotionModule: {}", Arrays.toString(pausedAxes));
            } else {
                LOG.debug("Paused axes: {}", Arrays.toString(pausedAxes));
            }
        }
        
        LOG.debug("Pause of {} executed. Paused axes: {}, isStopped {}, returnPausePosition {}", runtime, pausedAxes, _isStopped, returnPausePosition);
        
		// A position result is built only when the motion ended stopped and a position was
		// collected; an SPR cancelled before Tuning gets a plain resumable result.
		if (_isStopped && pausedAxes != null) {
            IMotionControlMode controlMode = null;
            // The control mode is passed only when the active device is a JointSpacePipe;
            // otherwise it stays null.
            if (runtime.getSPR().getActiveDevice() instanceof JointSpacePipe) {
                controlMode = ((JointSpacePipe) runtime.getSPR().getActiveDevice()).getControlMode();
            }            
			return new PipeSPRPauseResult(_robot, new JointPosition(pausedAxes), controlMode);
		} else {
            boolean canBeResumed = true;
            return new PauseExecutionResult(canBeResumed);
        }
    }

    private void removeFlagsForAlreadyActiveSPRs(SPRRuntime runtime) {
        if (runtime.getState().isEqualOrAfter(SPRState.Active)) {
            LOG.debug("SPR: {}, State {} is equal or after Active, removing RESET and IsFirstMotion flags", runtime.getSPR(), runtime.getState());
            _splineMotionModule.addResetParameter(false);
            _splineMotionModule.addParameter("IsFirstMotion", 0);
        }
    }

    /**
     * @return returnPausePosition
     */
    private boolean pauseAndCancel(SPRRuntime runtime) {
        boolean returnPausePosition = true;
        // The order of checks matters. A state after Maintaining needs no controller call, and a
        // pending safety stop takes precedence over the state-based choice below.
        if (runtime.getState().occursAfter(SPRState.Maintaining)) {
            LOG.debug("ENDE, _isStopped = true, SPR: {}, State {}", SPRUtilities.sprIdToString(runtime.getId()), runtime.getState());
            _isStopped = true;
            _isSafetyStop = false;
        } else if (_isSafetyStop) {

            LOG.debug("MOTION_SAFETY_STOP: SPR {} is in state {}, cancel", runtime, runtime.getState());

            runtime.cancelOnControllerAndWait(2, TimeUnit.SECONDS);
            _isStopped = true;
            _isSafetyStop = false;
        } else if (runtime.getState().occursBefore(SPRState.Tuning)) {

            LOG.debug("SPR {} is in state {}, cancel immediately", runtime, runtime.getState());

            // cancel immediately and wait
            runtime.cancelOnControllerAndWait(2, TimeUnit.SECONDS);
            _isStopped = true;
            _isSafetyStop = false;
            // A motion cancelled this early has no position to resume from.
            returnPausePosition = false;
        } else {
            LOG.debug("SPR {} sendPauseAndWait", runtime);
            sendPauseAndWait(runtime);
        }
        return returnPausePosition;
    }

    private void sendPauseAndWait(SPRRuntime runtime) {
        _splineMotionModuleStoppedLatch = new CountDownLatch(1);
		try {
			_splineMotionModule.sendPauseRequest((SunriseController) _robot.getController());
		} catch (Exception ex) {
			LOG.warn("Exception by sending pause request to module " + _splineMotionModule 
					+ ". SPR " + _splineMotionModule.getSPR() + " will be cancelled.", ex);
			// Releasing the latch here lets the wait below return at once, so the state check can
			// cancel the SPR.
			_splineMotionModuleStoppedLatch.countDown();
		}

		// wait until state has occured, fallback to cancel if event does not come
		try {
			// A timeout is only logged; the state check below still decides whether to cancel.
			if (!_splineMotionModuleStoppedLatch.await(2000L, TimeUnit.MILLISECONDS)) {
				LOG.error("Time out by sending pause request to module " + _splineMotionModule 
						+ ". SPR " + _splineMotionModule.getSPR() + " will be cancelled.");
			}
		} catch (InterruptedException e) {
			ThreadInterruptedException.interruptAndThrow(e);
		}

		// If the SPR has not reached Maintaining, the pause did not take effect and the SPR is
		// cancelled; in either case the motion is then marked stopped.
		if (runtime.getState().occursBefore(SPRState.Maintaining)) {
			LOG.debug("State is {}, cancelling", runtime.getState());
			runtime.cancelOnControllerAndWait(2, TimeUnit.SECONDS);
		}
		_isStopped = true;
    }

	@Override
	public void onStateChanged(SPR spr, SPRState newState) {
	}

	@Override
	public void onCompoundEvent(SPR spr, Message message) {
		String instanceName = message.getParamString(0);

		// Parameter 0 holds the module instance name; messages for other modules of the SPR are
		// ignored.
		if (!_splineMotionModule.getInstanceName().equals(instanceName)) {
			return;
		}

		LOG.debug("SPR {}, MotionID {}", spr.getRuntime().getSPRIdString(), SPRUtilities
				.sprIdToString(_splineMotionModule.getMotionID()));

		final MotionEvent event = _splineMotionModule.checkModuleEvent(spr, message);

        if (event == MotionEvent.MOTION_PAUSED) {
            LOG.debug("Event {}, State {}", event.name(), spr.getRuntime().getState());
			_isStopped = true;
			_splineMotionModuleStoppedLatch.countDown();
		} else if (event == MotionEvent.MOTION_SAFETY_STOP) {
            LOG.debug("Event {}, State {}", event.name(), spr.getRuntime().getState());
			_isSafetyStop = true;
			_splineMotionModuleStoppedLatch.countDown();
		} else if (event == MotionEvent.MOTION_BCO_INVALID) {
			_isStopped = false;
		} else if (event == MotionEvent.MOTION_ERROR) {
			_isStopped = false;
			_splineMotionModuleStoppedLatch.countDown();
		}
	}

	@Override
	public void executeResume(SPRRuntime runtime, boolean onPath) {
		if (_isStopped) {
			_isStopped = false;

			final ConditionEvaluatorModule conditionObs = _splineMotionModule.getSPR().getModule(
					ConditionEvaluatorModule.class);

			// The condition evaluator's notification on enable is removed only when resuming on
			// the path.
			if (conditionObs != null && onPath) {
				conditionObs.removeNotificationOnEnable();
			}
		}

		// Cleared on every resume, so an old safety stop does not turn the next pause into a
		// cancel.
		_isSafetyStop = false;
	}

	@Override
	public boolean isAsynchronous() {
		return true;
	}

	@Override
	public IPauseExecutionResult getFinalPauseResult() {
		return null;
	}

	@Override
	public boolean getResultWhenFinished() {
		return false;
	}

	@Override
	public void executeCancel(SPRRuntime runtime) {
		// Unlike the cancels in pauseAndCancel, this one does not wait for the controller.
		runtime.cancelOnController();
	}

	@Override
	public void beforeSetState(SPRRuntime sprRuntime, SPRState newState) {
		// A finished state releases a waiting pause, so it does not run into the 2-second timeout.
		if (newState.isFinished() && _splineMotionModuleStoppedLatch != null) {
			_splineMotionModuleStoppedLatch.countDown();
		}
		_safetyStopHelper.onBeforeSetState(sprRuntime, newState);
	}
}
