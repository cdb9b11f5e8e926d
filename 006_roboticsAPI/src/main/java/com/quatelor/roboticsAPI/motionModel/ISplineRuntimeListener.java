/*
 * Listener interface through which spline motions report each change of their current segment to
 * registered event listeners.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.events.IEventListener;

public interface ISplineRuntimeListener extends IEventListener {
	
	/**
	 * called every time the current segment gets changed.
	 * 
	 * @param splineMotion
	 *            the motion, the segment change occurred in.
	 */
	void currentSegmentChanged(SplineMotion<?> splineMotion);
}
