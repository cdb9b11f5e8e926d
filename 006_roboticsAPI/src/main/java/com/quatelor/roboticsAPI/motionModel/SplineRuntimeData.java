package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.events.EventProvider;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.commandModel.AbstractCommandRuntimeData;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Motion data for RoboticsAPI spline motion commands.
 * 
 */
public class SplineRuntimeData extends AbstractCommandRuntimeData implements IMultiSegmentMotionData {
	private final List<SplineMotion<?>> _motions;
	private volatile int _currentSegmentId = -1;
	private final EventProvider<IMultiSegmentListener> _eventProvider = new EventProvider<IMultiSegmentListener>((ExecutorService) null);
	private final SplineMotion<?> _spline;

	/**
	 * Constructs a spline execution instance subject of a certain SplineMotion.
	 * 
	 * @param spline
	 *            The spline defining this spline execution instance.
	 */
	SplineRuntimeData(final SplineMotion<?> spline) {
		_spline = spline;

		if (_spline instanceof Spline) {
			_motions = ((Spline) _spline).getMotions();
		} else if (_spline instanceof SplineJP) {
			_motions = ((SplineJP) _spline).getMotions();
		} else {
			throw new IllegalStateException("SplineMotion does not have correct type");
		}
	}

	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	@Override
	public void addListener(final IMultiSegmentListener listener) {
		_eventProvider.addListener(listener);
	}

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	@Override
	public void removeListener(final IMultiSegmentListener listener) {
		_eventProvider.removeListener(listener);
	}

	/**
	 * Called to notify about currently active segment of motion.
	 * 
	 * @param newSegmentNr
	 *            The number of newly active segment.
	 */
	public void onCurrentSegmentChanged(final int newSegmentNr) {
		if (_currentSegmentId != newSegmentNr) {
			_currentSegmentId = newSegmentNr;

			_eventProvider.callListenersSync(new IEventCaller<IMultiSegmentListener>() {

				@Override
				public void callFor(final IMultiSegmentListener listener) {
					listener.currentSegmentChanged(getCurrentSegment());
				}
			});
		}
	}

	@Override
	public SplineMotion<?> getCurrentSegment() {
		if (_currentSegmentId < 0) {
			throw new IllegalStateException("Current segment is not set");
		}

		return _motions.get(_currentSegmentId);
	}

	/**
	 * Returns the <tt>SplineMotion</tt> of this SplineRuntimeData.
	 * 
	 * @return The <tt>SplineMotion</tt> this runtime data is subject of.
	 */
	public SplineMotion<?> getSpline() {
		return _spline;
	}

}
