/*
 * Wraps a parsed find-trailer reply and exposes the trailer count, the type id and the decoded
 * poses. getPosesAndScores splits the pose text on '|' into entries of x, y and theta separated by
 * commas. It pairs pose entry j with score entry j from the '|'-separated score text.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.TrailerPoseWithScore;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * This class represents the result of the <b>CarryProFindTrailer</b> action.
 *
 */
public class CarryProFindTrailerResult
{
	private final NavStringToParamSet _paramSet;

	public CarryProFindTrailerResult(NavStringToParamSet paramSet) {
		if (paramSet == null) {
			throw new IllegalArgumentException("[CarryFindTrailerResult]: paramSet is null!");
		}
		this._paramSet = paramSet;
	}

	/**
	 * @return number of detected trailers
	 */
	public Integer getNumberOfDetectedTrailers() {
		return _paramSet.getNumberOfTrailers();
	}

	/**
	 * @return the trailer type id
	 */
	public Integer getTrailerTypeId() {
		return _paramSet.getTrailerTypeId();
	}

	/**
	 * @return an array with trailer poses and scorings
	 */
	public TrailerPoseWithScore[] getPosesAndScores() {
		int numberOfTrailers = _paramSet.getNumberOfTrailers();
		TrailerPoseWithScore[] poses = new TrailerPoseWithScore[numberOfTrailers];
		// With a count of zero, the empty array is returned before the pose and score strings are
		// read.
		if (numberOfTrailers == 0) {
			return poses;
		}

		String posesAsString = _paramSet.getPoses();
		String scoresAsString = _paramSet.getScores();

		String[] stringPoses = posesAsString.split("\\|");
		String[] stringScores = scoresAsString.split("\\|");

		// The loop follows the pose entries, not the count. For example, poses "1,2,3|1.2,1.3,1.4"
		// with scores "1.4|1.5" give (1,2,3,1.4) and (1.2,1.3,1.4,1.5).
		for (int j = 0; j < stringPoses.length; j++) {
			String[] stringPoseValues = stringPoses[j].split("\\,");
			Double x = Double.parseDouble(stringPoseValues[0]);
			Double y = Double.parseDouble(stringPoseValues[1]);
			Double theta = Double.parseDouble(stringPoseValues[2]);
			Double s = Double.parseDouble(stringScores[j]);

			poses[j] = new TrailerPoseWithScore(x, y, theta, s);
		}
		return poses;
	}

}
