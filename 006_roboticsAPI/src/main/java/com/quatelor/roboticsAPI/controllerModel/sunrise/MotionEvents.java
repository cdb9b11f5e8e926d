package com.quatelor.roboticsAPI.controllerModel.sunrise;

/**
 * The motion events to be read from the controller
 * 
 */
public final class MotionEvents {
	/**
	 * Utility class without public constructor
	 */
	private MotionEvents() {
	}

	/**
	 * The MotionEvent Category Enumeration
	 * 
	 */
	public enum MotionEvent {
		NO_EVENT, MOTION_BCO_INVALID, MOTION_ERROR, MOTION_INFO
	}

	///////////////////////////////////////////////////////////////////////////
	// Parameters of Category MOTION_INFO
	///////////////////////////////////////////////////////////////////////////
	/**
	 * The Motion Info Enum containing several info parameters
	 *
	 **/
	public enum MotionInfoParams {

		/** Parameter indicating that a motion segment starts. */
		SEGMENT_START,

		/** Parameter indicating that a motion segment ends. */
		SEGMENT_END,

		/** Parameter informing about a segment change on the KUKA motion task. */
		SEGMENT_CHANGE,

		/**
		 * Parameter informing about the current Spline-ID.
		 **/
		SEGMENT_CHANGE_SPLINE_ID,

		/**
		 * Parameter informing about the current Segment-ID.
		 **/
		SEGMENT_CHANGE_SEGMENT_ID,

		/**
		 * Parameter indicating that motion planning is started.
		 **/
		PLANNING_STARTED,

		/**
		 * Parameter indicating that motion planning is finished.
		 **/
		PLANNING_FINISHED,

		/**
		 * Parameter indicating that motion planning has failed.
		 **/
		PLANNING_INVALID,
		
		/**
		 * The axis commanded value of the last execution
		 */
		AXIS_ACT,
		
		/**
		 * The timestamp of the robot controller when a motion signal occurs
		 */
		TimeStamp;
	}
	
}
