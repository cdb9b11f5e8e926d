/*
 * Turns direct-servo destinations, given as a transformation, as frames or as a joint position,
 * into joint targets and pushes them to the realtime interpolator. The Cartesian overloads solve
 * inverse kinematics through the pose helper and time that step, then all of them funnel into
 * setDestination(JointPosition). That method can wait out a pause, checks that the SPR is ready,
 * records the destination and sends a compound "SetParameter" request carrying axisQCmd. The send
 * blocks until the controller answers, so each call returns only after the reply, yielding the
 * realtime-destination timestamp, or -1 when the SPR is not ready.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.StatisticTimer;
import com.quatelor.common.ThreadUtil;
import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.motionModel.IDirectServoRuntime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectServoDataSource extends ServoDataSource implements IDirectServoRuntime {

	private static final Logger	LOG					= LoggerFactory.getLogger(DirectServoDataSource.class);
	
	/**
	 * When true, which is the default, each joint destination call first blocks while the source
	 * is paused; activatewaitForPauseDuringSetDestination switches it.
	 */
	private boolean				_waitDuringSetDestination = true;

	/**
	 * Measures the inverse-kinematics solve together with the whole joint setDestination call it
	 * wraps, for the Cartesian overloads.
	 */
	private StatisticTimer _timingInverseKinematics;

	public DirectServoDataSource() {
		super();
		_timingInverseKinematics = new StatisticTimer();
	}

	/**
	 * Either condition alone counts as reached: remaining time gone negative, or
	 * fine-interpolation state equal to 1.
	 */
	public boolean isDestinationReached() {
	    return getRemainingTime() < 0 || getFineIpoState() == 1;
	}
	
	@Override
	public long setDestination(ITransformation numericalGoalRepresentation) {
		StatisticTimer.OneTimeStep aStep = _timingInverseKinematics.newTimeStep();
		Frame goal = new Frame(numericalGoalRepresentation);
		// The transformation is read relative to the robot root frame, with the default motion
		// frame as the point being moved.
		JointPosition solution = new JointPosition(getPoseHelper().getJointsForDestination(getTheRobot().getRootFrame(), getTheInfo().getDefaultMotionFrame(), goal));
		long retVal = setDestination(solution);
		aStep.end();
		return retVal;
	}

	@Override
	public long setDestination(JointPosition currentDestination) {
		// Null is rejected before any pause wait or SPR check, so nothing is recorded or sent.
		if(currentDestination == null) {
			throw new IllegalArgumentException("currentDestination is null");
		}
		if(_waitDuringSetDestination) {
			waitForPauseState();
		}
		// Returning -1 here leaves the stored destination unchanged and sends no request.
		if(isSPRready() == false) {
			return -1;
		}
		setCurrentDestination(currentDestination);
			
		StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePosition().newTimeStep();
		updateGoalOnRealtimeTarget(currentDestination);
		aStep.end();
		return getTimeStampOfSetRealtimeDestination();
	}

	private void updateGoalOnRealtimeTarget(JointPosition targetPose) 
	{
		SPR spr = getTheSpr();
		// From the Maintaining state on, the goal is dropped with only a log line, and the caller
		// still receives the current timestamp getter's value.
		if (spr.getRuntime().getState().isEqualOrAfter(SPRState.Maintaining)) 
		{
			LOG.info("no longer updated");
			return;
		}
		SunriseController srController = (SunriseController)getTheControl();
		SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime().getId(), getTheInterpolator().getInstanceName(),
							"SetParameter", new Object[] {"axisQCmd",targetPose.get()});
		// The interpolator's last destination is updated before the send, so setContinueParameters
		// later re-adds this target as axisQCmd.
		getTheInterpolator().setLastDestinationJoints(targetPose.get());
		// MinimumSynchronizationTime is appended only when positive; with zero or less the request
		// carries axisQCmd alone.
		if (getMinimumTrajectoryExecutionTime() > 0.0)
		{
			anSSR.addParam("MinimumSynchronizationTime");
			anSSR.addParam(getMinimumTrajectoryExecutionTime());
		}
		StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePositionSend().newTimeStep();
		srController.sendAsynchronousSSR(anSSR);
		aStep.end();

		StatisticTimer.OneTimeStep bStep = getTimingSetNewRealtimePositionWaitForRecv().newTimeStep();
		StatisticTimer.OneTimeStep cStep = getTimingUpdateRealtimeSystem().newTimeStep();
		// The runtime update runs between the asynchronous send and the await, and both are inside
		// the receive and update timers.
		getTheSpr().getRuntime().update();
		anSSR.await();
		try 
		{
			// The first int array of the reply is converted to milliseconds; a malformed reply is
			// logged and the timestamp is not set.
			setTimeStamp(TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0)));
		} catch (Exception e) 
		{
			LOG.error("Unexpected Message in Return %s  " + anSSR.getResponseMessage(),e );
		}
		bStep.end();
		cStep.end();
	}

	
    /**
     * Polls every millisecond while paused; only if at least one pause was seen does it then wait
     * for the transfer, otherwise it returns at once.
     */
    public void waitForPauseState() {
        boolean pauseOccured = false;
        // wait for pause state complete, then for the transfer
        // if a pause occurred
        while ( isPaused()) {
        		pauseOccured = true;
                ThreadUtil.milliSleep(1);
        }
        if (pauseOccured ) {
        		pauseOccured = false;
            waitForTransferred();
        }
    }
    
	public void activatewaitForPauseDuringSetDestination(boolean active) {
		if(active) {
			_waitDuringSetDestination = true;
		}else {
			_waitDuringSetDestination = false;
		}
	}
	
	@Override
	public long setDestination(AbstractFrame destination, AbstractFrame reference) {
		// The destination is relative to the given reference, with the default motion frame as
		// motion center.
		return setDestination( destination, getTheInfo().getDefaultMotionFrame(), reference);
	}

	public long setDestination(AbstractFrame currentDestination) {
	    return setDestination( currentDestination,getTheInfo().getDefaultMotionFrame(), getTheRobot().getRootFrame());
	}

	public long setDestination(AbstractFrame newGoal, AbstractFrame motionCenter, AbstractFrame reference) {
		StatisticTimer.OneTimeStep aStep = _timingInverseKinematics.newTimeStep();
		AbstractFrame _theGoalRep = newGoal;
		// The pose helper takes reference, motion center and goal in that order, unlike this
		// method's parameters.
		JointPosition solution = new JointPosition(getPoseHelper().getJointsForDestination(reference, motionCenter, newGoal));
		long retVal = setDestination(solution);
		aStep.end();
		return retVal;
	}

}
