/*
 * Runs a trailer-hitching sequence for one CarryPro robot: read the skill's parameters from
 * navigation data, detect a trailer whose score and position pass configured limits, track-move to
 * the nearest front pose of that trailer, track-move to a hitch pose built from the given offsets
 * and end orientation, then raise the bolt. Each step starts an asynchronous navigation action and
 * polls it in waitForFinish, which also honours cancellation through a volatile flag. Steps pass
 * results on through fields (the tracked trailer pose, the binding point ID), and each reports
 * progress or its failure state as a job-state string before returning false to stop.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.actionModel.CarryProFindAndHitchTrailer.CarryProFindAndHitchTrailerState;
import com.quatelor.roboticsAPI.actionModel.CarryProMoveBolt.CarryProBoltState;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.CarryPro;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action implementation for CarryProFindAndHitchTrailer.
 *
 */
final class CarryProFindAndHitchTrailerImplementation implements IHighLevelActionImplementation {

  private static final Logger LOG = LoggerFactory
      .getLogger(CarryProFindAndHitchTrailerImplementation.class);

  /**
   * Header of the job state string.
   */
  private static final String JOB_STATE_STR_HEADER = "Skill=CarryProFindAndHitchTrailer;" // type
      + "Version=1;"; // version
  private final CarryProFindAndHitchTrailer _actionContainer;
  /**
   * Binding point chosen by computeBindingPointID in moveToHitchPose and sent with the bolt-up
   * command in hitchTrailer, so it is null until the hitch move has begun.
   */
  private Integer _bindingPointID;
  /**
   * Trailer type ID; selects the trailer type data (its front poses) and is passed to the find and
   * track actions.
   */
  private final Integer _trailerID;

  /**
   * Desired end orientation of the Carry, used to determine the orientation of the hitch pose.
   */
  private Double _endOrientation;

  /**
   * Command ID of the current run; set at the start of doHighLevelAction so every job-state update
   * carries it.
   */
  private Integer _commandId = null;
  /**
   * One job object, overwritten and re-sent on each state update.
   */
  private NavigationJob _jobStateData;

  private final CarryPro _myCarry;

  /**
   * Null until findTrailer accepts a detection; each tracking move then replaces it with the
   * trailer position its result reports, and the hitch orientation is derived from the latest
   * value.
   */
  private NavigationPose _trailerPose;

  /**
   * Cleared by cancelHighLevelAction, possibly from another thread; volatile so the polling loop
   * in waitForFinish sees the change.
   */
  private volatile boolean _actionActive = false;

  // find trailer pose variables
  private Double _trailerPoseXMin;
  /**
   * Exclusive bounds (strict comparisons) on a detected trailer's x and y, read from config in
   * doHighLevelAction before findTrailer uses them.
   */
  private Double _trailerPoseXMax;
  private Double _trailerPoseYMin;
  private Double _trailerPoseYMax;

  // find hitch pose variables
  private Double _hitchPoseOffsetX;
  /**
   * Taken from the constructor's x and y; they become the x/y of the hitch pose that
   * moveToHitchPose tracks against the trailer pose.
   */
  private Double _hitchPoseOffsetY;

  /**
   * Only stores inputs; nothing is read from the robot or database until doHighLevelAction runs.
   */
  protected CarryProFindAndHitchTrailerImplementation(
      final CarryProFindAndHitchTrailer actionContainer, final Integer trailerID,
      final Double endOrientation, final CarryPro carry, final Double x, final Double y) {
    _actionContainer = actionContainer;
    _trailerID = trailerID;
    _endOrientation = endOrientation;
    _jobStateData = new NavigationJob();
    _myCarry = carry;
    _trailerPose = null;

    _hitchPoseOffsetX = x;
    _hitchPoseOffsetY = y;
  }

  @Override
  public void doHighLevelAction(final Integer commandId) {
    // Stored before the first state update so that update already reports against this command.
    _commandId = commandId;
    _actionActive = true;

    updateJobStateData(ExecutionState.Executing, CarryProFindAndHitchTrailerState.UNDEFINED);

    NavigationTrailerType trailer = null;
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

    // Get the config parameters for the generic skill call
    try {
      // All parameters are fetched before any motion, so a database failure aborts with
      // DATABASE_ERROR before the robot moves; each is looked up for this robot (see
      // getConfigParam) and parsed from its string form.
      trailer = _myCarry.getMobileRobotSystem().getNavigationData()
          .getTrailerDataByTrailerTypeId(_trailerID);
      findTrailerNumOfRetriesMax = Integer
          .valueOf(getConfigParam("findTrailerNumOfRetriesMax").getValueAsString());
      findTrailerScoreMin = Double.valueOf(getConfigParam("findTrailerScoreMin").getValueAsString());
      _trailerPoseXMin = Double.valueOf(getConfigParam("findTrailerPoseXMin").getValueAsString());
      _trailerPoseXMax = Double.valueOf(getConfigParam("findTrailerPoseXMax").getValueAsString());
      _trailerPoseYMin = Double.valueOf(getConfigParam("findTrailerPoseYMin").getValueAsString());
      _trailerPoseYMax = Double.valueOf(getConfigParam("findTrailerPoseYMax").getValueAsString());
      moveToFrontPoseMaxVel = Double
          .valueOf(getConfigParam("moveToFrontPoseMaxVel").getValueAsString());
      moveToFrontPoseMaxAcc = Double
          .valueOf(getConfigParam("moveToFrontPoseMaxAcc").getValueAsString());
      moveToFrontPoseTimeout = Double
          .valueOf(getConfigParam("moveToFrontPoseTimeout").getValueAsString());
      moveToFrontPoseAccuracyX = Double
          .valueOf(getConfigParam("moveToFrontPoseAccuracyX").getValueAsString());
      moveToFrontPoseAccuracyTheta = Double
          .valueOf(getConfigParam("moveToFrontPoseAccuracyTheta").getValueAsString());
      moveToHitchPoseMaxVel = Double
          .valueOf(getConfigParam("moveToHitchPoseMaxVel").getValueAsString());
      moveToHitchPoseMaxAcc = Double
          .valueOf(getConfigParam("moveToHitchPoseMaxAcc").getValueAsString());
      moveToHitchPoseTimeout = Double
          .valueOf(getConfigParam("moveToHitchPoseTimeout").getValueAsString());
      moveToHitchPoseAccuracyX = Double
          .valueOf(getConfigParam("moveToHitchPoseAccuracyX").getValueAsString());
      moveToHitchPoseAccuracyTheta = Double
          .valueOf(getConfigParam("moveToHitchPoseAccuracyTheta").getValueAsString());
    } catch (DataSourceAccessException e) {
      LOG.error("Database exception: ", e);
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.DATABASE_ERROR);
      return;
    }
    // Checked before any motion; determineHitchPoseOrientation unboxes this value and needs a real
    // number.
    if (_endOrientation == null || _endOrientation.isNaN()) {
      LOG.error("Wrong EndOrientation can not be realized");
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.UNDEFINED);
      return;
    }

    // Steps run in this order because each consumes fields set by the one before (trailer pose,
    // then binding point); a failing step has already reported its own state, so these returns
    // only stop the sequence.
    if (!findTrailer(findTrailerNumOfRetriesMax, findTrailerScoreMin)) {
      return;
    }

    if (!moveToFrontPose(trailer, moveToFrontPoseMaxVel, moveToFrontPoseMaxAcc,
        moveToFrontPoseTimeout, moveToFrontPoseAccuracyX, moveToFrontPoseAccuracyTheta)) {
      return;
    }

    if (!moveToHitchPose(moveToHitchPoseMaxVel, moveToHitchPoseMaxAcc, moveToHitchPoseTimeout,
        moveToHitchPoseAccuracyX, moveToHitchPoseAccuracyTheta)) {
      return;
    }

    if (!hitchTrailer()) {
      return;
    }

    // Finished is reported only after all four steps return true.
    updateJobStateData(ExecutionState.Finished, CarryProFindAndHitchTrailerState.FINISHED);
  }

  /**
   * Expects the trailer bounds fields to be set. Returns true with _trailerPose set when some
   * detection has a score above the minimum and lies inside the bounds.
   */
  private boolean findTrailer(final Integer findTrailerNumOfRetriesMax,
      final Double findTrailerScoreMin) {
    updateJobStateData(ExecutionState.Executing, CarryProFindAndHitchTrailerState.FIND_TRAILER);

    INavigationExecutionContainer cont = null;
    boolean foundTrailer = false;
    boolean goodScore = false;
    boolean goodPosition = false;

    // A NavigationException or a run with zero detections costs one attempt and the loop tries
    // again; a waitForFinish failure (cancel or error) ends the step at once. With a maximum of 0
    // the loop never runs and the step fails as no trailer.
    for (int i = 0; i < findTrailerNumOfRetriesMax.intValue(); i++) {
      try {
        cont = _myCarry.performActionAsync(BasicNavigationActions.carryProFindTrailer(_trailerID));
        if (!waitForFinish(cont, CarryProFindAndHitchTrailerState.FIND_TRAILER_ERROR)) {
          return false;
        }
      } catch (NavigationException e) {
        LOG.warn("NavigationException on perform CarryProFindTrailer", e);
        continue; // Retry to find
      }

      // 1st: try to get the result!
      final CarryProFindTrailerResult result = CarryProFindTrailer.interpretResult(cont);
      // Any run with detections sets foundTrailer even if none passes, so the errors below can
      // tell bad detections from none at all.
      if (result.getNumberOfDetectedTrailers().intValue() > 0) {
        foundTrailer = true;
        // If there was a trailer, check if the score was good and the trailer is in the
        // expected position
        final TrailerPoseWithScore[] posesAndScores = result.getPosesAndScores();
        // Detections are checked last to first and the first passing one is taken. The flags are
        // overwritten for each pose, so when none passes they describe the last pose checked,
        // which picks the error state below. Example: minimum score 0.5, x bounds (1.0, 2.0), y
        // bounds (-0.5, 0.5); a pose at x 1.4, y 0.1 with score 0.7 passes, while score 0.5 fails
        // because the comparison is strict.
        for (int j = posesAndScores.length - 1; 0 <= j; --j) {
          final NavigationPose pose = posesAndScores[j].getPose();
          goodScore = posesAndScores[j].getScore() > findTrailerScoreMin.doubleValue();
          final boolean goodPositionX = _trailerPoseXMin < pose.getX()
              && pose.getX() < _trailerPoseXMax;
          final boolean goodPositionY = _trailerPoseYMin < pose.getY()
              && pose.getY() < _trailerPoseYMax;
          goodPosition = goodPositionX && goodPositionY;
          if (goodScore && goodPosition) {
            _trailerPose = pose;
            break;
          }
        }
        // Stop retrying once a detection has passed.
        if (goodScore && goodPosition) {
          break;
        }
      }
    }

    // Could never find a trailer?
    if (!foundTrailer) {
      // Failure states are checked in this order: no detection in any attempt, then both checks
      // failed, then only the score, then only the position.
      LOG.error("No trailer found!");
      updateJobStateData(ExecutionState.Invalid,
          CarryProFindAndHitchTrailerState.FIND_TRAILER_ERROR_NO_TRAILER);
      return false;
    }
    // Did we find but no good score and wrong position?
    else if (!goodScore && !goodPosition) {
      LOG.error("Found trailer, but score is too low (min score: " + findTrailerScoreMin
          + ") and position is wrong!");
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.FIND_TRAILER_ERROR_LOW_SCORE_AND_WRONG_POSITION);
      return false;
    }
    // Did we find a bad score
    else if (!goodScore) {
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.FIND_TRAILER_ERROR_LOW_SCORE);
      LOG.error("Found trailer, but score is too low (min score: " + findTrailerScoreMin + ")!");
      return false;
    }
    // Did we find a wrong position?
    else if (!goodPosition) {
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.FIND_TRAILER_ERROR_WRONG_POSITION);
      LOG.error("Found trailer, but pose is wrong!");
      return false;
    }

    updateJobStateData(ExecutionState.Executing, CarryProFindAndHitchTrailerState.FIND_TRAILER_FINISHED);
    return true;
  }

  /**
   * Tracks the trailer while driving to the front pose nearest the robot, and on success leaves
   * _trailerPose at the tracked position for the hitch step.
   */
  private boolean moveToFrontPose(final NavigationTrailerType trailer,
      final Double moveToFrontPoseMaxVel, final Double moveToFrontPoseMaxAcc,
      final Double moveToFrontPoseTimeout, final Double moveToFrontPoseAccuracyX,
      final Double moveToFrontPoseAccuracyTheta) {
    updateJobStateData(ExecutionState.Executing, CarryProFindAndHitchTrailerState.MOVE_TO_FRONT_POSE);
    INavigationExecutionContainer cont = null;
    // Snapshot of the detected pose; _trailerPose itself is replaced after the move.
    final NavigationPose trailerPoseToTrack = _trailerPose;

    // Get precise frontPose relative to trailerPose, closest pose in trailerFrontPoses is used
    final NavigationPose[] trailerFrontPoses = trailer.getTrailerFrontPoses();
    // The trailer type must define at least one front pose; see getClosestTrailerFrontPoseIdx.
    final int idx = getClosestTrailerFrontPoseIdx(trailerFrontPoses, trailerPoseToTrack);

    final CarryProMoveAndTrack moveToTrailerFrontPoseAction = BasicNavigationActions
        .carryProMoveAndTrack(_trailerID, trailerPoseToTrack, trailerFrontPoses[idx])
        .setMaxVelocity(moveToFrontPoseMaxVel).setMaxAcceleration(moveToFrontPoseMaxAcc)
        .setTimeout(moveToFrontPoseTimeout).setAccuracyX(moveToFrontPoseAccuracyX)
        .setAccuracyAngleDeg(moveToFrontPoseAccuracyTheta);

    try {
      cont = _myCarry.performActionAsync(moveToTrailerFrontPoseAction);
      if (!waitForFinish(cont, CarryProFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_ERROR)) {
        return false;
      }
    } catch (final NavigationException e) {
      LOG.error("Could not move to the front of trailer!", e);
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_ERROR);
      return false;
    }

    final CarryProMoveAndTrackResult trackRes = CarryProMoveAndTrack.interpretResult(cont);
    // Updated before the stop condition is checked, so even a failed move leaves the latest
    // tracked pose.
    _trailerPose = trackRes.getTrailerPosition();

    // Only TIMEOUT and UNDEFINED count as failures; any other stop condition is treated as
    // reaching the front pose.
    if (trackRes.getMoveStopCondition().equals(RelativeMoveStopConditionType.TIMEOUT)) {
      LOG.error("Timeout while moving to the front of the trailer!");
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_ERROR_TIMEOUT);
      return false;
    } else if (trackRes.getMoveStopCondition().equals(RelativeMoveStopConditionType.UNDEFINED)) {
      LOG.error("Could not move to the front of trailer!");
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_ERROR);
      return false;
    }
    updateJobStateData(ExecutionState.Executing, CarryProFindAndHitchTrailerState.MOVE_TO_FRONT_POSE_FINISHED);
    return true;
  }

  private boolean moveToHitchPose(final Double moveToHitchPoseMaxVel,
      final Double moveToHitchPoseMaxAcc, final Double moveToHitchPoseTimeout,
      final Double moveToHitchPoseAccuracyX, final Double moveToHitchPoseAccuracyTheta) {
    updateJobStateData(ExecutionState.Executing, CarryProFindAndHitchTrailerState.MOVE_TO_HITCH_POSE);
    INavigationExecutionContainer cont = null;

    // Uses the trailer orientation reported by the front-pose move, not the one from the original
    // detection.
    final NavigationPose hitchPose = new NavigationPose(_hitchPoseOffsetX, _hitchPoseOffsetY,
        determineHitchPoseOrientation(_trailerPose.getTheta()));

    // save bindingPointID as Int and used in Move Bolt
    _bindingPointID = computeBindingPointID(hitchPose);

    // Same tracking action as the front-pose move, but against the refreshed trailer pose and with
    // the hitch-pose limits.
    final CarryProMoveAndTrack moveToHitchPoseAction = BasicNavigationActions
        .carryProMoveAndTrack(_trailerID, _trailerPose, hitchPose)
        .setMaxVelocity(moveToHitchPoseMaxVel).setMaxAcceleration(moveToHitchPoseMaxAcc)
        .setTimeout(moveToHitchPoseTimeout).setAccuracyX(moveToHitchPoseAccuracyX)
        .setAccuracyAngleDeg(moveToHitchPoseAccuracyTheta);

    // execute movement to hitch trailer
    try {
      cont = _myCarry.performActionAsync(moveToHitchPoseAction);
      if (!waitForFinish(cont, CarryProFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_ERROR)) {
        return false;
      }
    } catch (final NavigationException e) {
      LOG.error("Could not move to the hitch pose!");
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_ERROR);
      return false;
    }

    final CarryProMoveAndTrackResult trackRes = CarryProMoveAndTrack.interpretResult(cont);
    _trailerPose = trackRes.getTrailerPosition();

    // As in moveToFrontPose, TIMEOUT and UNDEFINED fail and other stop conditions pass.
    if (trackRes.getMoveStopCondition().equals(RelativeMoveStopConditionType.TIMEOUT)) {
      LOG.error("Timeout while moving to the hitch pose!");
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_ERROR_TIMEOUT);
      return false;
    } else if (trackRes.getMoveStopCondition().equals(RelativeMoveStopConditionType.UNDEFINED)) {
      LOG.error("Could not move to the hitch pose!");
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_ERROR);
      return false;
    }
    updateJobStateData(ExecutionState.Executing, CarryProFindAndHitchTrailerState.MOVE_TO_HITCH_POSE_FINISHED);
    return true;
  }

  /**
   * Raises the bolt at the binding point chosen in moveToHitchPose; ERROR, TIMEDOUT and UNDEFINED
   * stop conditions fail and any other counts as hitched.
   */
  private boolean hitchTrailer() {
    updateJobStateData(ExecutionState.Executing, CarryProFindAndHitchTrailerState.MOVE_BOLT);
    INavigationExecutionContainer cont = null;

    // add CarryProMoveBolt(Bolt state UP)
    try {
      cont = _myCarry.performActionAsync(BasicNavigationActions
          .carryProMoveBolt(CarryProBoltState.BOLTUP, _bindingPointID));
      if (!waitForFinish(cont, CarryProFindAndHitchTrailerState.MOVE_BOLT_ERROR)) {
        return false;
      }
    } catch (final NavigationException e) {
      LOG.error("Move Bolt was not succesfull!");
      // carry was not able to hitch the trailer
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_BOLT_ERROR);
      return false;
    }

    final CarryProMoveBoltResult moveBoltRes = CarryProMoveBolt.interpretResult(cont);
    if (moveBoltRes.getStopCondition().equals(NavigationStopCondition.ERROR)) {
      LOG.error("Move Bolt was not succesfull!");
      // carry was not able to hitch the trailer
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_BOLT_ERROR);
      return false;
    }
    else if (moveBoltRes.getStopCondition().equals(NavigationStopCondition.TIMEDOUT)) {
      LOG.error("Timeout while moving bolt!");
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_BOLT_ERROR_TIMEOUT);
      return false;
    } else if (moveBoltRes.getStopCondition().equals(NavigationStopCondition.UNDEFINED)) {
      LOG.error("Move Bolt was not succesfull!");
      // carry was not able to hitch the trailer
      updateJobStateData(ExecutionState.Invalid, CarryProFindAndHitchTrailerState.MOVE_BOLT_ERROR);
      return false;
    }

    updateJobStateData(ExecutionState.Executing, CarryProFindAndHitchTrailerState.MOVE_BOLT_FINISHED);
    return true; // Hitched successfully
  }

  /**
   * Returns the hitch orientation in radians within ±π. The end orientation is first reduced with
   * %, which keeps its sign, so it lies in (-2π, 2π). A trailer turned beyond +45° shifts it by
   * -90°, beyond -45° by +90°; as the value then stays within ±450°, one ±360° step brings it into
   * range. Example: end 10°, trailer 60° gives -80°; end 200°, trailer 0° exceeds 180 and gives
   * -160°.
   */
  private Double determineHitchPoseOrientation(final Double trailerOrientation) {

    double hitchOrie = _endOrientation % NavigationCommon.deg2rad(360);

    // Rotate the hitch pose depending on the trailer orientation
    if (trailerOrientation > NavigationCommon.deg2rad(45)) {
      hitchOrie -= NavigationCommon.deg2rad(90);
    } else if (trailerOrientation < NavigationCommon.deg2rad(-45)) {
      hitchOrie -= NavigationCommon.deg2rad(-90);
    }

    // Correct orientation between +/-pi
    if (hitchOrie > NavigationCommon.deg2rad(180)) {
      hitchOrie -= NavigationCommon.deg2rad(360);
    } else if (hitchOrie < NavigationCommon.deg2rad(-180)) {
      hitchOrie += NavigationCommon.deg2rad(360);
    }

    return hitchOrie;
  }

  /**
   * Wait for the given navigation execution container to finish.
   *
   * @param cont Navigation execution container. should not be null.
   * @param errorState State reported if an error occurs.
   *
   * @return True, if the command finished successfully, false in case of error.
   */
  private boolean waitForFinish(final INavigationExecutionContainer cont,
      final CarryProFindAndHitchTrailerState errorState) {
    // Polls every 2 ms until the container finishes, reports an error, or the action is cancelled;
    // a container that neither finishes nor errs keeps this loop running until cancellation.
    while ((!cont.isFinished() && _actionActive) && !cont.hasError()) {
      ThreadUtil.milliSleep(2);
    }

    // Was the execution containers cancelled through _actionActive becoming false?
    // If yes, then cancel the command too and report the action was cancelled via the job
    // state!
    if (!_actionActive) {
      // Checked first, so a cancel that arrives as the container finishes still reports Cancelled;
      // the step's error state is sent along as the skill state.
      updateJobStateData(ExecutionState.Cancelled, errorState);
      cont.cancel();
      return false;
    }

    // Did the execution container finish successfully?
    if (cont.isFinished() && !cont.hasError()) {
      return true;
    }

    // Finished with error
    updateJobStateData(ExecutionState.Invalid, errorState);
    return false;
  }

  @Override
  public void cancelHighLevelAction(final Integer commandId) {
    // Only clears the flag, and the command ID is not checked; the running step notices it in
    // waitForFinish within about one poll.
    _actionActive = false;
  }

  // transform a pose in trailer coordinate system in the coordinate system of the robot
  private NavigationPose transPoseFromTrailerCordToRobotCord(final NavigationPose trailerPose,
      final NavigationPose toTransPose) {
    // 2D rigid transform: rotate the local pose by the trailer's theta, then add the trailer's
    // position; headings add and are not wrapped. Example: trailer at (1, 0, π/2), local pose (1,
    // 0, 0) gives (1, 1, π/2).
    final double cosTheta = Math.cos(trailerPose.getTheta());
    final double sinTheta = Math.sin(trailerPose.getTheta());

    final NavigationPose transedPose = new NavigationPose();
    transedPose.setX(cosTheta * toTransPose.getX() - sinTheta * toTransPose.getY()
        + trailerPose.getX());
    transedPose.setY(sinTheta * toTransPose.getX() + cosTheta * toTransPose.getY()
        + trailerPose.getY());
    transedPose.setTheta(trailerPose.getTheta() + toTransPose.getTheta());

    return transedPose;
  }

  private int getClosestTrailerFrontPoseIdx(final NavigationPose[] trailerFrontPoses,
      final NavigationPose trailerPose) {
    // Distance is measured from the robot origin to each front pose after transforming it into
    // robot coordinates; the strict comparison keeps the earlier index on ties. The array must not
    // be empty, since dist[0] is written first. Example: distances 2.0, 1.5, 1.5 give index 1.
    int nearest = 0;
    final double[] dist = new double[trailerFrontPoses.length];
    // Replaced on the first iteration, where index 0 compares against itself and stays nearest.
    dist[0] = Double.POSITIVE_INFINITY;

    for (int index = 0; index < trailerFrontPoses.length; index++) {
      final NavigationPose pose = transPoseFromTrailerCordToRobotCord(trailerPose,
          trailerFrontPoses[index]);

      dist[index] = Math.sqrt(Math.pow(pose.getX(), 2.0) + Math.pow(pose.getY(), 2.0));
      if (dist[index] < dist[nearest]) {
        nearest = index;
      }
    }
    return nearest;
  }

  /**
   * Picks the binding point from the hitch pose heading: 1 when it is within 45° of 0 or of π
   * (strict bounds), otherwise 2. Example: θ = 0.1 gives 1; θ = π/2 or exactly π/4 gives 2.
   */
  private Integer computeBindingPointID(final NavigationPose trailerPose) {

    final Integer horizontalConnection = 1;
    final Integer lateralConnection = 2;
    final boolean orientation0 = -0.25 * Math.PI < trailerPose.getTheta()
        && trailerPose.getTheta() < 0.25 * Math.PI;
    final boolean orientation180 = 0.75 * Math.PI < trailerPose.getTheta()
        || trailerPose.getTheta() < -0.75 * Math.PI;
    if (orientation0 || orientation180) {
      return horizontalConnection;
    } else {
      return lateralConnection;
    }

  }

  /**
   * Looks up a parameter of this skill for this robot's instance; callers parse the string value.
   */
  private NavigationConfigEntry getConfigParam(final String name)
      throws DataSourceAccessException {
    return _myCarry.getMobileRobotSystem().getNavigationData()
        .getConfigParamByRobotInstanceID(name, "skillCarryProFindAndHitchTrailer",
            _myCarry.getRobotId());
  }

  /**
   * Update the job state of this action.
   *
   * @param execState of the skill execution
   * @param skillState state of the skill execution
   */
  private void updateJobStateData(final ExecutionState execState,
      final CarryProFindAndHitchTrailerState skillState) {
    // Builds for example
    // Skill=CarryProFindAndHitchTrailer;Version=1;CarryProFindAndHitchTrailerState=FIND_TRAILER;
    // and sends the shared job object with the current command ID.
    _jobStateData.setJobStateData(JOB_STATE_STR_HEADER
        + "CarryProFindAndHitchTrailerState=" + skillState.toString()
        + ";");
    _jobStateData.setCurrentJobStatus(execState);
    _actionContainer.updateJobState(_commandId, _jobStateData);
  }
}
