package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.navigation.RelativeMoveStopConditionType;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * This class represents the result of the <b>carryProMoveAndTrack</b> action.
 *
 */
public class CarryProMoveAndTrackResult
{

	private final NavStringToParamSet _paramSet;

	public CarryProMoveAndTrackResult(NavStringToParamSet paramSet) {
		if (paramSet == null) {
			throw new IllegalArgumentException("[CarryProMoveAndTrackResult]: paramSet is null!");
		}
		this._paramSet = paramSet;
	}

	/**
	 * Gets the trailer position
	 *
	 * @return trailer position
	 */
	public NavigationPose getTrailerPosition() {
		return _paramSet.getPose();
	}

	/**
	 * Gets the move stop condition
	 *
	 * @return the move stop condition
	 */
	public RelativeMoveStopConditionType getMoveStopCondition() {
		return _paramSet.getRelativeMoveStopCondition();
	}

}
