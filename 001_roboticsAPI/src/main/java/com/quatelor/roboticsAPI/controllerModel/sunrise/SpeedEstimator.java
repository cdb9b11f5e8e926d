/*
 * Estimates per-joint speed by dividing the change between successive goal positions by a smoothed
 * wall-clock interval between calls. Each computeNextStepSpeed call advances the shared step
 * count, timestamp, filtered interval and last pose. Axes over their speed limit are zeroed, and
 * the result is flagged invalid.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;

public class SpeedEstimator
{

	private JointPosition _maxSpeed;

	private JointPosition _lastPose;

	private int _nSteps = 0;

	private double _lastTimeStampInSeconds = 0;

	/**
	 * The limit is copied, so later setNewSpeedLimit calls leave the caller's object untouched.
	 */
	SpeedEstimator(final JointPosition maxSpeed) {
		this._maxSpeed = new JointPosition(maxSpeed);
		this._lastPose = new JointPosition(_maxSpeed.getAxisCount());
	}
	
	/**
	 * Writes the same limit to every axis.
	 */
	public void setNewSpeedLimit(double valPerAx){
		for (int i = 0 ; i < this._maxSpeed.getAxisCount(); i++){
			this._maxSpeed.set(i, valPerAx);
		}
	}

	// exponential filter
	private double _filteredTimeDelta = 0;

	private static final double NANOSECONDS = 1e-9;

	/**
	 * Filter values
	 */
	private double filter(final double valToFilter)
	{
		// The filter starts at 0, so early intervals are understated: a first real delta of 0.01 s
		// gives 0.001 s, making a 0.001 rad move read as 1 rad/s instead of 0.1.
		_filteredTimeDelta = _filteredTimeDelta * .9 + valToFilter * .1;
		return _filteredTimeDelta;
	}

	/**
	 * @return time in seconds
	 */
	private double readTimeStamp()
	{
		return System.nanoTime() * NANOSECONDS;
	}

	private double nextTimeStep()
	{
		final double curTimeStamp = readTimeStamp();
		double curDelta;
		// On the first call there is no earlier timestamp, so the delta is 0 and that call always
		// returns false.
		if (this._nSteps > 0)
		{
			curDelta = curTimeStamp - _lastTimeStampInSeconds;
		}
		else
		{
			// no delta to read
			curDelta = 0.;
		}
		_nSteps++;
		_lastTimeStampInSeconds = curTimeStamp;
		return filter(curDelta);
	}

	public double getFilteredTimeDelta()
	{
		return _filteredTimeDelta;
	}

	public boolean computeNextStepSpeed(final JointPosition nextGoal,
			final JointPosition estimatedSpeed)
	{
		// If it's too fast the value is not valid
		boolean retValValid = true;
		final double curFilteredDelta = nextTimeStep();
		if (curFilteredDelta > 0)
		{
			for (int i = 0; i < nextGoal.getAxisCount(); i++)
			{
				// estimated speed for the next step
				estimatedSpeed.set(i, (nextGoal.get(i) - _lastPose.get(i)) / curFilteredDelta);
				// The sign is ignored, so negative speeds are checked against the same limit.
				if (Math.abs(estimatedSpeed.get(i)) > _maxSpeed.get(i))
				{
					estimatedSpeed.set(i, 0);
					retValValid = false;
				}
			}
		}
		else
		{
			for (int i = 0; i < nextGoal.getAxisCount(); i++)
			{
				estimatedSpeed.set(i, 0);
			}
			retValValid = false;
		}
		// The goal becomes the baseline even when the result was invalid.
		_lastPose.set(nextGoal);
		return retValValid;
	}

	@Override
	public String toString()
	{
		return " filtTime " + _filteredTimeDelta + " n " + _nSteps + " maxSpeed " + _maxSpeed
				+ " goal " + _lastPose;
	}
}
