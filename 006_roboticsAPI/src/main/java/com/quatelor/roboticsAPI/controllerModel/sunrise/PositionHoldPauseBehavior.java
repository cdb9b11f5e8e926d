/*
 * Pauses a position-hold SPR in three steps: it captures a pause result, notifies the safety-stop
 * helper, and then cancels the SPR on the controller through the inherited default. The base
 * class's final executePause returns null, so callers get the captured result only through
 * getFinalPauseResult. That result is kept in a field, so it reflects only the most recent pause.
 * State changes announced through beforeSetState are passed on to the same helper.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for the pause behavior of the
 * {@link PositionHoldPrimitive}.<br>
 * <ul>
 * <li>Pause: Cancel the SPRs.</li>
 * <li>Resume: Don't generate a result.</li>
 * </ul>
 * 
 */
public class PositionHoldPauseBehavior extends DefaultDelayedPauseBehavior
{
    private static final Logger LOG = LoggerFactory.getLogger(PositionHoldPauseBehavior.class);
    private final Robot _robot;
    private final MeasureToCommandModule _m2cModule;
    private IPauseExecutionResult _retVal;
    private final SafetyStopPauseBehaviorHelper _safetyStopHelper;
    
    /**
     * Only robot is null-checked here. m2cModule is dereferenced for its SPR before anything else,
     * so a null module ends in a NullPointerException.
     */
    public PositionHoldPauseBehavior(Robot robot, MeasureToCommandModule m2cModule)
    {
        if (robot == null)
        {
            throw new IllegalArgumentException("The parameter 'robot' must not be null.");
        }
        _safetyStopHelper = new SafetyStopPauseBehaviorHelper(m2cModule.getSPR());
        _m2cModule = m2cModule;
        _robot = robot;
    }
    
    @Override
    protected void executePauseInternal(SPRRuntime runtime)
    {
        // The result is read before the cancel below, while the SPR state and the module's last
        // axis command still belong to the running SPR.
        _retVal = getResult(runtime);
        _safetyStopHelper.onStartPause();
        super.executePauseInternal(runtime);
    }
    
    @Override
    public void beforeSetState(SPRRuntime sprRuntime, SPRState newState)
    {
        this._safetyStopHelper.onBeforeSetState(sprRuntime, newState);
    }
    
    /**
     * @return the pause result
     */
    @Override
    public IPauseExecutionResult getFinalPauseResult()
    {
        // Null until the first pause has run; after that it holds the result of the latest pause.
        return _retVal;
    }
    
    private IPauseExecutionResult getResult(SPRRuntime runtime)
    {
        final SPR positionHoldSpr = runtime.getSPR();
        SPRState sprState = runtime.getState();
        LOG.debug("Create pause result for SPR: {}.", positionHoldSpr.toString());
        // Only an active SPR yields a PipeSPRPauseResult carrying the robot, the last commanded
        // joints and the control mode. Any other state gives a plain result, which is resumable by
        // default.
        if (sprState == SPRState.Active)
        {
            // get the last command from the MeasureToCommandModule
            JointPosition lastCmdJointPos = new JointPosition(
                    (double[]) _m2cModule.getAxisQueueCommand().getValue());
            IMotionControlMode controlMode = null;
            if (positionHoldSpr.getActiveDevice() instanceof JointSpacePipe)
            {
                controlMode = ((JointSpacePipe) positionHoldSpr.getActiveDevice()).getControlMode();
            }
            else
            {
                // should not occur
                LOG.warn("No control mode available.");
            }
            return new PipeSPRPauseResult(this._robot, lastCmdJointPos, controlMode);
        }
        else
        {
            LOG.debug("SPR: {} is in state '{}' and not in state '{}' -> return '{}'",
                    positionHoldSpr.toString(), sprState, SPRState.Active,
                    PauseExecutionResult.class.getSimpleName());
            return new PauseExecutionResult();
        }
    }
}
