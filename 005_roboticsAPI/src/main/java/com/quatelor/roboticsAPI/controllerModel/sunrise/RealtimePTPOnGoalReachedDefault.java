/*
 * Counts goal-reached events delivered through IServoOnGoalReachedEvent and logs each one at trace
 * level. Callers read the total with getGoalReachedCounter and set it back to zero with
 * resetGoalReachedCounter.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.motionModel.IServoOnGoalReachedEvent;
import com.quatelor.roboticsAPI.motionModel.ServoOnGoalReachedDefault;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class RealtimePTPOnGoalReachedDefault implements IServoOnGoalReachedEvent {
	
	private static final Logger LOG = LoggerFactory.getLogger(ServoOnGoalReachedDefault.class);
	/**
	 * Starts at zero and rises by one on each onGoalReachedEvent call until it is reset.
	 */
	private int _goalReachedCounter=0;
	
	/**
	 * Package-private, so only code in this package can create instances.
	 */
	@SuppressWarnings("unused")
	RealtimePTPOnGoalReachedDefault() {}
	
	@Override
	public void onGoalReachedEvent(String state,double[] currentAxisPos,int[] osTimestamp) {
		_goalReachedCounter++;
		// This check avoids building the array strings when trace logging is off.
		if (LOG.isTraceEnabled()) {
		  LOG.trace("goal" + Arrays.toString(currentAxisPos) + " reached at " + Arrays.toString(osTimestamp) + "state " + state + " count up:" +  _goalReachedCounter );
		}
	}
	
	public int getGoalReachedCounter() {
		return _goalReachedCounter;
	}
	
	public void resetGoalReachedCounter() {
		_goalReachedCounter=0;
	}

}
