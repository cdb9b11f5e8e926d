/*
 * Static factory methods that build navigation action objects, one per action kind, by passing
 * their arguments unchanged to the matching constructor. The class holds no state and has no
 * instances. These methods add no checks, so null or out-of-range arguments reach the action
 * constructors as given.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.navigation.NavigationPose;

public final class BasicNavigationActions {

	private BasicNavigationActions() {
		// prevent instantiating this class
	}

	public static CarryProTrackTrailer carryProTrackTrailer(final Integer trailerType, final NavigationPose initialTrailerPose) {
		return new CarryProTrackTrailer(trailerType, initialTrailerPose);
	}

	public static CarryProFindTrailer carryProFindTrailer(final Integer trailerType) {
		return new CarryProFindTrailer(trailerType);
	}

	public static CarryProMoveAndTrack carryProMoveAndTrack(final Integer trailerType, final NavigationPose trailerPosition, final NavigationPose poseOffset) {
		return new CarryProMoveAndTrack(trailerType, trailerPosition, poseOffset);
	}

	/**
	 * Overload without a binding point; use it when only the bolt level matters.
	 */
	public static CarryProMoveBolt carryProMoveBolt(final CarryProMoveBolt.CarryProBoltState boltlevel) {
		return new CarryProMoveBolt(boltlevel);
	}
	
	/**
	 * Same as the overload above, but it also passes the binding point id to the constructor.
	 */
	public static CarryProMoveBolt carryProMoveBolt(final CarryProMoveBolt.CarryProBoltState boltlevel, final Integer bindingPointId) {
		return new CarryProMoveBolt(boltlevel, bindingPointId);
	}

	public static OmniMoveTrackTrailer omniMoveTrackTrailer(final Integer trailerType, final NavigationPose initialTrailerPose) {
		return new OmniMoveTrackTrailer(trailerType, initialTrailerPose);
	}

	public static OmniMoveFindTrailer omniMoveFindTrailer(final Integer trailerType) {
		return new OmniMoveFindTrailer(trailerType);
	}

	/**
	 * The trailer position and the pose offset go to the constructor as two separate poses; they
	 * are not combined here.
	 */
	public static OmniMoveMoveAndTrack omniMoveMoveAndTrack(final Integer trailerType, final NavigationPose trailerPosition, final NavigationPose poseOffset) {
		return new OmniMoveMoveAndTrack(trailerType, trailerPosition, poseOffset);
	}

	/**
	 * The spindle height is passed as a boxed Double without a null check.
	 */
	public static ServiceAgvMoveSpindle serviceAgvMoveSpindle(final Double spindleheight) {
		return new ServiceAgvMoveSpindle(spindleheight);
	}

}
