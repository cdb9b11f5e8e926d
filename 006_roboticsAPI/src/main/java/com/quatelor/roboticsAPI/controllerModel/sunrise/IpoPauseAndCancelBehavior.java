/*
 * Pauses an IPO-driven SPR by sending a pause request to its IpoModule, then waits up to two
 * seconds for the module to report a pause or a safety stop, or for the SPR to finish. After that
 * it cancels the SPR on the controller, unless the SPR already reached Maintaining. One latch ties
 * three call paths together: executePause arms it, while onCompoundEvent and beforeSetState
 * release it. _isStopped decides whether the pause result carries the paused joint position, and
 * whether executeResume sets resume flags. Cancelling only cancels on the controller.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.ThreadInterruptedException;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionObserverModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.IpoModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IpoPauseAndCancelBehavior implements ISPRPauseBehavior, ISPRStateListener, ISPRCancelBehavior
{
    private static final Logger LOG = LoggerFactory.getLogger(IpoPauseAndCancelBehavior.class);

    private final Robot _robot;

    private final IpoModule _ipoModule;

    /**
     * Starts released; pauseAndCancel creates a fresh one-count latch for each pause request it
     * sends.
     */
    private CountDownLatch _ipoModuleOrSPRStoppedLatch = new CountDownLatch(0);

    /**
     * Set by a paused or safety-stop event, or when the SPR reached Maintaining before cancelling;
     * cleared by executeResume.
     */
    private boolean _isStopped;

    private final SafetyStopPauseBehaviorHelper _safetyStopHelper = new SafetyStopPauseBehaviorHelper();

    public IpoPauseAndCancelBehavior(Robot robot, IpoModule ipoModule)
    {
        _robot = robot;
        _ipoModule = ipoModule;

        // The axis command port is registered with a joint-count array, so its value can stand in
        // when the module reports no paused axes.
        _ipoModule.getSPR().registerForReturnValues(_ipoModule.getAxCmd(), new double[robot.getJointCount()]);
        // register for SafetyStopRequestEvent
        _ipoModule.getSPR().registerForReturnValues(GlobalDataServiceModule.getInstance().getSafetyStopRequest(),
                Integer.valueOf(0));
    }

    private void pauseAndCancel(SPRRuntime runtime)
    {
        // A request is sent only for an active SPR that is not yet stopped; otherwise execution
        // goes straight to the cancel check.
        if (runtime.getState() == SPRState.Active && !_isStopped)
        {
            _ipoModuleOrSPRStoppedLatch = new CountDownLatch(1); // Ipo module will be stopped -> wait for it

            try
            {
                _ipoModule.sendPauseRequest((SunriseController)_robot.getController());
            }
            catch (Exception ex)
            {
                LOG.warn("Exception by sending pause request to module " + _ipoModule + ". SPR " + _ipoModule.getSPR()
                        + " will be cancelled.", ex);
                // A failed send releases the latch, so the wait below returns at once.
                _ipoModuleOrSPRStoppedLatch.countDown();
            }
            try
            {
                // Both a timeout and a release lead on to the cancel check; a timeout is only
                // logged.
                if (!_ipoModuleOrSPRStoppedLatch.await(2000, TimeUnit.MILLISECONDS))
                {
                    LOG.error("Time out by sending pause request to module " + _ipoModule + ". SPR "
                            + _ipoModule.getSPR() + " will be cancelled.");
                }
            }
            catch (InterruptedException e)
            {
                ThreadInterruptedException.interruptAndThrow(e);
            }
        }
        // At or after Maintaining the command is already finished, so cancelling is skipped and
        // the motion counts as stopped.
        if (!runtime.getState().isEqualOrAfter(SPRState.Maintaining))
        {
            runtime.cancelOnControllerAndWait(2, TimeUnit.SECONDS);
        }
        else
        {
            LOG.debug("Command was finished before answer on the pause request was recieved. State was: {}",
                    runtime.getState());
            _isStopped = true;
        }
    }

    @Override
    public IPauseExecutionResult executePause(SPRRuntime runtime)
    {
        _safetyStopHelper.onStartPause();
        pauseAndCancel(runtime);

        // Uses the axes recorded by the module at the pause, falling back to the last commanded
        // axes from the registered return value.
        double[] pausedAxes = _ipoModule.getPausedAxes();
        if (pausedAxes == null)
        {
            pausedAxes = (double[]) _ipoModule.getAxCmd().getValue();
        }

        LOG.debug("Pause of {} executed. Paused axis: {} is stopped= {}",
                new Object[] {runtime, pausedAxes, Boolean.valueOf(_isStopped)});
        // A stopped robot with known axes yields a result with that joint position, plus the
        // control mode when the device is a JointSpacePipe. Otherwise a plain result built with
        // true is returned.
        if (_isStopped && pausedAxes != null)
        {
            IMotionControlMode controlMode = null;
            if (runtime.getSPR().getActiveDevice() instanceof JointSpacePipe)
            {
                controlMode = ((JointSpacePipe)runtime.getSPR().getActiveDevice()).getControlMode();
            }
            return new PipeSPRPauseResult(_robot, new JointPosition(pausedAxes), controlMode);
        }
        return new PauseExecutionResult(true);
    }

    @Override
    public void onStateChanged(SPR spr, SPRState newState)
    {
        // not needed
    }

    @Override
    public void onCompoundEvent(SPR spr, Message message)
    {
        MotionEvent moduleEvent = _ipoModule.checkModuleEvent(message);
        // Both a requested pause and a safety stop count as stopped and release the waiting pause.
        if (moduleEvent == MotionEvent.MOTION_PAUSED
                || moduleEvent == MotionEvent.MOTION_SAFETY_STOP)
        {
            _isStopped = true;
            _ipoModuleOrSPRStoppedLatch.countDown();
        }
    }

    @Override
    public void executeResume(SPRRuntime spr, boolean onPath)
    {
        // Flags are set only after a stop. The ConditionObserverModule may be absent from the SPR,
        // hence the null check.
        if (_isStopped)
        {
            _isStopped = false;
            _ipoModule.setResumeFlag(onPath);
            ConditionObserverModule conditionObs = _ipoModule.getSPR().getModule(ConditionObserverModule.class);
            if (conditionObs != null)
            {
                conditionObs.setResumeFlag(onPath);
            }
        }
    }

    @Override
    public boolean isAsynchronous()
    {
        return true;
    }

    @Override
    public void executeCancel(SPRRuntime runtime)
    {
        runtime.cancelOnController();
    }

    @Override
    public void beforeSetState(SPRRuntime sprRuntime, SPRState newState)
    {
        // Any finished state releases a waiting pause, so it does not sit out the full two
        // seconds.
        if (newState.isFinished() && _ipoModuleOrSPRStoppedLatch != null)
        {
            _ipoModuleOrSPRStoppedLatch.countDown();
        }
        _safetyStopHelper.onBeforeSetState(sprRuntime, newState);
    }

    @Override
    public IPauseExecutionResult getFinalPauseResult()
    {
        // The result is returned directly by executePause, so no final result is supplied.
        return null;
    }

    @Override
    public boolean getResultWhenFinished()
    {
        return false;
    }
}
