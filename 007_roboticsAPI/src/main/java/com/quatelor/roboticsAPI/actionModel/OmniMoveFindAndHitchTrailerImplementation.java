/*
 * Runs a trailer-hitching sequence on an OmniMove in four stages. First it finds the trailer,
 * retrying while a detection's score is too low. Then it moves and tracks to the closest front
 * pose, moves and tracks to the binding-point pose, and raises the spindle. _trailerPose is shared
 * state: findTrailer sets it, each move-and-track result replaces it, and the next stage reads it.
 * Each stage publishes its progress through updateJobStateData. Each false return from a stage
 * follows a published failure or cancel state, so doHighLevelAction simply stops. waitForFinish
 * blocks the calling thread and polls every 2 ms, and cancelHighLevelAction stops it by clearing
 * the volatile _actionActive flag.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.actionModel.OmniMoveFindAndHitchTrailer.OmniMoveFindAndHitchTrailerState;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.OmniMove;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationConfigEntry;
import com.quatelor.roboticsAPI.navigation.NavigationException;
import com.quatelor.roboticsAPI.navigation.NavigationJob;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.NavigationStopCondition;
import com.quatelor.roboticsAPI.navigation.NavigationTrailerType;
import com.quatelor.roboticsAPI.navigation.RelativeMoveStopConditionType;
import com.quatelor.roboticsAPI.navigation.TrailerPoseWithScore;
import com.quatelor.roboticsAPI.persistenceModel.navigation.DataSourceAccessException;

import java.util.logging.Level;
import java.util.logging.Logger;

/*******************************************************************************************************\
 *
 * @file : OmniMoveFindAndHitchTrailerImplementation.java
 *
 * @brief : This is the implementation of the higher level action skill hitchTrailer.
 *
 *
 *******************************************************************************************************/

final class OmniMoveFindAndHitchTrailerImplementation implements IHighLevelActionImplementation
{
	private final static Logger LOG = CommonUtil.getLogger(OmniMoveFindAndHitchTrailerImplementation.class);
	/**
	 * Prefix of every job-state string, e.g.
	 * "Skill=OmniMoveFindAndHitchTrailer;Version=1;OmniMoveFindAndHitchTrailerState=FIND_TRAILER;".
	 */
	private static final String JOB_STATE_STR_HEADER = "Skill=OmniMoveFindAndHitchTrailer;Version=1;";
	private final OmniMoveFindAndHitchTrailer _actionContainer;
	/**
	 * Used to look up the trailer type data and passed as the id to the find and move-and-track
	 * actions.
	 */
	private final Integer _trailerID;
	/**
	 * Looked up in the trailer type data by moveToHitchPose; if no binding point has this id, that
	 * stage fails with MOVE_TO_HITCH_POSE_ERROR.
	 */
	private final Integer _bindingPointId;
	/**
	 * null/any value, in radians
	 */
	private Double _endOrientation;
	/**
	 * Stays null until doHighLevelAction runs; every state update is reported to the container
	 * under this id.
	 */
	private Integer _commandId = null;
	/**
	 * A single object that every updateJobStateData call mutates and hands to the container again.
	 */
	private NavigationJob _jobStateData;
	private final OmniMove _myOmniMove;
	/**
	 * Null until findTrailer accepts a detection; afterwards it holds the latest tracked trailer
	 * pose.
	 */
	private NavigationPose _trailerPose;
	//To track action status
	private volatile boolean _actionActive = false;

	/**
	 * @param actionContainer
	 */
	protected OmniMoveFindAndHitchTrailerImplementation(OmniMoveFindAndHitchTrailer actionContainer, Integer trailerID, Double endOrientation, Integer bindingPointID, OmniMove omniMove)
	{
		_actionContainer = actionContainer;
		_trailerID = trailerID;
		_endOrientation = endOrientation;
		_bindingPointId = bindingPointID;
		_jobStateData = new NavigationJob();
		_myOmniMove = omniMove;
		_trailerPose = null;
	}

	/**
	 * Drives the whole sequence on the calling thread and returns once a stage fails, is cancelled
	 * or all stages finish.
	 */
	@Override
	public void doHighLevelAction(Integer commandId)
	{
		// Stored before the first update so that even the initial Executing/UNDEFINED report
		// carries this command id; setting the flag re-arms cancellation for this run.
		_commandId = commandId;
		_actionActive = true;

		// retrieve parameters
        updateJobStateData(ExecutionState.Executing, OmniMoveFindAndHitchTrailerState.UNDEFINED);

        NavigationTrailerType trailer = null;

		// Declared outside the try so the stages can use them; the catch returns, so later code
		// only sees values assigned inside the try.
		Integer findTrailerNumOfRetriesMax = null;
		Double findTrailerScoreMin = null;

		Double moveToFrontPoseMaxVel = null;
		Double moveToFrontPoseMaxAcc = null;
		Double moveToFrontPoseTimeout = null;
		Double moveToFrontPoseAccuracyX = null;
		Double moveToFrontPoseAccuracyTheta = null;

		Double moveToHitchPoseMaxVel = null;
		Double moveToHitchPoseMaxAcc = null;
		Double moveToHitchPoseTimeout = null;
		Double moveToHitchPoseAccuracyX = null;
		Double moveToHitchPoseAccuracyTheta = null;

        // Any DataSourceAccessException while reading the trailer data or any of the twelve
        // parameters aborts the action with DATABASE_ERROR before the robot moves.
        try
        {
			trailer = _myOmniMove.getMobileRobotSystem().getNavigationData().getTrailerDataByTrailerTypeId(_trailerID);

			findTrailerNumOfRetriesMax	  	= getConfigParam("findTrailerNumOfRetriesMax").getValueAsInteger();
			findTrailerScoreMin				= getConfigParam("findTrailerScoreMin").getValueAsDouble();

			moveToFrontPoseMaxVel	      	= getConfigParam("moveToFrontPoseMaxVel").getValueAsDouble();
			moveToFrontPoseMaxAcc	      	= getConfigParam("moveToFrontPoseMaxAcc").getValueAsDouble();
			moveToFrontPoseTimeout	      	= getConfigParam("moveToFrontPoseTimeout").getValueAsDouble();
			moveToFrontPoseAccuracyX	  	= getConfigParam("moveToFrontPoseAccuracyX").getValueAsDouble();
			moveToFrontPoseAccuracyTheta  	= getConfigParam("moveToFrontPoseAccuracyTheta").getValueAsDouble();

			moveToHitchPoseMaxVel	      	= getConfigParam("moveToHitchPoseMaxVel").getValueAsDouble();
			moveToHitchPoseMaxAcc	      	= getConfigParam("moveToHitchPoseMaxAcc").getValueAsDouble();
			moveToHitchPoseTimeout	      	= getConfigParam("moveToHitchPoseTimeout").getValueAsDouble();
			moveToHitchPoseAccuracyX	  	= getConfigParam("moveToHitchPoseAccuracyX").getValueAsDouble();
			moveToHitchPoseAccuracyTheta  	= getConfigParam("moveToHitchPoseAccuracyTheta").getValueAsDouble();
        }
        catch (DataSourceAccessException e)
        {
        	LOG.log(Level.SEVERE, "Database exception: ", e);
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.DATABASE_ERROR);

			return;
        }

        // check orientation
		if(_endOrientation != null)
		{
			// Null is allowed and makes moveToHitchPose derive the orientation; only NaN is
			// rejected, with state UNDEFINED.
			if(_endOrientation.isNaN())
			{
				LOG.log(Level.SEVERE, "Wrong EndOrientation can not be realized");
				updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.UNDEFINED);

		        return;
			}
		}

		// find trailer
		if(!findTrailer(findTrailerNumOfRetriesMax, findTrailerScoreMin))
			return;

		// move_to_trailer_front_pose
		if(!moveToFrontPose(trailer, moveToFrontPoseMaxVel, moveToFrontPoseMaxAcc, moveToFrontPoseTimeout, moveToFrontPoseAccuracyX, moveToFrontPoseAccuracyTheta))
			return;
		// move_to_hitch_pose
		if(!moveToHitchPose(trailer, moveToHitchPoseMaxVel, moveToHitchPoseMaxAcc, moveToHitchPoseTimeout, moveToHitchPoseAccuracyX, moveToHitchPoseAccuracyTheta))
			return;
		// hitch_trailer
		if(!hitchTrailer())
			return;

        // Reached only when all four stages returned true, so FINISHED is the last state
        // published.
        updateJobStateData(ExecutionState.Finished, OmniMoveFindAndHitchTrailerState.FINISHED);
	}


	/**
	 * @param findTrailerNumOfRetriesMax
	 * @param findTrailerScoreMin
	 */
	private boolean findTrailer(Integer findTrailerNumOfRetriesMax, Double findTrailerScoreMin)
	{
		// find trailer
        updateJobStateData(ExecutionState.Executing, OmniMoveFindAndHitchTrailerState.FIND_TRAILER);

        // Reused across attempts; after a successful wait it holds the container whose result is
        // interpreted below.
        INavigationExecutionContainer cont = null;
        // The two flags separate "no attempt ever detected a trailer" (NO_TRAILER) from "a trailer
        // was detected but its last score never beat the minimum" (LOW_SCORE); foundTrailer stays
        // true once any attempt detects one.
        boolean foundTrailer = false;
        boolean findTrailerSucceeded = false;

        // Runs at most findTrailerNumOfRetriesMax attempts; a value of zero or less skips the loop
        // and yields NO_TRAILER.
        for(int i = 0; i < findTrailerNumOfRetriesMax; i++)
		{
        	// perform actionOmniMoveFindTrailer
			try
			{
				cont = _myOmniMove.performActionAsync(BasicNavigationActions.omniMoveFindTrailer(_trailerID));

				// A cancel or error in the wait ends the whole skill at once without further
				// attempts; waitForFinish has already published FIND_TRAILER_ERROR.
				if(!waitForFinish(cont, OmniMoveFindAndHitchTrailerState.FIND_TRAILER_ERROR))
				    return false;
			}
			catch (NavigationException e)
			{
				LOG.log(Level.WARNING, "NavigationException on perform OmniMoveFindTrailer", e);

				// A NavigationException only costs this attempt; if every attempt throws,
				// foundTrailer stays false and the result is NO_TRAILER.
				continue;
			}

	        // interpret the result
			OmniMoveFindTrailerResult result = OmniMoveFindTrailer.interpretResult(cont);

	        // check if trailer was found and if score is ok
	        if(result.getNumberOfDetectedTrailers() > 0)
	        {
	        	foundTrailer = true;

	        	// Only the last entry is checked, and its score must be strictly greater than the
	        	// minimum: with a minimum of 0.8, a score of 0.8 fails and another attempt
	        	// follows.
	        	TrailerPoseWithScore[] posesAndScores = result.getPosesAndScores();
	        	// use the last entry
	        	if(posesAndScores[posesAndScores.length - 1].getScore() > findTrailerScoreMin)
	        	{
	        		// This pose is the starting estimate that moveToFrontPose tracks.
	        		_trailerPose = posesAndScores[posesAndScores.length - 1].getPose();
	        		findTrailerSucceeded = true;

	        		// Stops retrying at the first acceptable detection.
	        		break;
	        	}
	        }
		}

        if(foundTrailer == false)
        {
			LOG.log(Level.SEVERE, "No trailer found!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.FIND_TRAILER_ERROR_NO_TRAILER);

			return false;
		}
		else if(findTrailerSucceeded == false)
		{
			LOG.log(Level.SEVERE, "Found trailer but score is too low (min score: " + findTrailerScoreMin + ")!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.FIND_TRAILER_ERROR_LOW_SCORE);

	        return false;
		}

		// Published with Executing because later stages still follow.
		updateJobStateData(ExecutionState.Executing, OmniMoveFindAndHitchTrailerState.FIND_TRAILER_FINISHED);

		return true;
	}

	/**
	 * @param trailer
	 * @param moveToFrontPoseMaxVel
	 * @param moveToFrontPoseTimeout
	 * @param moveToFrontPoseAccuracyTheta
	 * @param moveToFrontPoseAccuracyX
	 * @param moveToFrontPoseMaxAcc
	 */
	private boolean moveToFrontPose(NavigationTrailerType trailer, Double moveToFrontPoseMaxVel, Double moveToFrontPoseMaxAcc,
			Double moveToFrontPoseTimeout, Double moveToFrontPoseAccuracyX, Double moveToFrontPoseAccuracyTheta)
	{
		// move_to_trailer_front_pose
        updateJobStateData(ExecutionState.Executing, OmniMoveFindAndHitchTrailerState.MOVE_TO_FRONT_POSE);

        INavigationExecutionContainer cont = null;
        NavigationPose trailerPoseToTrack = _trailerPose;
        // The front poses are given in trailer coordinates and are transformed by
        // getClosestTrailerFrontPoseIdx. The array must hold at least one pose, because an empty
        // array makes dist[0] throw ArrayIndexOutOfBoundsException.
        NavigationPose[] trailerFrontPoses = trailer.getTrailerFrontPoses();
        int idx = getClosestTrailerFrontPoseIdx(trailerFrontPoses, trailerPoseToTrack);

        // Tracks the trailer from its detected pose while moving to the chosen front pose, with
        // speed, timeout and accuracy limits taken from the configuration.
        OmniMoveMoveAndTrack moveToTrailerFrontPoseAction = BasicNavigationActions.omniMoveMoveAndTrack(_trailerID, trailerPoseToTrack, trailerFrontPoses[idx]).setMaxVelocity(moveToFrontPoseMaxVel)
                															   .setMaxAcceleration(moveToFrontPoseMaxAcc).setTimeout(moveToFrontPoseTimeout)
                															   .setAccuracyX(moveToFrontPoseAccuracyX).setAccuracyAngleDeg(moveToFrontPoseAccuracyTheta);

		try
		{
			cont = _myOmniMove.performActionAsync(moveToTrailerFrontPoseAction);

			if(!waitForFinish(cont, OmniMoveFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_ERROR))
			    return false;
		}
		catch (NavigationException e)
		{
			// NavigationException from starting the action fails the stage; a failed wait has
			// already published its own state.
			LOG.log(Level.SEVERE, "Could not move to the front of trailer!", e);
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_ERROR);

			return false;
		}

		OmniMoveMoveAndTrackResult trackRes = OmniMoveMoveAndTrack.interpretResult(cont);
		// Replaced before the stop condition is checked, so the refined pose is stored even when
		// the stage then fails.
		_trailerPose = trackRes.getTrailerPosition();

		// Only TIMEOUT and UNDEFINED stop conditions fail the stage; every other stop condition
		// counts as success.
		if(trackRes.getMoveStopCondition().equals(RelativeMoveStopConditionType.TIMEOUT))
		{
			LOG.log(Level.SEVERE, "Timeout while moving to the front of the trailer!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_ERROR_TIMEOUT);

			return false;
		}
		else if(trackRes.getMoveStopCondition().equals(RelativeMoveStopConditionType.UNDEFINED))
		{
			LOG.log(Level.SEVERE, "Could not move to the front of trailer!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_ERROR);
			return false;
		}

		updateJobStateData(ExecutionState.Executing, OmniMoveFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_FINISHED);

		return true;
	}

	/**
	 * @param trailer
	 * @param moveToHitchPoseMaxVel
	 * @param moveToHitchPoseMaxAcc
	 * @param moveToHitchPoseTimeout
	 * @param moveToHitchPoseAccuracyX
	 * @param moveToHitchPoseAccuracyTheta
	 */
	private boolean moveToHitchPose(NavigationTrailerType trailer, Double moveToHitchPoseMaxVel, Double moveToHitchPoseMaxAcc,
			Double moveToHitchPoseTimeout, Double moveToHitchPoseAccuracyX, Double moveToHitchPoseAccuracyTheta)
	{
		// move_to_hitch_pose
        updateJobStateData(ExecutionState.Executing, OmniMoveFindAndHitchTrailerState.MOVE_TO_HITCH_POSE);

        INavigationExecutionContainer cont = null;
        NavigationPose hitchPose = null;

       	// check if binding point exists
		if(trailer.getTrailerBindingPointById(_bindingPointId) == null)
		{
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_ERROR);
			return false;
		}

		// The target pose is the binding point's navigation pose; its theta may be overwritten
		// below.
		hitchPose = trailer.getTrailerBindingPointById(_bindingPointId).getNavigationPose();

       	// determine the hitch orientation
		if(_endOrientation != null)
		{
			// With a requested end orientation, the hitch pose theta is derived from that request
			// and the tracked trailer theta.
			double hitchOrie = determineHitchPoseOrientation(_trailerPose.getTheta());
			hitchPose.setTheta(hitchOrie);
		}
		else
		{
			// Without one, the end orientation becomes trailer theta plus binding theta, e.g. 0.1
			// + 1.5708 = 1.6708 rad. The hitch pose keeps its own theta, and _endOrientation stays
			// set on this instance.
			double hitchedOrie = determineHitchedPoseOrientation(_trailerPose.getTheta(), hitchPose.getTheta());
			_endOrientation = hitchedOrie;
		}

        // Starts tracking from the trailer pose refined by the front-pose stage.
        OmniMoveMoveAndTrack moveToHitchPoseAction = BasicNavigationActions.omniMoveMoveAndTrack(_trailerID, _trailerPose, hitchPose).setMaxVelocity(moveToHitchPoseMaxVel)
				   															  .setMaxAcceleration(moveToHitchPoseMaxAcc).setTimeout(moveToHitchPoseTimeout)
        																	  .setAccuracyX(moveToHitchPoseAccuracyX).setAccuracyAngleDeg(moveToHitchPoseAccuracyTheta);

        try
		{
			cont = _myOmniMove.performActionAsync(moveToHitchPoseAction);

			if(!waitForFinish(cont, OmniMoveFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_ERROR))
			    return false;
		}
		catch (NavigationException e)
		{
			LOG.log(Level.SEVERE, "Could not move to the hitch pose!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_ERROR);

			return false;
		}

		OmniMoveMoveAndTrackResult trackRes = OmniMoveMoveAndTrack.interpretResult(cont);
		// Same rule as the front-pose stage: the refined pose is stored first, and only TIMEOUT
		// and UNDEFINED fail.
		_trailerPose = trackRes.getTrailerPosition();

		if(trackRes.getMoveStopCondition().equals(RelativeMoveStopConditionType.TIMEOUT))
		{
			LOG.log(Level.SEVERE, "Timeout while moving to the hitch pose!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_ERROR_TIMEOUT);

			return false;
		}
		else if(trackRes.getMoveStopCondition().equals(RelativeMoveStopConditionType.UNDEFINED))
		{
			LOG.log(Level.SEVERE, "Could not move to the hitch pose!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_ERROR);
			return false;
		}

		updateJobStateData(ExecutionState.Executing, OmniMoveFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_FINISHED);

		return true;
	}

	/**
	 * Raises the spindle to the spindleMaxHeight value for this robot, read from the
	 * "skillServiceAgvMoveSpindle" configuration rather than this skill's own section.
	 */
	private boolean hitchTrailer()
	{
		// hitch_trailer
        updateJobStateData(ExecutionState.Executing, OmniMoveFindAndHitchTrailerState.MOVE_SPINDLE);

        INavigationExecutionContainer cont = null;

        // The outer try catches a NavigationException from starting the action, and the inner try
        // catches only the configuration read failure.
        try
        {
        	Double maxheight = null;
        	try
            {
				maxheight = _myOmniMove.getMobileRobotSystem().getNavigationData().getConfigParamByRobotInstanceID("spindleMaxHeight", "skillServiceAgvMoveSpindle", _myOmniMove.getRobotId()).getValueAsDouble();
				cont = _myOmniMove.performActionAsync(BasicNavigationActions.serviceAgvMoveSpindle(maxheight));
            }
            catch (DataSourceAccessException e)
            {
            	LOG.log(Level.SEVERE, "Database exception: ", e);
				updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.DATABASE_ERROR);

				return false;
            }

        	// A cancel or container error ends the stage with MOVE_SPINDLE_ERROR as the published
        	// skill state.
        	if(!waitForFinish(cont, OmniMoveFindAndHitchTrailerState.MOVE_SPINDLE_ERROR))
        			return false;
        }
        catch (NavigationException e)
        {
        	LOG.log(Level.SEVERE, "Move spindle was not succesfull!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_SPINDLE_ERROR);

			return false;
        }

        // This result uses NavigationStopCondition: ERROR, TIMEDOUT and UNDEFINED fail, and any
        // other value counts as success.
        ServiceAgvMoveSpindleResult moveSpindleRes = ServiceAgvMoveSpindle.interpretResult(cont);

        if(moveSpindleRes.getStopCondition().equals(NavigationStopCondition.ERROR))
        {
        	LOG.log(Level.SEVERE, "Move spindle was not succesfull!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_SPINDLE_ERROR);

			return false;
        }
        else if(moveSpindleRes.getStopCondition().equals(NavigationStopCondition.TIMEDOUT))
        {
        	LOG.log(Level.SEVERE, "Timeout while moving spindle!");

			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_SPINDLE_ERROR_TIMEOUT);

			return false;
        }
        else if(moveSpindleRes.getStopCondition().equals(NavigationStopCondition.UNDEFINED))
        {
        	LOG.log(Level.SEVERE, "Move spindle was not succesfull!");
			updateJobStateData(ExecutionState.Invalid, OmniMoveFindAndHitchTrailerState.MOVE_SPINDLE_ERROR);

			return false;
        }

		// Still Executing; doHighLevelAction publishes the final FINISHED state.
		updateJobStateData(ExecutionState.Executing, OmniMoveFindAndHitchTrailerState.MOVE_SPINDLE_FINISHED);

		return true;
	}

	/**
	 * Plain sum with no wrapping, so 3.0 + 1.0 gives 4.0 rad, outside (-π, π].
	 */
	private double determineHitchedPoseOrientation(Double trailerOrie, Double bindingOrie)
	{
		return trailerOrie + bindingOrie;
	}

	/**
	 * Reads _endOrientation, so it is only called when that is non-null. Java % keeps the
	 * dividend's sign, so the reduced value lies in (-2π, 2π). A trailer theta beyond ±45° shifts
	 * it by a quarter turn, and one wrap then lands it in [-π, π]. Example: end π, trailer -1.0
	 * rad gives π + π/2 = 4.712, which wraps to -1.571.
	 */
	private double determineHitchPoseOrientation(Double trailerOrientation)
	{
		// reduce _endOrientation modulo a full turn
		double hitchOrie = _endOrientation % NavigationCommon.deg2rad(360.0);

		// Strict comparisons: a trailer theta of exactly 45° leaves the orientation unchanged.
		if (trailerOrientation > NavigationCommon.deg2rad(45.0))
		{
			// trailer is rotated CCW
			hitchOrie -= NavigationCommon.deg2rad(90.0);
		}
		else if (trailerOrientation < NavigationCommon.deg2rad(-45.0))
		{
			// trailer is rotated CW
			hitchOrie -= NavigationCommon.deg2rad(-90.0);
		}
		//otherwise the orientation stays unchanged

		// ensure hitchOrie <-180;180>
		if (hitchOrie > NavigationCommon.deg2rad(180.0))
			hitchOrie -= NavigationCommon.deg2rad(360.0);
		else if (hitchOrie < NavigationCommon.deg2rad(-180.0))
			hitchOrie += NavigationCommon.deg2rad(360.0);

		return hitchOrie;
	}
	/**
	 * Cancellation is checked first, so a cleared flag wins even if the container finished in the
	 * same poll. Success needs finished and no error; anything else publishes Invalid with the
	 * stage's error state.
	 */
	private boolean waitForFinish(INavigationExecutionContainer cont, OmniMoveFindAndHitchTrailerState errorState)
	{
		// wait until the move action action is finished
    	while(!cont.isFinished() && _actionActive && !cont.hasError())
    		ThreadUtil.milliSleep(2);

        // check if the action was canceled
        if((_actionActive == false))
        {
        	// The Cancelled state is published before the container is told to cancel.
        	updateJobStateData(ExecutionState.Cancelled, errorState);

    		cont.cancel();

    		return false;
        }
        // check if the action is finished successful
        if(cont.isFinished() && !cont.hasError())
        {
        	return true;
        }
        // nothing left. an error occured
        else
        {
        	updateJobStateData(ExecutionState.Invalid, errorState);

        	return false;
        }
	}

	/**
	 * Ignores commandId and only clears the flag. The running sequence notices it at its next
	 * waitForFinish poll, or at the start of the next stage's wait.
	 */
	@Override
	public void cancelHighLevelAction(Integer commandId)
	{
		_actionActive = false;
	}

	/**
	 * Rotates the pose by the trailer theta, then translates it by the trailer position and adds
	 * the thetas. Example: trailer (1, 2, π/2) and pose (1, 0, 0) give (1, 3, π/2).
	 */
	private NavigationPose transPoseFromTrailerCordToRobotCord(NavigationPose trailerPose, NavigationPose toTransPose)
	{
		double cosTheta = Math.cos(trailerPose.getTheta());
		double sinTheta = Math.sin(trailerPose.getTheta());

		NavigationPose transedPose = new NavigationPose();

		transedPose.setX(cosTheta * toTransPose.getX() - sinTheta * toTransPose.getY() + trailerPose.getX());
		transedPose.setY(sinTheta * toTransPose.getX() + cosTheta * toTransPose.getY() + trailerPose.getY());
		transedPose.setTheta(trailerPose.getTheta() + toTransPose.getTheta());

		return transedPose;
	}

	/**
	 * Returns the index of the front pose whose transformed position is nearest the origin (0,0)
	 * of the trailer pose's frame. The strict < keeps the earlier index on a tie.
	 */
	private int getClosestTrailerFrontPoseIdx(NavigationPose[] trailerFrontPoses, NavigationPose trailerPose)
	{
		int closestPose = 0;
		double[] dist = new double[trailerFrontPoses.length];

		dist[0] = Double.POSITIVE_INFINITY;

		for(int i = 0; i < trailerFrontPoses.length; i++)
		{
			NavigationPose pose = transPoseFromTrailerCordToRobotCord(trailerPose, trailerFrontPoses[i]);
			dist[i] = Math.sqrt(Math.pow(pose.getX(), 2) + Math.pow(pose.getY(), 2));

			if(dist[i] < dist[closestPose])
				closestPose = i;
		}

		return closestPose;
	}

	/**
	 * Reads the parameter for this robot from the "skillOmniMoveFindAndHitchTrailer" section and
	 * lets DataSourceAccessException propagate to doHighLevelAction.
	 */
	private NavigationConfigEntry getConfigParam(String name) throws DataSourceAccessException
	{
		return _myOmniMove.getMobileRobotSystem().getNavigationData().getConfigParamByRobotInstanceID(name, "skillOmniMoveFindAndHitchTrailer", _myOmniMove.getRobotId());
	}

	private void updateJobStateData(ExecutionState execState, OmniMoveFindAndHitchTrailerState skillState)
	{
		// The state string and the status are both set on the shared job before it is pushed, so
		// the container always receives them as a matching pair.
		_jobStateData.setJobStateData(JOB_STATE_STR_HEADER + "OmniMoveFindAndHitchTrailerState=" + skillState.toString() + ";");
		_jobStateData.setCurrentJobStatus(execState);

		_actionContainer.updateJobState(_commandId, _jobStateData);
	}
}
