package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.MobileRobotSystemProxy;
import com.quatelor.roboticsAPI.deviceModel.CarryPro;
import com.quatelor.roboticsAPI.deviceModel.ICarryPro;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationConfigEntry;
import com.quatelor.roboticsAPI.navigation.NavigationException;
import com.quatelor.roboticsAPI.navigation.NavigationJob;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.NavigationStopCondition;
import com.quatelor.roboticsAPI.navigation.NavigationTrailerType;
import com.quatelor.roboticsAPI.navigation.RelativeMoveStopConditionType;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CarryProTurnUnderTrailerImplementation implements IHighLevelActionImplementation
{
    private final static Logger LOG = LoggerFactory.getLogger(CarryProTurnUnderTrailerImplementation.class);
    private final static String JOB_STATE_STRING_HEADER = "Skill=CarryProTurnUnderTrailer;Version=1;";
    private final static int NUM_OF_BINDING_POINTS = 2;

    private final CarryProTurnUnderTrailer _actionContainer;
    private final Integer _trailerID;
    private Integer _bindingPointID;
    private final CarryProTurnUnderTrailer.TurningDirection _orientation;
    private Integer _commandId = null;
    private NavigationJob _jobStateData;
    private final ICarryPro _carryPro;
    private volatile boolean _actionActive = false;

    protected CarryProTurnUnderTrailerImplementation(CarryProTurnUnderTrailer actionContainer,
            Integer trailerID,
            Integer bindingPointID,
            CarryProTurnUnderTrailer.TurningDirection orientation,
            CarryPro carry)
    {
        _actionContainer = actionContainer;
        _trailerID = trailerID;
        _orientation = orientation;
        _carryPro = carry;
        _jobStateData = new NavigationJob();
    }

    @Override
    public void doHighLevelAction(Integer commandId)
    {
        _commandId = commandId;
        _actionActive = true;

        // Initialize the skill state
        updateJobStateData(ExecutionState.Executing, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.UNDEFINED);

        // test if a trailer is attached
        if (!_carryPro.getBoltLevel().equals(CarryProMoveBolt.CarryProBoltState.BOLTUP))
        {
            LOG.error("No trailer is hitched (Boltlevel is \"" + _carryPro.getBoltLevel().name() + "\")");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.INIT_ERROR);
            return;
        }
        // Check if the commanded trailer id is the same as the hitched one
        if (!_carryPro.getCurrentTrailer().equals(_trailerID))
        {
            LOG.error("Commanded trailer id differs from the current one. (Current trailer id: "
                    + _carryPro.getCurrentTrailer() + ", commanded: " + _trailerID + ")");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.INIT_ERROR);
            return;
        }
        // Get the current bindingPointID (which bolt is hitched)
        _bindingPointID = _carryPro.getCurrentBindingPoint();
        if (!(_bindingPointID.equals(1) || _bindingPointID.equals(2)))
        {
            LOG.error("Current binding point id is wrong (Current id: " + _bindingPointID + ")");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.INIT_ERROR);
            return;
        }

        MobileRobotSystemProxy mrs = _carryPro.getMobileRobotSystem();

        // Declare local variables
        NavigationTrailerType trailer = null;
        NavigationTrailerType.BindingPoint bindingPoint = null;
        Double accuracyAngleDeg = null;
        Double maxVel = null;
        Double maxAcc = null;
        Double timeout = null;

        // Get the necessary data from the database
        try
        {
            trailer = mrs.getNavigationData().getTrailerDataByTrailerTypeId(_trailerID);
            bindingPoint = trailer.getTrailerBindingPointById(_bindingPointID);
            accuracyAngleDeg = Double.valueOf(getConfigParam("accuracyAngleDeg").getValueAsString());
            maxVel = Double.valueOf(getConfigParam("maxVelocity").getValueAsString());
            maxAcc = Double.valueOf(getConfigParam("maxAcceleration").getValueAsString());
            timeout = Double.valueOf(getConfigParam("timeout").getValueAsString());
        }
        catch (DataSourceAccessException e)
        {
            LOG.error("Database exception: ", e);
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.DATABASE_ERROR);
            return;
        }

        // Check the number of binding points
        if (!checkNumOfBindingPoints(trailer))
        {
            LOG.error("Unexpected number of binding points (number of binding points: "
                    + trailer.getAllTrailerBindingPointIds().length + ", expected: " + NUM_OF_BINDING_POINTS);
            LOG.debug("NOTE: The current implementation of this skill only works with two binding points. If the number of binding points changes, the method determineBindingPointIdAfterTurning of this class has to be adapted.");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.DATABASE_ERROR);
            return;
        }

        // ---------------------------------------------------------------
        // Step 1: Unhitch trailer
        // ---------------------------------------------------------------
        if (!unhitchTrailer())
        {
            return;
        }

        // ---------------------------------------------------------------
        // Step 2: Turn under trailer
        // ---------------------------------------------------------------
        if (!turnUnderTrailer(bindingPoint, accuracyAngleDeg, maxVel, maxAcc, timeout))
        {
            return;
        }

        // ---------------------------------------------------------------
        // Step 3: Hitch trailer
        // ---------------------------------------------------------------
        // Determine the binding point to hitch after turning
        Integer bindingPointIdAfterTurning = determineBindingPointIdAfterTurning(trailer);
        if (!hitchTrailer(bindingPointIdAfterTurning))
        {
            return;
        }

        // ---------------------------------------------------------------
        // Skill is finished at this point
        // ---------------------------------------------------------------
        updateJobStateData(ExecutionState.Finished, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.FINISHED);
    }

    private boolean unhitchTrailer()
    {
        updateJobStateData(ExecutionState.Executing, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.UNHITCH_TRAILER);
        INavigationExecutionContainer cont = null;
        // Use the CarryProMoveBolt action to move the bolts down
        try
        {
            cont = _carryPro.performActionAsync(
                    BasicNavigationActions.carryProMoveBolt(CarryProMoveBolt.CarryProBoltState.BOLTDOWN, _bindingPointID));

            // Wait for Finish
            if (!waitForFinish(cont, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.UNHITCH_TRAILER_ERROR))
            {
                return false;
            }
        }
        catch (NavigationException e)
        {
            LOG.error("Error while unhitching the trailer: ", e);
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.UNHITCH_TRAILER_ERROR);
            return false;
        }

        // Interpret the result of the moveBolt action
        CarryProMoveBoltResult moveBoltRes = CarryProMoveBolt.interpretResult(cont);
        if (moveBoltRes.getStopCondition().equals(NavigationStopCondition.ERROR))
        {
            LOG.error("Unhitching the trailer was not succesfull!");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.UNHITCH_TRAILER_ERROR);
            return false;
        }
        else if (moveBoltRes.getStopCondition().equals(NavigationStopCondition.TIMEDOUT))
        {
            LOG.error("Timeout while unhitching the trailer!");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.UNHITCH_TRAILER_ERROR_TIMEOUT);
            return false;
        }
        else if (moveBoltRes.getStopCondition().equals(NavigationStopCondition.UNDEFINED))
        {
            LOG.error("Unhitching the trailer was not succesfull!");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.UNHITCH_TRAILER_ERROR);
            return false;
        }

        updateJobStateData(ExecutionState.Executing, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.UNHITCH_TRAILER_FINISHED);
        return true;
    }

    private boolean turnUnderTrailer(NavigationTrailerType.BindingPoint bindingPoint, Double accuracyAngleDeg, Double maxVel,
            Double maxAcc, Double timeout)
    {
        updateJobStateData(ExecutionState.Executing, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.TURN_UNDER_TRAILER);
        INavigationExecutionContainer cont = null;
        // Read in the initial pose of the trailer
        NavigationPose initialTrailerPose = bindingPoint.getNavigationPose();

        // Setup the moveAndTrack action to move under the trailer according to the specified orientation parameter.
        // The goal pose of the action needs to be relative to the trailer coordinate system.
        // Copy as initial values are needed for the trailer as well
        NavigationPose goalPoseInTrailerCoord = new NavigationPose(initialTrailerPose);

        // Determine relative angle of turning according to the specified parameter
        Double thetaRel = 0.0;
        switch (_orientation)
        {
            case TURN_LEFT:
                thetaRel = NavigationCommon.deg2rad(90.0);
                break;
            case TURN_RIGHT:
                thetaRel = NavigationCommon.deg2rad(-90.0);
                break;
            case TURN_AROUND:
                thetaRel = NavigationCommon.deg2rad(180.0);
                break;
            default:
                thetaRel = NavigationCommon.deg2rad(0.0);
                break;
        }
        goalPoseInTrailerCoord.setTheta(-initialTrailerPose.getTheta() + thetaRel);

        // create the moveAndTrack action with the previously calculated goal and the parameters set
        CarryProMoveAndTrack turnUnderTrailerAction = BasicNavigationActions
                .carryProMoveAndTrack(_trailerID, initialTrailerPose, goalPoseInTrailerCoord).setMaxVelocity(maxVel)
                .setMaxAcceleration(maxAcc).setTimeout(timeout).setAccuracyX(1.0)
                .setAccuracyAngleDeg(accuracyAngleDeg);

        // Use the moveAndTrack action to move under the trailer
        try
        {
            cont = _carryPro.performActionAsync(turnUnderTrailerAction);

            // Wait for Finish
            if (!waitForFinish(cont, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.TURN_UNDER_TRAILER_ERROR))
            {
                return false;
            }
        }
        catch (NavigationException e)
        {
            LOG.error("Could not turn under trailer: ", e);
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.TURN_UNDER_TRAILER_ERROR);
            return false;
        }

        // Interpret the result of the moveAndTrack action
        CarryProMoveAndTrackResult turnUnderTrailerResult = CarryProMoveAndTrack.interpretResult(cont);
        if (turnUnderTrailerResult.getMoveStopCondition().equals(RelativeMoveStopConditionType.TIMEOUT))
        {
            LOG.error("Timeout while turning under trailer!");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.TURN_UNDER_TRAILER_ERROR_TIMEOUT);
            return false;
        }
        else if (turnUnderTrailerResult.getMoveStopCondition().equals(RelativeMoveStopConditionType.UNDEFINED))
        {
            LOG.error("Turn under trailer was not successful");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.TURN_UNDER_TRAILER_ERROR);
            return false;
        }

        updateJobStateData(ExecutionState.Executing, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.TURN_UNDER_TRAILER_FINISHED);
        return true;
    }

    private boolean hitchTrailer(Integer bindingPointID)
    {
        updateJobStateData(ExecutionState.Executing, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.HITCH_TRAILER);
        INavigationExecutionContainer cont = null;
        // Use the moveBolt action to move the bolts into the uphill state
        try
        {
            cont = _carryPro.performActionAsync(
                    BasicNavigationActions.carryProMoveBolt(CarryProMoveBolt.CarryProBoltState.BOLTUP, bindingPointID));

            // Wait for Finish
            if (!waitForFinish(cont, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.HITCH_TRAILER_ERROR))
            {
                return false;
            }
        }
        catch (NavigationException e)
        {
            LOG.error("Error while hitching the trailer: ", e);
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.HITCH_TRAILER_ERROR);
            return false;
        }

        // Interpret the result of the moveBolt action
        CarryProMoveBoltResult moveBoltRes = CarryProMoveBolt.interpretResult(cont);
        if (moveBoltRes.getStopCondition().equals(NavigationStopCondition.ERROR))
        {
            LOG.error("Hitching the trailer was not succesfull!");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.HITCH_TRAILER_ERROR);
            return false;
        }
        else if (moveBoltRes.getStopCondition().equals(NavigationStopCondition.TIMEDOUT))
        {
            LOG.error("Timeout while hitching the trailer!");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.HITCH_TRAILER_ERROR_TIMEOUT);
            return false;
        }
        else if (moveBoltRes.getStopCondition().equals(NavigationStopCondition.UNDEFINED))
        {
            LOG.error("Hitching the trailer was not succesfull!");
            updateJobStateData(ExecutionState.Invalid, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.HITCH_TRAILER_ERROR);
            return false;
        }

        updateJobStateData(ExecutionState.Executing, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState.HITCH_TRAILER_FINISHED);
        return true;
    }

    private Integer determineBindingPointIdAfterTurning(NavigationTrailerType trailer)
    {
        Integer bindingPointIdAfterTurning = null;
        switch (_orientation)
        {
            case TURN_LEFT:
            case TURN_RIGHT:
                // left <--> right change
                // Binding point id 1 -> id 2 and binding point id 2 -> id 1
                if (_bindingPointID.equals(trailer.getAllTrailerBindingPointIds()[0]))
                {
                    bindingPointIdAfterTurning = trailer.getAllTrailerBindingPointIds()[1];
                }
                else
                {
                    bindingPointIdAfterTurning = trailer.getAllTrailerBindingPointIds()[0];
                }
                break;
            default:
                // Any other case: Keep binding point id
                bindingPointIdAfterTurning = _bindingPointID;
                break;
        }
        return bindingPointIdAfterTurning;
    }

    private boolean checkNumOfBindingPoints(NavigationTrailerType trailer)
    {
        int numOfBindingPoints = trailer.getAllTrailerBindingPointIds().length;
        if (numOfBindingPoints != NUM_OF_BINDING_POINTS)
        {
            return false;
        }
        return true;
    }

    /**
     * Blocks until the container is finished or an error occurred or the action was cancelled.
     */
    private boolean waitForFinish(INavigationExecutionContainer cont,
            CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState errorState)
    {
        while (!cont.isFinished() && _actionActive && !cont.hasError())
        {
            ThreadUtil.milliSleep(2);
        }

        // if the skill was cancelled, cancel the running container as well
        if (!_actionActive)
        {
            updateJobStateData(ExecutionState.Cancelled, errorState);
            cont.cancel();
            return false;
        }
        // a successful execution of the skill will be indicated by the particular
        // skill implementations.
        if (cont.isFinished() && !cont.hasError())
        {
            return true;
        }
        else
        {
            updateJobStateData(ExecutionState.Invalid, errorState);
            return false;
        }
    }

    /**
     * Helper function which simplifies the access to the configparameters by giving only the name of the parameter where the skill name
     * and the robot id are already set
     *
     * @throws DataSourceAccessException
     */
    private NavigationConfigEntry getConfigParam(String name) throws DataSourceAccessException
    {
        return _carryPro.getMobileRobotSystem().getNavigationData().getConfigParamByRobotInstanceID(name,
                "skillCarryProTurnUnderTrailer", _carryPro.getRobotId());
    }

    /**
     * Simplifies the update process of the jobstate using the jobstate string specified above, the particular skill state and the specific
     * execution state
     */
    private void updateJobStateData(ExecutionState execState, CarryProTurnUnderTrailer.CarryProTurnUnderTrailerState skillState)
    {
        _jobStateData.setJobStateData(JOB_STATE_STRING_HEADER + "CarryProTurnUnderTrailerState=" + skillState.toString()
                + ";");
        _jobStateData.setCurrentJobStatus(execState);
        _actionContainer.updateJobState(_commandId, _jobStateData);
    }

    // Stops the waiting loop, which then cancels the running container.
    @Override
    public void cancelHighLevelAction(Integer commandId)
    {
        // the variable _actionActive is only set to false in this cancel method. we assume here that
        // only changing the boolean is an atomic operation.
        _actionActive = false;
    }
}
